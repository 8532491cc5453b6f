/*
 * Builds the tree edit part for each path-model element. createEditPart asks getPartForElement for
 * a new instance chosen by the element's runtime type, then binds the element to it as its model.
 * Elements of no listed type, including null, yield null and stay unbound.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.editparts.treeviewer;

import de.solrirel.core.model.pathmodel.internal.GenericMV;
import de.solrirel.core.model.pathmodel.internal.ModeratingEffectLV;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.SecondOrderConstructLV;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.core.model.pathmodel.internal.StandardMV;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * Factory für Edit-Parts im Baum-Editor.
 * Dazu wird für ein gegebenes Modell-Element dazu das passende Abbild-Element erzeugt.
 */
public class PathModelTreeEditPartFactory 
	implements EditPartFactory {

    /**
     * The checks run top to bottom and the first matching instanceof wins. If a model is an
     * instance of several listed types, the earlier branch decides its part, so reordering changes
     * which part is built.
     */
    private EditPart getPartForElement(Object model) {
		if (model instanceof PathModel) {
                    return new PathModelTreeEditPart();
                }else if (model instanceof ModeratingEffectLV){
                    return new ModeratingEffectLVTreeEditPart();
                }else if (model instanceof SecondOrderConstructLV){
                    return new SecondOrderConstructLVTreeEditPart();
                }else if (model instanceof StandardLV){
                    return new StandardLVTreeEditPart();
                }else if (model instanceof GenericMV){
                    return new GenericMVTreeEditPart();
                }else if (model instanceof StandardMV) {
                    return new StandardMVTreeEditPart();
                }else{
                    // This branch is also reached for a null model, since instanceof is false for
                    // null.
                    return null;
                }
            }

	/*
	 * Liefert das passende Edit-Part für das gegebene Modell-Element
         *
         * @param context unbenutzt
         * @param modelElement the model
	 */
        @Override
	public EditPart createEditPart(EditPart context, Object modelElement) {
		EditPart part = getPartForElement(modelElement);
		// Calls setModel only for a real part, so an unknown element comes back as null.
		if (part != null){
                    part.setModel(modelElement);
                }
		return part;
	}
}
