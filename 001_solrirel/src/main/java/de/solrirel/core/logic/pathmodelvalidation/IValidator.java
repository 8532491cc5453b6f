package de.solrirel.core.logic.pathmodelvalidation;

import de.solrirel.core.model.pathmodel.internal.PathModel;

/**
 * Interface for the extension point of the PathModelValidationService.
 * 
 */
public interface IValidator {

	/**
	 * Processes the given pathModel, which is possibly subject to all necessary constraints
	 * to be handled by the inheriting class, or throws an exception,
	 * if the constraints are not being met.
	 *
	 * @param pathModel
	 */
	public abstract void validate(PathModel pathModel);
}
