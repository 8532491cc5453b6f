package de.solrirel.platform.ui.pathmodeleditor.internal.editparts.treeviewer;

import de.solrirel.core.model.pathmodel.internal.StandardMV;
import de.solrirel.platform.ui.helpers.IconCreationFactory;
import de.solrirel.platform.ui.pathmodeleditor.internal.policies.VariableComponentEditPolicy;

import org.eclipse.swt.graphics.Image;

/**
 * Abbild für Standard Manifeste Variable. Durch die Funktionen von {@link AbstractMVTreeEditPart}
 * können auch Werte der Verbindung angezeigt werden.
 */
public class StandardMVTreeEditPart 
	extends AbstractMVTreeEditPart<StandardMV> {
    
    /**
         * Liefert das Icon abhängig von Gültigkeit und Verfügbarkeit der Datenspalte.
         */
	@Override
	protected Image getImage() {
		IconCreationFactory service = IconCreationFactory.getInstance();
		Image result = service.getColoredManifestVariableIcon(service.getColor("VALID_MV_COLOR"));
		// Invalidity takes precedence over a missing data column. The valid-MV colour requires
		// both validity and an available column.
		if (!getCastedModel().isValid()){
			result = service.getColoredManifestVariableIcon(service.getColor("INVALID_MV_COLOR"));
		}else if( !getCastedModel().isDataColumnAvailable() ){
			result = service.getColoredManifestVariableIcon(service.getColor(""));
		}
		return result;
	}
	
	/**
         * Es wird eine EditPolicy fuer die Komponente gesetzt.
         */
	@Override
	protected void createEditPolicies() {
		// Added after the base policies. GenericMVTreeEditPart does not install this policy.
		super.createEditPolicies();
		installEditPolicy("ComponentEditPolicy",
				new VariableComponentEditPolicy());
	}
}
