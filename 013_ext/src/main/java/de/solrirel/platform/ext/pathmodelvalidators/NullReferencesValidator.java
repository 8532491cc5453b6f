package de.solrirel.platform.ext.pathmodelvalidators;

import de.solrirel.core.logic.pathmodelvalidation.IValidator;
import de.solrirel.core.model.pathmodel.internal.PathModel;

/**
 * Validator for null references.
 * 
 * If inner model or outer model is not existent, the model is invalid.
 */
public class NullReferencesValidator implements IValidator {

	@Override
	public void validate(PathModel pathModel) {
		// Either matrix missing marks the whole path model invalid; no message is attached, unlike
		// the other validators.
		if (pathModel.getInnerModel() == null || pathModel.getOuterModel() == null) {
			pathModel.setInvalid();
		}
	}

}
