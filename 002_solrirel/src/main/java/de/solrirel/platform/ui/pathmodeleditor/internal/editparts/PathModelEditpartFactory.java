/*
 * Maps path-model objects to new edit parts for the graphical viewer. Each call builds a fresh
 * part whose type matches the model's class, then attaches the model to it. A model of no listed
 * type, including null, raises a RuntimeException naming its class.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.editparts;

import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.GenericMV;
import de.solrirel.core.model.pathmodel.internal.ModeratingEffectLV;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.SecondOrderConstructLV;
import de.solrirel.core.model.pathmodel.internal.StandardLV;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class PathModelEditpartFactory implements EditPartFactory {

	/**
	 * Returns the EditPart associated with the provided model element.
	 */
	private EditPart getPartForElement(Object model) {
		// The checks run in order and the first match wins, so a model that is an instance of
		// several listed types gets the earliest part; reordering them changes which part is
		// built.
		if (model instanceof PathModel){
			return new PathModelEditPart();
		}
		if (model instanceof ModeratingEffectLV){
			return new ModeratingEffectLVEditPart();
		}
		if (model instanceof SecondOrderConstructLV){
			return new SecondOrderConstructLVEditPart();
		}
		if (model instanceof StandardLV){
			return new StandardLVEditPart();
		}
		if (model instanceof GenericMV){
			return new GenericMVEditPart();
		}
		if (model instanceof IManifestVariable){
			return new StandardMVEditPart();
		}
		if (model instanceof Connection) {
			return new ConnectionEditPart();
		}
		throw new RuntimeException("Can't create part for model element: "
				+ ((model != null) ? model.getClass().getName() : "null")); //$NON-NLS-1$
	}

	@Override
	public EditPart createEditPart(EditPart context, Object modelElement) {
		// get EditPart for model element
		EditPart part = getPartForElement(modelElement);
		// The part is never null here, because unmatched models throw before returning.
		if(part !=null){
			part.setModel(modelElement);
		}

		return part;
	}

}
