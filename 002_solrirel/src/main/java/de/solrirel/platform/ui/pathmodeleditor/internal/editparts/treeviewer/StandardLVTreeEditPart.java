package de.solrirel.platform.ui.pathmodeleditor.internal.editparts.treeviewer;

import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.platform.ui.helpers.IconCreationFactory;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.InvertMeasureModelCommand;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.graphics.Image;

/**
 * Return the Look of the StandardLVTreeEditPart (TreeViewer)
 * 
 */
public class StandardLVTreeEditPart 
	extends AbstractLVTreeEditPart<StandardLV> {
        
	/**
         * Liefert für eine Invert-Anfrage das Kommando zum Invertieren
         * des Messmodells, ansonsten das Kommando der Oberklasse.
         */
	@Override
        public Command getCommand(Request request) {
            // The command receives both this LV and the path model. The parent must therefore be a
            // PathModelTreeEditPart, or the cast throws.
            if (request.getType().equals("Invert")){
                return new InvertMeasureModelCommand(this.getCastedModel(), ((PathModelTreeEditPart)this.getParent()).getCastedModel());
            }
            return super.getCommand(request);
        }
        
	/**
         * Liefert das Icon abhängig von der Gültigkeit des Modells.
         */
	@Override
	protected Image getImage() {
		IconCreationFactory service = IconCreationFactory.getInstance();
		return getCastedModel().isValid() 
					? service.getColoredLatentVariableIcon(service.getColor("VALID_LV_COLOR"))
					: service.getColoredLatentVariableIcon(service.getColor("INVALID_LV_COLOR"));
	}
}
