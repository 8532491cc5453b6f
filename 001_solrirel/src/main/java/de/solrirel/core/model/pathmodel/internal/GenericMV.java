package de.solrirel.core.model.pathmodel.internal;

import java.util.List;

/**
 * Represents a manifest variable that can be used to make joins, for example
 * to multiply the values in data columns
 *
 *
 */
public class GenericMV extends AbstractMV {
	
	/**
	 * The operation for how the data of the data columns
	 * should be joined
	 *
	 *
	 */
	public static enum JoinOperation {
		/**
		 * MULTIPLY is the only operation.
		 */
		MULTIPLY
	}
	
	/**
	 * List of column identifiers that contain data that this joined MV needs 
	 */
	private List<String> _dataReferences;
	
	/**
	 * The operation for how the data of the data columns
	 * should be joined
	 */
	private JoinOperation _operation;
	
	/**
	 * Creates a new MV with a default size at a position given as parameter
	 * @param name the caption of the MV
	 * @param x the x coordinate of the top left corner of the MV
	 * @param y the y coordinate of the top left corner of the MV
	 * @param dataColumnReferences the column identifiers that contains the data for the MV
	 * @param operation the operation for how the column data is joined
	 */
	public GenericMV(String name, double x, double y, List<String> dataColumnReferences, JoinOperation operation) {
		super(name, x, y);
		// These checks run only with assertions enabled; a join needs at least two columns, e.g.
		// two columns multiplied. The list is stored by reference, not copied.
		assert(dataColumnReferences!=null):"dataColumnReferences!=null";
		assert(dataColumnReferences.size()>1):"dataColumnReferences.size()>1";
		assert(operation!=null):"operation!=null";
		_dataReferences=dataColumnReferences;
		_operation=operation;
	}

	/**
	 * Gets the list of column identifiers that this MV summarizes
	 * @return the list of column identifiers that this MV summarizes
	 */
	public List<String> getDataReferences() {
		// Returns the stored list itself, so changes to it change this variable's references.
		return _dataReferences;
	}
	
	/**
	 * Gets the operation for how the column data of this MV is joined
	 * @return the operation for how the column data of this MV is joined
	 */
	public JoinOperation getJoinOperation() {
		return _operation;
	}
}
