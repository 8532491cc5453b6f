package de.solrirel.platform.ui.pathmodeleditor.internal.editparts.treeviewer;

import de.solrirel.core.model.pathmodel.internal.ModeratingEffectLV;
import de.solrirel.platform.ui.helpers.IconCreationFactory;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.InvertMeasureModelCommand;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.graphics.Image;

/**
 * Abbild für Latente Variablen mit Moderierender Funktion.
 */
public class ModeratingEffectLVTreeEditPart 
	extends AbstractLVTreeEditPart<ModeratingEffectLV> {

	/**
         * Das Invert-Command liefern, falls es einem Request
         * des Typs Invert entspricht, ansonsten Parent
         * @param request Request - die Anfrage
         * @return Command - das Kommando
         */
	    @Override
		public Command getCommand(Request request) {
			// Invert is handled here before delegating to the LV base class, which handles Fold
			// and MV alignment. The parent must be a PathModelTreeEditPart.
			if (request.getType().equals("Invert")){
				return new InvertMeasureModelCommand(this.getCastedModel(), ((PathModelTreeEditPart)this.getParent()).getCastedModel());
			}
			return super.getCommand(request);
	    }
	    
	    /**
         * Liefert das Icon abhängig von der Gültigkeit des Modells.
         * @return Image - das Icon zur moderierenden Latenten Variablen
         */
	@Override
	protected Image getImage() {
		IconCreationFactory service = IconCreationFactory.getInstance();
		// Only isValid() selects the colour. Data-column availability plays no part for latent
		// variables.
		return getCastedModel().isValid() 
					? service.getColoredLatentVariableIcon(service.getColor("VALID_MODERATING_EFFECT_LV_COLOR"))
					: service.getColoredLatentVariableIcon(service.getColor("INVALID_LV_COLOR"));
	}
}
