/*
 * Marks each latent variable in the inner model that has no edge at all, neither incoming nor
 * outgoing, as invalid with a localized message. Nothing is checked when the inner model is null.
 */
package de.solrirel.platform.ext.pathmodelvalidators;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.logic.pathmodelvalidation.IValidator;
import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.platform.ext.localization.Messages;

/**
 * Model is invalid, if there is a latent variable with no connection to other latent variables
 */
public class ValidatorEdgelessLV implements IValidator {

	@Override
	public void validate(PathModel pathModel) {
		AdjacencyMatrix<AbstractLV> adj = pathModel.getInnerModelInternal();
		if (adj != null) {
			for (int i = 0; i < adj.columns(); i++) {
				// Both sums must be zero, so an LV whose only edge is a loop to itself has nonzero
				// sums and is not flagged here.
				if (adj.columnSum(i) == 0 && adj.rowSum(i) == 0) {
					AbstractLV lv = adj.getColumnHeaderObjects().get(i);
					lv.setInvalid();
					lv.addInvalidMessage(Messages.getString("ValidatorEdgelessLV.NOT_CONNECTED_LV"));
				}
			}
		}
		
	}

}
