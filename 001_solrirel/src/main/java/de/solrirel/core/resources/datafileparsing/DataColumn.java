package de.solrirel.core.resources.datafileparsing;

import de.solrirel.core.common.matrix.Matrix;

import java.util.ArrayList;
import java.util.List;

/**
 * Experimental class to hold the content of a data column in data set, does not yet have a valid
 * equivalent in the model.
 *
 */
public class DataColumn {

	/**
	 * Keyed by this name inside DataSet; the name cannot change after construction, so the key
	 * stays in step with it.
	 */
	private String _columnName = null;
	private ArrayList<Double> _dataElements = new ArrayList<Double>();

	/**
	 * Construct a data object with the given name.
	 */
	public DataColumn(String columnName) {
		_columnName = columnName;
	}

	/**
	 * Return the name of this column.
	 */
	public String getColumnName() {
		return _columnName;
	}

	/**
	 * Add a data element to this column.
	 */
	public void addDataElement(double data) {
		_dataElements.add(Double.valueOf(data));
	}

	/**
	 * Return a copy of the data contents as list of double.
	 */
	public List<Double> getDataElements() {
		// The caller gets a fresh list, so changing it never alters the column. Each call copies
		// every element, which DataSet.getMaxRowCount pays once per column.
		return new ArrayList<Double>(_dataElements);
	}

	/**
	 * Return the data contents of this column as matrix ({@link #getDataElements()}.size() rows, one column).
	 */
	public Matrix getAsMatrix() {
		List<String> headers = new ArrayList<String>();
		headers.add(_columnName);
		Matrix<String, String> result = new Matrix<String, String>(_dataElements.size(), headers);
		int i = 0;
		for (Double d : _dataElements) {
			// Row index follows insertion order. The column index is always 0 because the matrix
			// has exactly one header.
			result.set(i++, 0, d);
		}
		return result;
	}

	@Override
	public String toString() {
		String result = " " + _columnName + "\n";
		for (Double d : _dataElements) {
			result += "    " + d.doubleValue() + "\n";
		}
		return result;
	}

}
