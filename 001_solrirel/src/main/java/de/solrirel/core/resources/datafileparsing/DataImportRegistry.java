package de.solrirel.core.resources.datafileparsing;

import de.solrirel.core.CorePlugin;
import de.solrirel.core.common.helpers.LogHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Registry that handles lookup, registration and validation of data sets.
 * 
 */
public class DataImportRegistry {
	private HashMap<String, DataImportExtensionDescriptor> _filters = new HashMap<String, DataImportExtensionDescriptor>();
	private HashMap<IFile, DataSet> _dataSets = new HashMap<IFile, DataSet>();
	/**
	 * Created on the first getInstance call. That construction also runs the extension lookup.
	 */
	private static DataImportRegistry _instance = null;

	private DataImportRegistry() {
		lookup();
	}

	/**
	 * Provide the singleton instance.
	 * 
	 * @return The singleton instance.
	 */
	public static DataImportRegistry getInstance() {
		if (_instance == null) {
			_instance = new DataImportRegistry();
		}
		return _instance;
	}

	/**
	 * Searches for a registered filter object that is able to read data sets from
	 * files with the given extension. Returns null if no such filter can be found.
	 * 
	 * @param fileExtension The file extension to look for.
	 * @return the desired filter instance or null on failure
	 */
	private IDataImportParser getDataFileFilter(String fileExtension) {
		IDataImportParser result = null;
		// Matching is exact String equality, so "CSV" does not find a parser registered for "csv".
		// A file with no extension finds nothing, because lookup never registers a null key.
		if (_filters.containsKey(fileExtension)) {
			result = _filters.get(fileExtension).getFilter();
		}
		return result;
	}

	/**
	 * Returns a set containing all known file extensions of file types that are
	 * expected to be supported by filters.
	 * 
	 * @return A set containing all known file extensions.
	 */
	public Set<String> getSupportedDatafileFileExtensions() {
		// This is the map's live key view, not a copy. Removing from it drops filters from the
		// registry.
		return _filters.keySet();
	}

	/**
	 * @return the filters
	 */
	public Collection<DataImportExtensionDescriptor> getFileFilters() {
		// This is a live view of the map's values, backed by _filters.
		return _filters.values();
	}

	/**
	 * Convenience method that searches for a validator, which accepts to read data
	 * sets from data files with the given extension. Returns null if no such
	 * validator can be found, but also if parsing fails.
	 * 
	 * @param dataFile The file we try to find a proper validator for.
	 * @return The validation result.
	 */
	public IValidationResult validate(IFile dataFile) {
		assert (dataFile != null) : "dataFile!=null";
		IValidationResult result = null;
		IDataImportParser validator = getDataFileFilter(dataFile.getFileExtension());
		if (validator != null) {
			// Any non-null result, valid or not, is returned to the caller.
			result = validator.parse(dataFile);
			if (result != null) {
				// A valid result replaces any cached data set for the file. An invalid non-null
				// result leaves an earlier cached set in place.
				if (result.isValid()) {
					_dataSets.put(dataFile, result.getDataSet());
				}
			} else if (_dataSets.containsKey(dataFile)) {
				// Only a null result evicts the cached entry.
				_dataSets.remove(dataFile);
			}

		}

		return result;
	}

	/**
	 * Looks for a parsed version of the file in the data set cache. If the file has not
	 * yet been parsed, the parsing is delegated to a matching filter object. Null
	 * is returned if parsing fails.
	 * 
	 * @param file The file to retrieve a parsed object for.
	 * @return the valid data set, or null on failure
	 */
	public DataSet getDataSet(IFile file) {
		assert (file != null) : "file!=null";
		DataSet result = null;
		// A cached set is returned without re-reading the file. Later file changes show only after
		// validate re-parses it.
		if (_dataSets.containsKey(file)) {
			result = _dataSets.get(file);
		} else {
			result = parse(file);
		}
		return result;
	}

	/**
	 * Locates all filters in the extension registry. Does not reliably detect all
	 * or even partial duplicates nor does it force a single filter for a certain
	 * file type.
	 */
	@SuppressWarnings("restriction")
	private void lookup() {
		IExtensionRegistry extReg = Platform.getExtensionRegistry();
		String id = "de.solrirel.platform.core.dataImportParsers";
		// Collects every element contributed to this extension point. Their order decides which
		// one wins a duplicate extension.
		IConfigurationElement[] confElements = extReg.getConfigurationElementsFor(id);
		for (int i = 0; i < confElements.length; i++) {
			IDataImportParser filter = null;
			String ext = confElements[i].getAttribute("fileExtension");
			String name = confElements[i].getAttribute("name");
			try {
				filter = (IDataImportParser) confElements[i].createExecutableExtension("class");
			} catch (CoreException e) {
				// A parser class that cannot be created is logged and skipped, and the loop goes
				// on with the next element.
				LogHelper.logError(CorePlugin.getDefault().getLog(), "de.solrirel.platform.core", e);
			}
			// Elements lacking a fileExtension or a parser are dropped; name may still be null. A
			// later element with the same extension replaces the earlier one.
			if (filter != null && ext != null) {
				_filters.put(ext, new DataImportExtensionDescriptor(ext, name, filter));
			}
		}
	}

	/**
	 * Ensures that the object referred to by the given file is parsed and
	 * vice-versa. The result of the parsing operation is placed inside the
	 * data set cache.
	 * 
	 * @param dataFile The file to parse.
	 * @return the valid data set, or null on failure
	 */
	private DataSet parse(IFile dataFile) {
		assert (dataFile != null) : "dataFile!=null";
		DataSet result = null;
		IDataImportParser filter = getDataFileFilter(dataFile.getFileExtension());
		if (filter != null) {
			IValidationResult validationResult = filter.parse(dataFile);
			// Like validate, this path tolerates a null result from the parser. An invalid or null
			// result caches nothing, so the next getDataSet parses
			// again.
			if (validationResult != null && validationResult.isValid()) {
				if (_dataSets.containsKey(dataFile)) {
					_dataSets.remove(dataFile);
				}
				result = validationResult.getDataSet();
				_dataSets.put(dataFile, result);
			}
		}
		return result;
	}

}
