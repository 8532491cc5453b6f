/*
 * Node edit part for GenericMV models that uses the VALID_GENERIC_MV_COLOR colour and, without
 * calling super, registers only an empty component role.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.editparts;

import de.solrirel.platform.ui.helpers.IconCreationFactory;

import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.swt.graphics.Color;

public class GenericMVEditPart extends AbstractMVEditPart implements NodeEditPart {

	public GenericMVEditPart() {

	}

	@Override
	protected Color getDefaultColor() {
		return IconCreationFactory.getInstance().getColor("VALID_GENERIC_MV_COLOR"); //$NON-NLS-1$
	}

	@Override
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, null);
	}
}
