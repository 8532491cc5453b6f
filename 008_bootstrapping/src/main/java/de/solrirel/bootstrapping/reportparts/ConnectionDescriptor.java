package de.solrirel.bootstrapping.reportparts;

/**
 * A row and column pair from a model matrix. toString prints "row -> col" or "row <- col"
 * depending on the direction flag.
 */
public class ConnectionDescriptor<R,C> {

	private R _row;
	private C _col;
	
	/**
	 * Holds the info if the directed connection is from the row object to the column object
	 */
	private boolean _fromRowToColumn;
	
	public ConnectionDescriptor(R row, C col, boolean fromRowToColumn) {
		_row = row;
		_col = col;
		_fromRowToColumn = fromRowToColumn;
	}
	
	public R getRow() {
		return _row;
	}
	
	public C getCol() {
		return _col;
	}
	
	@Override
	public String toString() {

		R row = getRow();
		C col = getCol();

		String result;

		if (_fromRowToColumn)
			result = row + " -> " + col;
		else
			result = row + " <- " + col;

		return result;
	}
	
}
