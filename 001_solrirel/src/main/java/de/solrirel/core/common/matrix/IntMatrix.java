package de.solrirel.core.common.matrix;

import de.jwam.lang.contract.Contract;
import de.solrirel.core.common.helpers.StringFormat;

import java.util.List;

/**
 * Provides a matrix of integer values which is backed by an int[][] array.
 */
public abstract class IntMatrix<R, C> extends HeaderMatrix<R, C, Integer> {
    /**
     * Indexed as [row][column]. The array is sized once at construction and never resized.
     */
    private int[][] _data;

    /**
     * Initializes a new integer matrix from the header lists provided.
     */
    protected IntMatrix(List<R> rowHeaderObjects,
	    List<C> columnHeaderObjects) {
	super(rowHeaderObjects, columnHeaderObjects);
	_data = new int[this.rows()][this.columns()];
	Contract.ensure(_data.length == this.rows(), "_data.length==rows()");
	// _data[0] is only read when the matrix has at least one row.
	Contract.ensure(this.rows() == 0 || _data[0].length == this.columns(),
		"_data[0].length==columns()");
    }

    /** Sets up a matrix based on the dimension values provided. */
    protected IntMatrix(int rows, int columns) {
	super(rows, columns);
	_data = new int[this.rows()][this.columns()];
	Contract.ensure(_data.length == this.rows(), "_data.length==rows()");
	Contract.ensure(this.rows() == 0 || _data[0].length == this.columns(),
		"_data[0].length==columns()");
    }

    /**
     * Gets the value at the given position.
     */
    public Integer get(int row, int column) {
	Contract.require(row >= 0, "row>=0");
	Contract.require(column >= 0, "column>=0");
	Contract.require(row < this.rows(), "row<rows()");
	Contract.require(column < this.columns(), "column<columns()");
	int result = _data[row][column];
	return result;
    }

    /**
     * Overrides the base version to report missing headers through Contract.check instead of
     * assert.
     */
    public Integer getByHeaders(R row, C column) {
	int rowObjectPos = getRowIndex(row);
	int colObjectPos = getColumnIndex(column);

	Contract.check(rowObjectPos != -1, "has row object");
	Contract.check(colObjectPos != -1, "col row object");

	return this.get(rowObjectPos, colObjectPos);
    }

    /**
     * Sets the value at the given position.
     */
    public void set(int row, int column, Integer value) {
	assert row >= 0:"row>=0";
	Contract.require(row >= 0, "row>=0");
	Contract.require(column >= 0, "column>=0");
	Contract.require(row < this.rows(), "row<rows()");
	Contract.require(column < this.columns(), "column<columns()");
	// Unboxing the value means a null Integer throws NullPointerException here.
	_data[row][column] = value;
    }

    /**
     * Gets the sum of values in the given column.
     * 
     */
    public int columnSum(int column) {
	Contract.require(column >= 0, "column>=0");
	Contract.require(column < this.columns(), "column<columns()");
	int result = 0;
	for (int i = 0; i < this.rows(); i++) {
	    // The sum uses int arithmetic, so it wraps on overflow.
	    result = result + this.get(i, column);
	}
	return result;
    }

    /**
     * Gets the sum of values in the given column (absolute values).
     * 
     */
    public int columnSumAbs(int column) {
	Contract.require(column >= 0, "column>=0");
	Contract.require(column < this.columns(), "column<columns()");
	int result = 0;
	for (int i = 0; i < this.rows(); i++) {
	    result = result + Math.abs(this.get(i, column));
	}
	return result;
    }

    /**
     * Gets the sum of values in the given row.
     * 
     */
    public int rowSum(int row) {
	Contract.require(row >= 0, "row>=0");
	Contract.require(row < this.rows(), "row<rows()");
	int result = 0;
	for (int i = 0; i < this.columns(); i++) {
	    result = result + this.get(row, i);
	}
	return result;
    }

    /**
     * Gets the sum of values in the given row (absolute values).
     * 
     */
    public int rowSumAbs(int row) {
	Contract.require(row >= 0, "row>=0");
	Contract.require(row < this.rows(), "row<rows()");
	int result = 0;
	for (int i = 0; i < this.columns(); i++) {
	    result = result + Math.abs(this.get(row, i));
	}
	return result;
    }

    @Override
    public String toString() {
	StringBuffer sb = new StringBuffer();

	for (int i = 0; i < _columns; i++) {
	    // Null placeholder headers are printed as the text "null".
	    sb.append(getColumnHeaderObjects().get(i));
	    sb.append(" ");
	}
	sb.append("\n");

	for (int i = 0; i < _rows; i++) {
	    sb.append(getRowHeaderObjects().get(i) + " ");
	    for (int j = 0; j < _columns; j++) {
		// Each int cell is widened to double for formatting.
		sb.append(StringFormat.formatDoubleExp(_data[i][j], 3, 10));
	    }
	    sb.append("\n");
	}

	return sb.toString();
    }
}
