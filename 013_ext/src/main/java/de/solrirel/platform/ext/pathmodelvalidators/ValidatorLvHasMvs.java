/*
 * Marks each latent variable with no manifest variable attached in the outer model as invalid. If
 * the outer model is null, every latent variable of the path model is marked instead.
 */
package de.solrirel.platform.ext.pathmodelvalidators;

import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.logic.pathmodelvalidation.IValidator;
import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.platform.ext.localization.Messages;

/**
 * There should be no latent variable without manifest variables
 */
public class ValidatorLvHasMvs implements IValidator {

	@Override
	public void validate(PathModel pathModel) {
		IncidenceMatrix<AbstractMV, AbstractLV> inc = pathModel.getOuterModelInternal();
		if (inc != null) {
			for (int i = 0; i < inc.columns(); i++) {
				// A zero absolute column sum means no manifest variable is incident to this LV in
				// either direction.
				if (inc.columnSumAbs(i) == 0) {
					AbstractLV lv = inc.getColumnHeaderObjects().get(i);
					markInvalid(lv);
				}
			}
		}
		else {
			for (AbstractLV lv : pathModel.getLatentVariables()) {
				markInvalid(lv);
			}
		}
	}

	/**
	 * Sets the invalid flag on one LV and adds the shared localized message to it.
	 */
	private void markInvalid(AbstractLV lv) {
		lv.setInvalid();
		lv.addInvalidMessage(Messages.getString("ValidatorLvHasMvs.LV_WITHOUT_MVS"));
	}

}
