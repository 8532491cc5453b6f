/*
 * Edit part for StandardMV nodes that uses the VALID_MV_COLOR colour for valid elements.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.editparts;

import de.solrirel.core.model.pathmodel.internal.StandardMV;
import de.solrirel.platform.ui.helpers.IconCreationFactory;

import org.eclipse.gef.NodeEditPart;
import org.eclipse.swt.graphics.Color;

public class StandardMVEditPart extends AbstractMVEditPart<StandardMV> implements NodeEditPart {

	@Override
	protected Color getDefaultColor() {
		return IconCreationFactory.getInstance().getColor("VALID_MV_COLOR"); //$NON-NLS-1$
	}

}
