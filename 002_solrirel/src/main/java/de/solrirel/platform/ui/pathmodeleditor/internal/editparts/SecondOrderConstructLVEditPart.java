/*
 * Edit part for SecondOrderConstructLV nodes that uses the VALID_SECOND_ORDER_CONSTRUCT_LV_COLOR
 * colour and returns its model typed as SecondOrderConstructLV.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.editparts;

import de.solrirel.core.model.pathmodel.internal.SecondOrderConstructLV;
import de.solrirel.platform.ui.helpers.IconCreationFactory;

import org.eclipse.gef.NodeEditPart;
import org.eclipse.swt.graphics.Color;

public class SecondOrderConstructLVEditPart extends AbstractLVEditPart<SecondOrderConstructLV> implements NodeEditPart {

	@Override
	protected Color getDefaultColor() {
		return IconCreationFactory.getInstance().getColor("VALID_SECOND_ORDER_CONSTRUCT_LV_COLOR"); //$NON-NLS-1$
	}
	

@Override
public void activate(){
	super.activate();
	
};

@Override
public SecondOrderConstructLV getCastedModel() {
	return (SecondOrderConstructLV)getModel();
}
	
	
}
