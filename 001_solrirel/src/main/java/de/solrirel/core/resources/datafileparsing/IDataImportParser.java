package de.solrirel.core.resources.datafileparsing;

import org.eclipse.core.resources.IFile;

/**
 * This interface represents the expected behavior of a filter object for data set imports.
 *
 */
public interface IDataImportParser {
	/**
	 * Checks if all data is present that is necessary for an application to run.
	 * 
	 * @param dataFile The file given to validate for conformity with the tests.
	 * @return The result of the validation. If something went wrong, the result will
	 * contain a list of issues found.
	 */
	public abstract IValidationResult parse(IFile dataFile);
	
}
