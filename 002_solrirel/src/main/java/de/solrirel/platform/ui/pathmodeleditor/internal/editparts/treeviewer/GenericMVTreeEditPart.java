package de.solrirel.platform.ui.pathmodeleditor.internal.editparts.treeviewer;

import de.solrirel.core.model.pathmodel.internal.GenericMV;
import de.solrirel.platform.ui.helpers.IconCreationFactory;

import org.eclipse.swt.graphics.Image;

/**
 * Abbild für Manifeste Variablen mit Benutzerdefinierten Namen
 *
 */
public class GenericMVTreeEditPart 
	extends AbstractMVTreeEditPart<GenericMV> {
	
    /**
     * Liefert das entsprechende Icon.
     * Das Icon wird abgeleitet von den Eigenschaften der manifesten Variable.
     *
     * @return Image - das Icon.
     */
	@Override
	protected Image getImage() {
		IconCreationFactory service = IconCreationFactory.getInstance();
		Image result = service.getColoredManifestVariableIcon(service.getColor("VALID_GENERIC_MV_COLOR"));
		// Invalidity takes precedence over a missing data column. Only a valid MV with its data
		// column gets the generic-MV colour.
		if (!getCastedModel().isValid()){	
			result = service.getColoredManifestVariableIcon(service.getColor("INVALID_MV_COLOR"));
		}else if( !getCastedModel().isDataColumnAvailable() ){
			result = service.getColoredManifestVariableIcon(service.getColor(""));
		}
		return result;
	}
}
