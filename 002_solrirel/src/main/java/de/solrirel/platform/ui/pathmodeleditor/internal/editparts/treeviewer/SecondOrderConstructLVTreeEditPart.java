package de.solrirel.platform.ui.pathmodeleditor.internal.editparts.treeviewer;

import de.solrirel.core.model.pathmodel.internal.SecondOrderConstructLV;
import de.solrirel.platform.ui.helpers.IconCreationFactory;

import org.eclipse.swt.graphics.Image;

/**
 * Abbild für Variablen zur Messung eines Konstrukts zweiter Ordnung.
 */
public class SecondOrderConstructLVTreeEditPart 
	extends AbstractLVTreeEditPart<SecondOrderConstructLV> {

	/**
         * Liefert das Icon abhängig von der Gültigkeit des Modells.
         * @return Image - das Icon
         */
	@Override
	protected Image getImage() {
		IconCreationFactory service = IconCreationFactory.getInstance();
		// Only isValid() selects the icon colour.
		return getCastedModel().isValid() 
					? service.getColoredLatentVariableIcon(service.getColor("VALID_SECOND_ORDER_CONSTRUCT_LV_COLOR"))
					: service.getColoredLatentVariableIcon(service.getColor("INVALID_LV_COLOR"));
	}
}
