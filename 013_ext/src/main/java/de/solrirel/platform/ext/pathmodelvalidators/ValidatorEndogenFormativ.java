/*
 * Flags latent variables that are both endogenous and formative, and marks each one invalid with a
 * localized message. An LV counts as endogenous when its inner-model column sum is positive,
 * meaning some edge points into it. It counts as formative when any manifest variable is incident
 * from the MV to that LV in the outer model.
 */
package de.solrirel.platform.ext.pathmodelvalidators;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.logic.pathmodelvalidation.IValidator;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.platform.ext.localization.Messages;

/**
 * All endogenous latent variables have to be reflective
 */
public class ValidatorEndogenFormativ implements IValidator {

	@Override
	public void validate(PathModel pathModel) {
		AdjacencyMatrix<ILatentVariable> adj = pathModel.getInnerModel();
		IncidenceMatrix<AbstractMV, AbstractLV> inc = pathModel.getOuterModelInternal();
		if (adj != null && inc != null) {
			for (int i = 0; i < adj.rows(); i++) {
				boolean endogen = adj.columnSum(i) > 0;
				if (endogen) {
					boolean formativ = false;
					// The search stops at the first formative incidence, because one is enough to
					// mark the LV.
					for (int j = 0; j < inc.rows() && !formativ; j++) {
						if (inc.areIncidentFromTo(j, i)) {
							formativ = true;
						}
					}
					if (formativ) {
						// The outer model's column headers are indexed with the same i that was
						// used for the inner model.
						AbstractLV lv = (AbstractLV) inc.getColumnHeaderObjects().get(i);
						lv.setInvalid();
						lv.addInvalidMessage(Messages.getString("ValidatorEndogenFormativ.ENDOGEN_LV_FORMATIVE"));
					}
				}
			}
		}
		
	}

}
