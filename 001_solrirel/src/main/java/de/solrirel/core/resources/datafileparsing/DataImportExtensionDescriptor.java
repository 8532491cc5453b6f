package de.solrirel.core.resources.datafileparsing;

/**
 * Pairs a file extension with a display name and the parser for it. DataImportRegistry keys these
 * descriptors by extension.
 */
public class DataImportExtensionDescriptor {

	private String _fileExtension = null;
	private String _name = null;
	private IDataImportParser _filter = null;
	
	/**
	 * Create an empty object
	 */
	public DataImportExtensionDescriptor() {
		// All three fields stay null until the setters are called.
		this(null,null,null);
	}

	/**
	 * @param fileExtension
	 * @param name
	 * @param filter
	 */
	public DataImportExtensionDescriptor(String fileExtension, String name, IDataImportParser filter) {
		setFileExtension(fileExtension);
		setName(name);
		setFilter(filter);
	}

	/**
	 * @return the fileExtension
	 */
	public String getFileExtension() {
		return _fileExtension;
	}

	/**
	 * @param fileExtension the fileExtension to set
	 */
	public void setFileExtension(String fileExtension) {
		_fileExtension = fileExtension;
	}

	/**
	 * @return the filter
	 */
	public IDataImportParser getFilter() {
		return _filter;
	}

	/**
	 * @param filter the filter to set
	 */
	public void setFilter(IDataImportParser filter) {
		_filter = filter;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		_name = name;
	}
		
}
