/*
 * Walks the rows of the outer-model incidence matrix, one row per manifest variable. It marks each
 * manifest variable whose row has no nonzero entry as invalid with a localized message.
 */
package de.solrirel.platform.ext.pathmodelvalidators;

import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.logic.pathmodelvalidation.IValidator;
import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.platform.ext.localization.Messages;

/**
 * Model is invalid, if there is a manifest variable with no connection to a latent variable
 */
public class ValidatorEdgelessMV implements IValidator {

	@Override
	public void validate(PathModel pathModel) {
		IncidenceMatrix<AbstractMV, AbstractLV> inc = pathModel.getOuterModelInternal();
		if (inc != null) {
			if (inc != null) {
				for (int i = 0; i < inc.rows(); i++) {
					// The sum of absolute values is zero only when every entry of the row is zero,
					// so entries of opposite sign cannot cancel each other out.
					if (inc.rowSumAbs(i) == 0) {
						AbstractMV mv = inc.getRowHeaderObjects().get(i);
						mv.setInvalid();
						mv.addInvalidMessage(Messages.getString("ValidatorEdgelessMV.EDGELESS_MV"));
					}
				}
			}
		}
		
	}

}
