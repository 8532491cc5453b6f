package de.solrirel.core.resources.datafileparsing;

import java.util.List;

/**
 * Interface defining the behavior of a validation result.
 * 
 */
public interface IValidationResult {

	public abstract boolean isValid();
	
	public abstract List<String> getMessages();

	/**
	 * DataImportRegistry caches this set only when isValid returns true.
	 */
	public abstract DataSet getDataSet();

}
