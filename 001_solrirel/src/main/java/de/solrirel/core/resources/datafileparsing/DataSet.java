package de.solrirel.core.resources.datafileparsing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * An actually very much simplistic representation of a multi-dimensional data set.
 *
 */
public class DataSet {

	//The set's name
	private String _dataSetName = null;
	//Contents of the data set are organized in columns
	private HashMap<String,DataColumn> _dataColumns = null;

	/**
	 * Creates a new data set with a name.
	 * 
	 * @param dataSetName The name of the created data set.
	 */
	public DataSet(String dataSetName) {
		_dataSetName = dataSetName;
		_dataColumns = new HashMap<String, DataColumn>();
	}

	/**
	 * Return the data set's name.
	 */
	public String getDataSetName() {
		return _dataSetName;
	}

	/**
	 * Set the data set's name
	 */
	public void setDataSetName(String dataSetName) {
		_dataSetName = dataSetName;
	}

	/**
	 * Add a {@link DataColumn} to the contents of the data set.
	 * 
	 * @param dataColumn The column object to be added
	 */
	public void addDataColumn(DataColumn dataColumn) {
		// Columns are keyed by name. Adding a column whose name already exists replaces the old
		// column and all its elements.
		_dataColumns.put(dataColumn.getColumnName(), dataColumn);
	}

	/**
	 * Return the data set's contents as map of column headers and actual columns.
	 */
	public Map<String, DataColumn> getDataColumns() {
		// The map is new but the DataColumn objects are shared. Adding elements to a returned
		// column changes this data set.
		return new HashMap<String, DataColumn>(_dataColumns);
	}

	/**
	 * Add a data element to a certain column. May raise a {@link NullPointerException} if
	 * the given column name does not exist.
	 */
	public void addDataElement(String columnName, double data) {
		_dataColumns.get(columnName).addDataElement(data);
	}

	/**
	 * Return the maximum row count. This value is computed based on the
	 * longest column present in the data set. It is zero when no columns
	 * are present.
	 */
	public int getMaxRowCount() {
		int result = 0;
		Iterator<DataColumn> it = _dataColumns.values().iterator();
		while (it.hasNext()) {
			// Columns may differ in length; for example, columns of 5, 3 and 0 elements give 5.
			// Each size call copies that column's whole list.
			int colSize = it.next().getDataElements().size();
			result=colSize>result ? colSize : result;
		}
		return result;
	}

	@Override
	public String toString() {
		String result = getDataSetName() + "\n";
		// Columns print in HashMap iteration order, not the order they were added.
		for (DataColumn c : _dataColumns.values()) {
			result += c.toString();
		}
		return result;
	}

	/**
	 * Collects all column header names and returns them as set.
	 * 
	 * @return Returns a set of all header names in the data set.
	 */
	public Set<String> getColumnHeaderSet() {
		// Matches the map's key set, since each key was taken from the column's unchangeable name.
		Set<String> result = new HashSet<String>();
		for (DataColumn column : _dataColumns.values()) {
			result.add(column.getColumnName());
		}
		return result;
	}
	
	/**
	 * Create and return an example data set with several contents.
	 */
	public static DataSet getPrototype() {
		// Three columns, each holding 1 to 5, so getMaxRowCount returns 5.
		DataSet result = new DataSet("DataSet1");
		
		result.addDataColumn(new DataColumn("S1"));
		result.addDataColumn(new DataColumn("S2"));
		result.addDataColumn(new DataColumn("S3"));
		
		result.addDataElement("S1",1);
		result.addDataElement("S1",2);
		result.addDataElement("S1",3);
		result.addDataElement("S1",4);
		result.addDataElement("S1",5);
		result.addDataElement("S2",1);
		result.addDataElement("S2",2);
		result.addDataElement("S2",3);
		result.addDataElement("S2",4);
		result.addDataElement("S2",5);
		result.addDataElement("S3",1);
		result.addDataElement("S3",2);
		result.addDataElement("S3",3);
		result.addDataElement("S3",4);
		result.addDataElement("S3",5);
		
		return result;
	}

}
