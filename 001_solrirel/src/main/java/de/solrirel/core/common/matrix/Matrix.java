/*
 * Dense double-valued matrix whose rows and columns carry header objects kept by the superclass,
 * with the cells held in a row-major double[][] that the constructors size to rows() by columns().
 * Cells are reached by index or by header; a header is first turned into an index by the
 * superclass lookups. Slicing, appending, transposing and arithmetic build fresh matrices, many by
 * writing straight into the new matrix's array through the private getArray. appendRow and
 * removeRow instead replace this matrix's array, row headers and row count together, so the three
 * stay in step. Column statistics, covariance and correlation build on sum and arithmeticMean, and
 * solve and inverse go through the inner LU or Householder QR decomposition, each of which works
 * on a clone.
 */
package de.solrirel.core.common.matrix;

import de.jwam.lang.contract.Contract;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Matrix<R, C> extends HeaderMatrix<R, C, Double> {
	/**
	 * One double[] per row, each of length _columns. Java zero-fills new arrays, so a fresh matrix
	 * holds 0.0 in every cell until it is written.
	 */
	private double[][] _data;

	public Matrix(List<R> rowHeaderObjects, List<C> columnHeaderObjects) {
		super(rowHeaderObjects, columnHeaderObjects);
		// The sizes are read from rows() and columns() after the superclass has been set up from
		// the header lists.
		_data = new double[rows()][];
		for (int i = 0; i < rows(); i++) {
			_data[i] = new double[columns()];
		}
	}

	public Matrix(int rows, int columns) {
		super(rows, columns);
		_data = new double[rows][];
		for (int i = 0; i < rows; i++) {
			_data[i] = new double[columns];
		}
	}

	public Matrix(int rows, int columns, double value) {
		super(rows, columns);
		_data = new double[rows][];
		for (int i = 0; i < rows; i++) {
			_data[i] = new double[columns];
		}
		// Fills every cell with value; Matrix(2, 3, 1.5) gives six cells of 1.5.
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				_data[i][j] = value;
			}
		}
	}

	/**
	 * Compares the shape and then every cell with ==, ignoring headers. A non-Matrix argument
	 * fails the raw cast and yields false. Because == is used, a NaN cell matches nothing and 0.0
	 * matches -0.0.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		boolean result = true;
		try {
			Matrix tmp = (Matrix) obj;
			if (tmp.rows() == _rows && tmp.columns() == _columns) {
				for (int i = 0; i < _rows; i++) {
					for (int j = 0; j < _columns; j++) {
						// The scan goes on after the first mismatch; result can only move from
						// true to false.
						if (_data[i][j] != tmp.get(i, j)) {
							result = false;
						}
					}
				}
			} else {
				result = false;
			}
		} catch (ClassCastException e) {
			result = false;
		}
		return result;
	}

	/**
	 * Returns the live backing array, not a copy. Other methods fill newly built matrices through
	 * it, so writes land in that matrix at once.
	 */
	private double[][] getArray() {
		return _data;
	}

	@Override
	public Double get(int row, int column) {
		return _data[row][column];
	}

	/**
	 * The header is mapped to a column index by the superclass lookup before the array is indexed.
	 */
	public Double get(int row, C columnHeader) {
		return _data[row][getColumnIndex(columnHeader)];
	}

	public Double get(R rowHeader, int column) {
		return _data[getRowIndex(rowHeader)][column];
	}

	/**
	 * Returns a 1 x columns() copy through submatrix that keeps this row's header and all column
	 * headers; rowIndex 2 on a 4 x 3 matrix becomes submatrix(2, 2, 0, 2).
	 */
	public Matrix<R, C> getRowAt(int rowIndex) {
		Contract.require(rowIndex < rows(), "i < this.rows()");
		Contract.require(rowIndex >= 0, "i >= 0");
		return submatrix(rowIndex, rowIndex, 0, columns() - 1);
	}

	/**
	 * Returns a rows() x 1 copy of one column, with all row headers and that column's header.
	 */
	public Matrix<R, C> getColumnAt(int columnIndex) {
		Contract.require(columnIndex < columns(), "columnIndex < this.columns()");
		Contract.require(columnIndex >= 0, "columnIndex >= 0");
		return submatrix(0, rows() - 1, columnIndex, columnIndex);
	}

	public Matrix<R, C> getColumnAt(C columnHeader) {
		// Membership is checked only by a Java assert, which runs only when assertions are
		// enabled.
		assert getColumnHeaderObjects().contains(columnHeader) : "getColumnHeaderObjects().contains(columnHeader)";
		return getColumnAt(getColumnIndex(columnHeader));
	}

	@Override
	public Double getByHeaders(R rowHeader, C columnHeader) {
		// Delegates to the superclass header lookup and narrows the result to Double.
		return (Double) super.getByHeaders(rowHeader, columnHeader);
	}

	@Override
	public void set(int row, int column, Double value) {
		// The Double is unboxed on assignment, so a null value throws NullPointerException here.
		_data[row][column] = value;
	}

	/**
	 * Resolves the column header to an index, then writes the unboxed value.
	 */
	public void set2(int row, C columnHeader, Double value) {
		_data[row][getColumnIndex(columnHeader)] = value;
	}

	public void set2(R rowHeader, int column, Double value) {
		_data[getRowIndex(rowHeader)][column] = value;
	}

	/**
	 * Overwrites every cell of one row. A row outside the array throws
	 * ArrayIndexOutOfBoundsException from the array access.
	 */
	public void setRow(int row, double value) {
		for (int i = 0; i < _columns; i++) {
			_data[row][i] = value;
		}
	}

	public void setColumn(int column, double value) {
		for (int i = 0; i < _rows; i++) {
			_data[i][column] = value;
		}
	}

	/**
	 * Create a matrix from a flat array (e.g. [1,2,3,4...) and a defined number
	 * of columns
	 * 
	 * @param data
	 * @param numberOfColumns
	 */
	public Matrix(double[] data, int numberOfColumns) {
		// Cuts a flat row-major array into rows of numberOfColumns values; [1,2,3,4,5,6] with 3
		// columns gives rows [1,2,3] and [4,5,6]. The superclass call runs before the Contract
		// check, so the division already truncates by then, and numberOfColumns 0 throws
		// ArithmeticException there.
		super(data.length / numberOfColumns, numberOfColumns);
		Contract.require(data.length % numberOfColumns == 0, "data.length % numberOfColumns == 0");
		_rows = data.length / numberOfColumns;
		_columns = numberOfColumns;
		double[][] mdArray = new double[_rows][];
		for (int i = 0; i < _rows; i++) {
			mdArray[i] = new double[_columns];
		}
		int currRow = 0;
		int currCol = 0;
		// currCol wraps to 0 and currRow moves down after each full row, so the flat array is read
		// in order.
		for (int i = 0; i < data.length; i++) {
			mdArray[currRow][currCol] = data[i];
			currCol++;
			if (currCol >= _columns) {
				currCol = 0;
				currRow++;
			}
		}
		_data = mdArray;
	}

	public Matrix(List<R> rowHeaderObjects, int columns) {
		super(rowHeaderObjects, columns);
		_data = new double[rows()][];
		for (int i = 0; i < rows(); i++) {
			_data[i] = new double[columns()];
		}
	}

	public Matrix(int rows, List<C> columnHeaderObjects) {
		super(rows, columnHeaderObjects);
		_data = new double[rows()][];
		for (int i = 0; i < rows(); i++) {
			_data[i] = new double[columns()];
		}
	}

	public boolean isSquare() {
		if (_rows == _columns) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only the lower triangle and diagonal are visited, because one comparison covers each
	 * mirrored pair (i,j) and (j,i). The first mismatch returns false.
	 */
	public boolean isSymmetric() {
		if (!isSquare()) {
			return false;
		} else {
			for (int i = 0; i < _rows; i++) {
				for (int j = 0; j <= i; j++) {
					if (_data[i][j] != _data[j][i]) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Split this matrix into parts with the approximate number of rows.
	 * 
	 * @param preferredRows
	 * @return
	 */
	public Matrix<R, C>[] split(int preferredRows) {
		// Cuts the rows into consecutive blocks of preferredRows, the last block taking the
		// remainder; 10 rows with preferredRows 4 gives n = 3 blocks of rows 0-3, 4-7 and 8-9.
		// Each block gets an unmodifiable view of the column headers and is built by the row-count
		// constructor, so this matrix's row headers are not passed on.
		assert (preferredRows <= rows()) : "preferredRows<=rows()";
		int n = 1;
		// If rows() divides evenly, n is the plain quotient; otherwise one extra block holds the
		// leftover rows. With preferredRows 0 the double remainder is NaN, the else branch runs,
		// and its integer division throws ArithmeticException.
		if ((double) rows() % (double) preferredRows == 0) {
			n = rows() / preferredRows;
		} else {
			n = Math.abs(rows() / preferredRows) + 1;
		}
		@SuppressWarnings("unchecked")
		Matrix<R, C>[] result = (Matrix<R, C>[]) new Matrix[n];
		for (int k = 0; k < n; k++) {
			int startRow = k * preferredRows;
			// endRow is clipped to the last row, so the final block can be shorter than
			// preferredRows.
			int endRow = Math.min(startRow + preferredRows - 1, rows() - 1);
			Matrix<R, C> matrix = new Matrix<R, C>(endRow - startRow + 1,
					Collections.unmodifiableList(_columnHeaderObjects));
			matrix.setLeftCornerDescription(getLeftCornerDescription());
			double[][] data = matrix.getArray();
			for (int i = startRow; i <= endRow; i++) {
				for (int j = 0; j < columns(); j++) {
					data[i - startRow][j] = _data[i][j];
				}
			}
			result[k] = matrix;
		}
		return result;
	}

	/**
	 * Copies the inclusive rectangle of rows startRow..endRow and columns startColumn..endColumn
	 * into a new matrix, with the matching header slices and the same left-corner description; (1,
	 * 2, 0, 1) on a 3 x 3 matrix gives the 2 x 2 block of rows 1-2 and columns 0-1. Out-of-range
	 * bounds first fail in the header lists' get.
	 */
	public Matrix<R, C> submatrix(int startRow, int endRow, int startColumn, int endColumn) {
		assert endRow >= startRow : "endRow >= startRow";
		assert endColumn >= startColumn : "endColumn >= startColumn";
		List<R> rh = new ArrayList<R>();
		List<C> ch = new ArrayList<C>();
		int counter = 0;
		for (int i = startRow; i <= endRow; i++) {
			rh.add(_rowHeaderObjects.get(i));
			counter++;
		}
		counter = 0;
		for (int j = startColumn; j <= endColumn; j++) {
			ch.add(_columnHeaderObjects.get(j));
			counter++;
		}
		Matrix<R, C> result = new Matrix<R, C>(rh, ch);
		result.setLeftCornerDescription(getLeftCornerDescription());
		double[][] x = result.getArray();
		for (int i = startRow; i <= endRow; i++) {
			for (int j = startColumn; j <= endColumn; j++) {
				x[i - startRow][j - startColumn] = _data[i][j];
			}
		}
		return result;
	}

	/**
	 * Takes a row range and an index array of columns, copied in the array's order, so columns may
	 * be reordered or repeated; {2, 0} puts the old column 2 first. The length test repeats the
	 * Contract precondition, and an empty array returns null.
	 */
	public Matrix<R, C> submatrix(int startRow, int endRow, int[] columns) {
		Contract.requireNotNull(columns, "columns!=null");
		Contract.require(endRow >= startRow, "endRow >= startRow");
		Contract.require(columns.length > 0, "columns.length > 0");
		Matrix<R, C> result = null;
		if (columns.length > 0) {
			List<R> rh = new ArrayList<R>(endRow - startRow + 1);
			List<C> ch = new ArrayList<C>(columns.length);
			for (int i = startRow; i <= endRow; i++) {
				rh.add(_rowHeaderObjects.get(i));
			}
			for (int i = 0; i < columns.length; i++) {
				ch.add(_columnHeaderObjects.get(columns[i]));
			}
			result = new Matrix<R, C>(rh, ch);
			result.setLeftCornerDescription(getLeftCornerDescription());
			double[][] x = result.getArray();
			for (int i = startRow; i <= endRow; i++) {
				for (int j = 0; j < columns.length; j++) {
					x[i - startRow][j] = _data[i][columns[j]];
				}
			}
		}
		return result;
	}

	/**
	 * Picks rows by an index array, in that order, plus a column range. The LU solve uses it to
	 * put right-hand-side rows in pivot order. This slice does not copy the left-corner
	 * description.
	 */
	public Matrix<R, C> submatrix(int[] rows, int startColumn, int endColumn) {
		Contract.requireNotNull(rows, "rows!=null");
		Contract.require(endColumn >= startColumn, "endColumn >= startColumn");
		Contract.require(rows.length > 0, "rows.length > 0");
		Matrix<R, C> result = null;
		if (rows.length > 0) {
			List<R> rh = new ArrayList<R>(rows.length);
			List<C> ch = new ArrayList<C>(endColumn - startColumn + 1);
			for (int i = 0; i < rows.length; i++) {
				rh.add(_rowHeaderObjects.get(rows[i]));
			}
			for (int i = startColumn; i <= endColumn; i++) {
				ch.add(_columnHeaderObjects.get(i));
			}
			result = new Matrix<R, C>(rh, ch);
			double[][] x = result.getArray();
			for (int i = 0; i < rows.length; i++) {
				for (int j = startColumn; j <= endColumn; j++) {
					x[i][j - startColumn] = _data[rows[i]][j];
				}
			}
		}
		return result;
	}

	/**
	 * Returns a new matrix with this matrix's columns followed by the argument's, keeping this
	 * matrix's row headers; a 3 x 2 and a 3 x 1 give a 3 x 3 whose column 2 comes from the
	 * argument. Neither operand is changed.
	 */
	public Matrix<R, C> appendColumn(Matrix<R, C> matrix) {
		Contract.require(matrix.rows() == rows(), "matrix.rows()==this.rows()");
		List<C> ch = new ArrayList<C>(_columnHeaderObjects.size() + matrix.getColumnHeaderObjects().size());
		for (int j = 0; j < _columnHeaderObjects.size(); j++) {
			ch.add(_columnHeaderObjects.get(j));
		}
		for (int j = 0; j < matrix.columns(); j++) {
			ch.add(matrix.getColumnHeaderObjects().get(j));
		}
		Matrix<R, C> result = new Matrix<R, C>(_rowHeaderObjects, ch);
		for (int i = 0; i < rows(); i++) {
			for (int j = 0; j < columns(); j++) {
				result.set(i, j, _data[i][j]);
			}
		}
		for (int i = 0; i < matrix.rows(); i++) {
			for (int j = 0; j < matrix.columns(); j++) {
				// The argument's columns are shifted right by this matrix's column count.
				result.set(i, j + columns(), matrix.get(i, j));
			}
		}
		return result;
	}

	/**
	 * Overwrites one column in place, row by row, from the single column of values. The checks are
	 * Java asserts only.
	 */
	public void applyColumnValues(int columnIndex, Matrix values) {
		assert (values.rows() == rows()) : "values.rows()==rows()";
		assert (values.columns() == 1) : "values.columns()==1";
		assert (columnIndex < columns()) : "columnIndex<columns()";
		assert (columnIndex >= 0) : "columnIndex>=0";
		for (int i = 0; i < rows(); i++) {
			set(i, columnIndex, (Double) values.get(i, 0));
		}
	}

	public void applyColumnValues(C columnHeader, Matrix values) {
		assert (columnHeader != null) : "columnHeader!=null";
		getColumnHeaderObjects().contains(columnHeader);
		// Resolves the header to an index and delegates to the index-based overload.
		int columnIndex = getColumnIndex(columnHeader);
		applyColumnValues(columnIndex, values);
	}

	/**
	 * Does not change the original object, but appends the matrix to a clone.
	 * 
	 * @param appendMatrix
	 * @return
	 */
	@Deprecated
	public Matrix<R, C> appendAndcloneRow(Matrix<R, C> appendMatrix) {
		// Builds a new matrix with appendMatrix's rows below this one's, the row headers joined in
		// the same order and the column headers taken from this matrix; 2 x 3 plus 1 x 3 gives 3 x
		// 3 with the appended row at index 2.
		Contract.require(appendMatrix.columns() == columns(), "matrix.columns()==this.columns()");
		List<R> rh = new ArrayList<R>(_rowHeaderObjects.size() + appendMatrix.rows());
		for (int j = 0; j < _rowHeaderObjects.size(); j++) {
			rh.add(_rowHeaderObjects.get(j));
		}
		for (int j = 0; j < appendMatrix.rows(); j++) {
			rh.add(appendMatrix.getRowHeaderObjects().get(j));
		}
		Matrix<R, C> result = new Matrix<R, C>(rh, _columnHeaderObjects);
		for (int i = 0; i < rows(); i++) {
			for (int j = 0; j < columns(); j++) {
				result.set(i, j, _data[i][j]);
			}
		}
		for (int i = 0; i < appendMatrix.rows(); i++) {
			for (int j = 0; j < appendMatrix.columns(); j++) {
				// Appended rows start at index _rows, just below the copied rows.
				result.set(i + _rows, j, appendMatrix.get(i, j));
			}
		}
		return result;
	}

	/**
	 * Grows this matrix in place: it copies the existing rows into a larger array, fills the new
	 * rows below from appendMatrix, then extends the row headers. _rows goes up once per appended
	 * header, so the row count ends up matching the header count.
	 */
	public void appendRow(Matrix<R, C> appendMatrix) {
		Contract.require(appendMatrix.columns() == columns(), "matrix.columns()==this.columns()");

		double[][] newData = new double[_rows + appendMatrix.rows()][_columns];
		for (int r = 0; r < _rows; r++) {
			System.arraycopy(_data[r], 0, newData[r], 0, _columns);
		}
		for (int c = 0; c < _columns; c++) {
			for (int r = 0; r < appendMatrix.rows(); r++) {
				newData[r + _rows][c] = appendMatrix.get(r, c);
			}
		}
		_data = newData;
		// The headers are copied into a new ArrayList, so the list held before is not modified.
		List<R> newHeaderList = new ArrayList<R>((Collection) _rowHeaderObjects);
		Iterator<R> rI = appendMatrix.getRowHeaderObjects().iterator();
		while (rI.hasNext()) {
			newHeaderList.add(rI.next());
			_rows++;
		}
		_rowHeaderObjects = newHeaderList;
	}

	@Deprecated
	public Matrix<R, C> deleteRowAndClone(int row) {
		Contract.require(rows() > row, "this.rows() > row");
		Contract.require(row >= 0, "row >= 0");
		if (row == 0) return submatrix(1, rows() - 1, 0, columns() - 1);
		Matrix<R, C> result = submatrix(0, row - 1, 0, columns() - 1);
		if (row == rows() - 1) return result;
		return result.appendAndcloneRow(submatrix(row + 1, rows() - 1, 0, columns() - 1));
	}

	/**
	 * Removes one row in place: earlier rows are copied as they are, later rows shift up by one,
	 * then the header at that position is dropped and _rows goes down; removing row 1 of rows
	 * [a,b,c] leaves [a,c].
	 */
	public void removeRow(int row) {
		Contract.require(rows() > row, "this.rows() > row");
		Contract.require(row >= 0, "row >= 0");

		double[][] newData = new double[_rows - 1][_columns];
		for (int r = 0; r < row; r++) {
			System.arraycopy(_data[r], 0, newData[r], 0, _columns);
		}
		for (int r = row; r < (_rows - 1); r++) {
			System.arraycopy(_data[r + 1], 0, newData[r], 0, _columns);
		}
		_data = newData;
		
		List<R> newHeaderList = new ArrayList<R>((Collection) _rowHeaderObjects);
		// remove(int) removes by position rather than by header object, because row is an int.
		newHeaderList.remove(row);
		_rows--;
		_rowHeaderObjects = newHeaderList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Matrix<R, C> clone() {
		Matrix<R, C> result = new Matrix<R, C>(getRowHeaderObjects(), getColumnHeaderObjects());
		double[][] x = result.getArray();
		for (int i = 0; i < _rows; i++) {
			for (int j = 0; j < _columns; j++) {
				x[i][j] = _data[i][j];
			}
		}
		result.setLeftCornerDescription(getLeftCornerDescription());
		assert this != result : "this!=result";
		assert this.equals(result) : "this.equals(result)";
		assert this.getClass() == result.getClass() : "this.getClass() == result.getClass()";
		return result;
	}

	/**
	 * Writes each cell (i, j) to (j, i) and swaps the header lists, so an m x n matrix gives n x m
	 * whose row headers are the former column headers.
	 */
	public Matrix<C, R> transpose() {
		Matrix<C, R> X = new Matrix<C, R>(_columnHeaderObjects, _rowHeaderObjects);
		double[][] x = X.getArray();
		for (int i = 0; i < _rows; i++) {
			for (int j = 0; j < _columns; j++) {
				x[j][i] = _data[i][j];
			}
		}
		return X;
	}

	@SuppressWarnings("unchecked")
	public Matrix<R, C> addition(Matrix B) {
		Contract.require(_rows == B.rows(), "rows==B.Rows()");
		Contract.require(_columns == B.columns(), "columns==B.Columns()");
		Matrix<R, C> X = new Matrix<R, C>(getRowHeaderObjects(), getColumnHeaderObjects());
		double[][] x = X.getArray();
		for (int i = 0; i < _rows; i++) {
			for (int j = 0; j < _columns; j++) {
				x[i][j] = _data[i][j] + B.get(i, j);
			}
		}
		return X;
	}

	@SuppressWarnings("unchecked")
	public Matrix divide(double s) {
		Contract.require((s != 0), "s!=0");
		Matrix X = new Matrix(_rows, _columns);
		double[][] x = X.getArray();
		for (int i = 0; i < _rows; i++) {
			for (int j = 0; j < _columns; j++) {
				x[i][j] = _data[i][j] / s;
			}
		}
		return X;
	}

	@SuppressWarnings("unchecked")
	public Matrix<R, C> multiply(double s) {
		Matrix<R, C> X = new Matrix<R, C>(getRowHeaderObjects(), getColumnHeaderObjects());
		double[][] x = X.getArray();
		for (int i = 0; i < _rows; i++) {
			for (int j = 0; j < _columns; j++) {
				x[i][j] = _data[i][j] * s;
			}
		}
		return X;
	}

	@SuppressWarnings("unchecked")
	public Matrix<R, C> multiply(double s, double ignoreValue) {
		Matrix<R, C> X = new Matrix<R, C>(getRowHeaderObjects(), getColumnHeaderObjects());
		double[][] x = X.getArray();
		for (int i = 0; i < _rows; i++) {
			for (int j = 0; j < _columns; j++) {
				if (_data[i][j] != ignoreValue) {
					x[i][j] = _data[i][j] * s;
				} else {
					x[i][j] = 0.0;
				}

			}
		}
		return X;
	}

	@SuppressWarnings("unchecked")
	public Matrix<R, C> multiplyScalarVector(Matrix scalarVector) {
		assert (scalarVector.columns() == 1) : "scalarVector.columns()==1";
		Matrix<R, C> X = new Matrix<R, C>(getRowHeaderObjects(), getColumnHeaderObjects());
		double[][] x = X.getArray();
		for (int i = 0; i < _rows; i++) {
			for (int j = 0; j < _columns; j++) {
				x[i][j] = _data[i][j] * (Double) scalarVector.get(i, 0);
			}
		}
		return X;
	}

	@SuppressWarnings("unchecked")
	public Matrix<R, R> multiply(Matrix<C, R> B) {
		Contract.require(_columns == B.rows(), "columns==B.Rows()");
		int columns = B.columns();
		Matrix<R, R> X = new Matrix<R, R>(_rowHeaderObjects, B.getColumnHeaderObjects());
		double[][] x = X.getArray();
		int size = _columns;
		double[] column = new double[size];
		double[] row;
		for (int j = 0; j < columns; j++) {
			// The buffer is refilled for each j; its length _columns equals B.rows() by the
			// precondition.
			for (int k = 0; k < size; k++) {
				column[k] = (Double) B.get(k, j);
			}
			for (int i = 0; i < _rows; i++) {
				row = _data[i];
				double s = 0.0d;
				for (int k = 0; k < size; k++) {
					s += row[k] * column[k];
				}
				x[i][j] = s;
			}
		}
		return X;
	}

	@SuppressWarnings("unchecked")
	public Matrix multiplyNotTypeSafe(Matrix B) {
		Contract.require(_columns == B.rows(), "columns==B.Rows()");
		int columns = B.columns();
		Matrix<R, R> X = new Matrix<R, R>(_rowHeaderObjects, B.getColumnHeaderObjects());
		double[][] x = X.getArray();
		int size = _columns;
		double[] column = new double[size];
		double[] row;
		for (int j = 0; j < columns; j++) {
			for (int k = 0; k < size; k++) {
				column[k] = (Double) B.get(k, j);
			}
			for (int i = 0; i < _rows; i++) {
				row = _data[i];
				double s = 0.0d;
				for (int k = 0; k < size; k++) {
					s += row[k] * column[k];
				}
				x[i][j] = s;
			}
		}
		return X;
	}

	/**
	 * Solve AX=rhs
	 * 
	 * @param rhs
	 * @return X
	 * @throws MatrixException
	 */
	@SuppressWarnings("unchecked")
	public Matrix solve(Matrix rhs) throws MatrixException {
		// A square matrix goes to LU with partial pivoting; otherwise QR is used, which for a
		// matrix with more rows than columns gives the least-squares solution. LU singularity is
		// reported as MatrixException, while QR rank deficiency is a Contract precondition.
		return _rows == _columns ? getLuDecomposition().solve(rhs) : getQrDecomposition().solve(rhs);
	}

	public Matrix<R, C> inverse() throws MatrixException {
		Matrix<R, C> result = solve(diagonal(_rows, _rows, 1.0));
		result.setRowHeaderObjects(this.getRowHeaderObjects());
		result.setColumnHeaderObjects(getColumnHeaderObjects());
		return result;
	}

	/**
	 * For each column, subtracts the mean when zeroMean is set and divides by the sample standard
	 * deviation (n-1 denominator) when unitVariance is set. The column [1,2,3] with both flags has
	 * mean 2 and deviation 1, giving [-1,0,1].
	 */
	public Matrix<R, C> standardize(boolean zeroMean, boolean unitVariance, boolean rescale) {
		int m = _rows;
		int n = _columns;
		Matrix<R, C> result = new Matrix<R, C>(_rowHeaderObjects, _columnHeaderObjects);
		for (int j = 0; j < n; j++) {
			double a = 0.0;
			if (zeroMean) {
				a = arithmeticMean(j);
			}
			double b = 1.0;
			if (unitVariance) {
				b = standardDeviation(j);
			}
			for (int i = 0; i < m; i++) {
				double x = 0;
				// b can be 0 only when unitVariance is set and the column is constant; such a
				// column becomes all zeros.
				if (b == 0) {
					x = 0;
				} else {
					x = (_data[i][j] - a) / b;
				}
				result.set(i, j, x);
				if (rescale) {
					rescale = true;
				}

			}
		}
		return result;
	}

	/**
	 * Works like standardize but divides by the population standard deviation (n denominator);
	 * [1,2,3] has deviation sqrt(2/3) ≈ 0.816 and becomes about [-1.22, 0, 1.22].
	 */
	public Matrix<R, C> standardizeP(boolean zeroMean, boolean unitVariance, boolean rescale) {
		int m = _rows;
		int n = _columns;
		Matrix<R, C> result = new Matrix<R, C>(_rowHeaderObjects, _columnHeaderObjects);
		for (int j = 0; j < n; j++) {
			double a = 0;
			if (zeroMean) {
				a = arithmeticMean(j);
			}
			double b = 1;
			if (unitVariance) {
				b = standardDeviationP(j);
			}
			for (int i = 0; i < m; i++) {
				double x = 0;
				if (b == 0) {
					x = 0;
				} else {
					x = (_data[i][j] - a) / b;
				}
				result.set(i, j, x);
				if (rescale) {
					rescale = true;
				}
			}
		}
		return result;
	}

	/**
	 * Cells equal to missingValue are copied unchanged and left out of the column mean and
	 * deviation; [1, -9, 3] with missingValue -9 uses mean 2 and deviation 1, giving [-1, -9, 1].
	 */
	public Matrix<R, C> standardizeP(boolean zeroMean, boolean unitVariance, boolean rescale, double missingValue) {
		int m = _rows;
		int n = _columns;
		Matrix<R, C> result = new Matrix<R, C>(_rowHeaderObjects, _columnHeaderObjects);
		for (int j = 0; j < n; j++) {
			double mean = 0;
			if (zeroMean) {
				mean = arithmeticMean(j, missingValue);
			}
			double stdev = 1;
			if (unitVariance) {
				stdev = standardDeviationP(j, missingValue);
			}
			for (int i = 0; i < m; i++) {
				double value = _data[i][j];
				double x = value;
				if (value != missingValue) {
					if (stdev == 0) {
						x = 0;
					} else {
						x = (value - mean) / stdev;
					}
					if (rescale) {
						rescale = true;
					}
				}
				result.set(i, j, x);
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public Matrix<C, C> correlation() {
		// Pearson correlation matrix of the columns: it standardizes with the sample deviation,
		// then forms Z^T Z / (n-1), so non-constant columns have 1 on the diagonal and a constant
		// column gives zeros.
		double scalar = 1d / ((double) _rows - 1d);

		Matrix<R, C> m = standardize(true, true, false);
		Matrix<C, R> mt = m.transpose();
		// mt is C x R and m is R x C, so the product is C x C, with column headers on both axes.
		Matrix<C, C> result = mt.multiply(m);
		result = result.multiply(scalar);
		return result;
	}

	/**
	 * Computes the pairwise product moment correlation for two column vectors.
	 * 
	 * @param matrixY
	 *            single column vector
	 * @return
	 */
	public double correlation(Matrix matrixY) {
		// Pearson r is the sum of products of deviations over the square root of both sums of
		// squares; x [1,2,3] and y [2,4,7] give 5 / (sqrt(2) * sqrt(12.67)) ≈ 0.993. A constant
		// input yields 0/0, which is NaN in double arithmetic.
		Contract.require(matrixY.rows() == rows(), "matrixY.rows()==rows()");
		Contract.require(matrixY.columns() == 1, "matrixY.columns()==1");
		Contract.require(columns() == 1, "columns()==1");

		double mwX = this.arithmeticMean(0);
		double mwY = matrixY.arithmeticMean(0);

		double sum1 = 0d;
		double sum2 = 0d;
		double sum3 = 0d;
		for (int i = 0; i < this.rows(); i++) {
			double x = (Double) get(i, 0);
			double y = (Double) matrixY.get(i, 0);
			double tmp1 = x - mwX;
			double tmp2 = y - mwY;
			sum1 += tmp1 * tmp2;
			sum2 += Math.pow(tmp1, 2.0d);
			sum3 += Math.pow(tmp2, 2.0d);
		}
		double result = sum1 / (Math.sqrt(sum2) * Math.sqrt(sum3));
		return result;
	}

	/**
	 * Computes the pairwise product moment correlation for two column vectors. All
	 * pairwise available data is considered.
	 * 
	 * @param matrixY
	 *            single column vector
	 * @return
	 */
	public double correlation(Matrix matrixY, double missingValue) {
		Contract.require(matrixY.rows() == rows(), "matrixY.rows()==rows()");
		Contract.require(matrixY.columns() == 1, "matrixY.columns()==1");
		Contract.require(columns() == 1, "columns()==1");
		// Drops rows where either value equals missingValue, then correlates the two remaining
		// columns with the plain overload.
		Matrix pairMatrix = getPairwiseAvailableData(matrixY, missingValue);
		double result = pairMatrix.getColumnAt(0).correlation(pairMatrix.getColumnAt(1));
		return result;
	}

	/**
	 * Computes the pairwise product moment population covariance for two column
	 * vectors.
	 * 
	 * @param matrixY
	 *            single column vector
	 * @return
	 */
	public double covarianceP(Matrix matrixY) {
		// Population covariance is the sum of products of deviations divided by n; x [1,2,3] and y
		// [2,4,7] give 5/3 ≈ 1.667.
		Contract.require(matrixY.rows() == rows(), "matrixY.rows()==rows()");
		Contract.require(matrixY.columns() == 1, "matrixY.columns()==1");
		Contract.require(columns() == 1, "columns()==1");
		double mwX = this.arithmeticMean(0);
		double mwY = matrixY.arithmeticMean(0);
		double sum1 = 0d;
		for (int i = 0; i < this.rows(); i++) {
			double x = (Double) get(i, 0);
			double y = (Double) matrixY.get(i, 0);
			double tmp1 = x - mwX;
			double tmp2 = y - mwY;
			sum1 += tmp1 * tmp2;
		}
		double result = sum1 / this._rows;
		return result;
	}

	/**
	 * Computes the pairwise product moment population covariance for two column
	 * vectors. All available data is considered.
	 * 
	 * @param matrixY
	 *            single column vector
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public double covarianceP(Matrix matrixY, double missingValue) {
		Contract.require(matrixY.rows() == rows(), "matrixY.rows()==rows()");
		Contract.require(matrixY.columns() == 1, "matrixY.columns()==1");
		Contract.require(columns() == 1, "columns()==1");
		// Drops rows where either value is missing, then uses the plain population covariance on
		// the surviving pairs.
		Matrix pairMatrix = getPairwiseAvailableData(matrixY, missingValue);
		double result = pairMatrix.getColumnAt(0).covarianceP(pairMatrix.getColumnAt(1));
		return result;
	}

	/**
	 * Computes the pairwise product moment population covariance matrix.
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Matrix<C, C> covarianceP() {
		// Builds the full n x n population covariance over all rows, with column headers on both
		// axes. Both triangles are computed, and both means are recomputed for each pair.
		int n = _columns;
		Matrix<C, C> result = new Matrix<C, C>(_columnHeaderObjects, _columnHeaderObjects);
		int K = this._rows;
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				double sum = 0d;
				double mwi = this.arithmeticMean(i);
				double mwj = this.arithmeticMean(j);
				for (int k = 0; k < K; k++) {
					sum += (_data[k][i] - mwi) * (_data[k][j] - mwj);
				}
				sum = sum / (double) K;
				result.set(i, j, sum);
			}
		}
		return result;
	}

	/**
	 * Computes the pairwise product moment population covariance matrix. All
	 * available data is considered.
	 * 
	 * @param missingValue
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Matrix<C, C> covarianceP(double missingValue) {
		// Each entry uses only the rows where both columns i and j are present, so entries can
		// rest on different row counts. Column i [1, -9, 3] and column j [2, 5, -9] with
		// missingValue -9 keep only row 0, giving covariance 0. If no row is common, 0/0 yields
		// NaN.
		Matrix<C, C> result = new Matrix<C, C>(_columnHeaderObjects, _columnHeaderObjects);
		int n = _columns;
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				double sum = 0d;
				Matrix pairMatrix = getColumnAt(i).getPairwiseAvailableData(getColumnAt(j), missingValue);
				double mwi = pairMatrix.arithmeticMean(0, missingValue);
				double mwj = pairMatrix.arithmeticMean(1, missingValue);

				for (int k = 0; k < pairMatrix.rows(); k++) {
					double dataI = (Double) pairMatrix.get(k, 0);
					double dataJ = (Double) pairMatrix.get(k, 1);
					sum += (dataI - mwi) * (dataJ - mwj);
				}
				sum = sum / (double) pairMatrix.rows();
				result.set(i, j, sum);
			}
		}
		return result;
	}

	/**
	 * This library does not (yet) enable the use of Tuples or Sets to reduce a
	 * matrix to the data that is available in all rows that get returned. Rather,
	 * for each pair of vectors the maximum available data is used.
	 * 
	 * @param matrix
	 * @param missingValue
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected Matrix getPairwiseAvailableData(Matrix matrix, double missingValue) {
		// The first pass counts rows where column 0 of both matrices differs from missingValue, to
		// size the result. The second pass copies those pairs in order into a cnt x 2 matrix
		// without headers, this matrix's value in column 0 and the argument's in column 1; [1, -9,
		// 3] and [4, 5, -9] with -9 give the single row [1, 4]. A NaN missingValue excludes
		// nothing, since != against NaN is always true.
		int cnt = 0;
		for (int i = 0; i < _rows; i++) {
			if (((Double) get(i, 0)).doubleValue() != missingValue
					&& ((Double) matrix.get(i, 0)).doubleValue() != missingValue) {
				cnt += 1;
			}
		}
		Matrix result = new Matrix(cnt, 2);
		int k = 0;
		for (int i = 0; i < _rows; i++) {
			Double v1 = (Double) get(i, 0);
			Double v2 = (Double) matrix.get(i, 0);

			if ((v1).doubleValue() != missingValue && (v2).doubleValue() != missingValue) {
				result.set(k, 0, v1);
				result.set(k, 1, v2);
				k++;
			}
		}
		return result;
	}

	/**
	 * Divides the column sum by _rows; zero rows give 0.0/0, which is NaN.
	 */
	public double arithmeticMean(int column) {
		Contract.require(column < _columns, "column<_columns");
		return sum(column) / _rows;
	}

	public double sum(int column) {
		Contract.require(column < _columns, "column<_columns");
		double result = 0;
		for (int i = 0; i < _rows; i++) {
			result += _data[i][column];
		}
		return result;
	}

	/**
	 * Averages only cells not equal to ignoredValue; [2, -1, 4] with -1 gives 6/2 = 3. If every
	 * cell is ignored, 0.0/0 yields NaN.
	 */
	public double arithmeticMean(int column, double ignoredValue) {
		Contract.require(column < _columns, "column<_columns");
		double sum = 0;
		int computedRows = 0;
		for (int i = 0; i < _rows; i++) {
			double x = _data[i][column];
			if (x != ignoredValue) {
				computedRows += 1;
				sum += x;
			}
		}
		return sum / computedRows;
	}

	/**
	 * Sample variance with an n-1 denominator; [1,2,3] gives (1+0+1)/2 = 1.
	 */
	public double variance(int column) {
		Contract.require(column < _columns, "column<_columns");
		double result = 0d;
		double mean = arithmeticMean(column);
		for (int i = 0; i < _rows; i++) {
			result += Math.pow(_data[i][column] - mean, 2.0d);
		}
		result = result / (double) (_rows - 1.0d);
		return result;
	}

	/**
	 * Population variance with an n denominator; [1,2,3] gives 2/3.
	 */
	public double varianceP(int column) {
		Contract.require(column < _columns, "column<_columns");
		double result = 0d;
		double mean = arithmeticMean(column);
		for (int i = 0; i < _rows; i++) {
			result += Math.pow(_data[i][column] - mean, 2.0d);
		}
		result = result / (double) _rows;
		return result;
	}

	/**
	 * Population variance over the cells that are not ignored, with the mean filtered the same
	 * way; [1, -9, 3] with -9 gives mean 2 and (1+1)/2 = 1.
	 */
	public double varianceP(int column, double ignoredValue) {
		Contract.require(column < _columns, "column<_columns");
		double result = 0d;
		double mean = arithmeticMean(column, ignoredValue);
		int computedRows = 0;
		for (int i = 0; i < _rows; i++) {
			double x = _data[i][column];
			if (x != ignoredValue) {
				result += Math.pow(x - mean, 2.0d);
				computedRows += 1;
			}
		}
		result = (double) result / (double) computedRows;
		return result;
	}

	public double standardDeviation(int column) {
		Contract.require(column < _columns, "column<_columns");
		return Math.sqrt(variance(column));
	}

	public double standardDeviationP(int column) {
		Contract.require(column < _columns, "column<_columns");
		return Math.sqrt(varianceP(column));
	}

	public double standardDeviationP(int column, double ignoredValue) {
		Contract.require(column < _columns, "column<_columns");
		return Math.sqrt(varianceP(column, ignoredValue));
	}

	@SuppressWarnings("unchecked")
	private static Matrix diagonal(int rows, int columns, double value) {
		Matrix X = new Matrix(rows, columns);
		double[][] x = X.getArray();
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				x[i][j] = (i == j ? value : 0);
			}
		}
		return X;
	}

	/**
	 * Checks every cell with Double.isNaN and keeps scanning after a hit; infinities do not count.
	 */
	public boolean containsNaNValues() {
		boolean result = false;
		for (int i = 0; i < rows(); i++) {
			for (int j = 0; j < columns(); j++) {
				if (Double.isNaN(get(i, j))) {
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return MatrixTextRenderer.renderMatrixAsText(this, true, 5);
	}

	/**
	 * Maps each row header to its value in the given column. HashMap.put replaces earlier values,
	 * so duplicate row headers collapse to the later row.
	 */
	public Map<R, Double> toMap(int column) {
		Map<R, Double> result = new HashMap<R, Double>();
		List<R> rowHeaders = this.getRowHeaderObjects();
		for (int i = 0; i < rowHeaders.size(); i++) {
			R rowHeader = rowHeaders.get(i);
			result.put(rowHeader, this.get(i, column));
		}
		return result;
	}

	/**
	 * Each call builds a new decomposition from a clone, so later changes to this matrix do not
	 * affect a decomposition already made.
	 */
	public LuDecomposition getLuDecomposition() {
		return new LuDecompositionImpl(this);
	}

	public QrDecomposition getQrDecomposition() {
		return new QrDecompositionImpl(this);
	}

	/**
	 * Non-static inner class that packs L and U into _LU: multipliers below the diagonal with L's
	 * unit diagonal implied, and U on and above it. _pivotVector holds the row permutation and
	 * _pivotSign its parity.
	 */
	class LuDecompositionImpl implements LuDecomposition {

		/**
		 * Array for internal storage of decomposition.
		 * 
		 * @serial internal array storage.
		 */
		Matrix _LU;

		/**
		 * Pivot sign.
		 * 
		 * @serial pivot sign.
		 */
		int _pivotSign;

		/**
		 * Internal storage of pivot vector.
		 * 
		 * @serial pivot vector.
		 */
		int _pivotVector[];

		/**
		 * LU Decomposition
		 * 
		 * @param A
		 *            Rectangular matrix
		 */
		@SuppressWarnings("unchecked")
		public LuDecompositionImpl(Matrix A) // constructor
		{
			// For each column j it copies the column, subtracts dot products of earlier factors,
			// picks the largest absolute value at or below row j as pivot, swaps whole rows, and
			// divides the entries below the pivot by it.
			Contract.require(A.rows() >= A.columns(), "A.rows()>=A.columns()");
			// Use a "left-looking", dot-product, Crout/Doolittle algorithm.
			_LU = A.clone();
			double LUcolj[];
			double LUrowi[];
			double s;
			double t;
			int p;
			int i;
			int j;
			int k;
			int kmax;
			int v;
			double[][] LU = _LU.getArray();
			int m = A.rows();
			int n = A.columns();
			// The permutation starts as 0..m-1 with sign +1; each swap exchanges two entries and
			// flips the sign.
			_pivotVector = new int[m];
			for (i = 0; i < m; i++) {
				_pivotVector[i] = i;
			}
			_pivotSign = 1;
			LUcolj = new double[m];

			// Outer loop.

			for (j = 0; j < n; j++) {

				// Make a copy of the j-th column to localize references.

				for (i = 0; i < m; i++) {
					LUcolj[i] = LU[i][j];
				}

				// Apply previous transformations.

				for (i = 0; i < m; i++) {
					LUrowi = LU[i];

					// Most of the time is spent in the following dot product.

					kmax = Math.min(i, j);
					// Rows above the diagonal (i < j) subtract i terms and become U entries. Rows
					// at or below it subtract j terms, leaving pivot candidates and L values
					// before the division.
					s = 0.0;
					for (k = 0; k < kmax; k++) {
						s += LUrowi[k] * LUcolj[k];
					}

					// The value is written both to the matrix and to the column buffer, so the
					// pivot search sees the updated values.
					LUrowi[j] = LUcolj[i] -= s;
				}

				// Find pivot and exchange if necessary.

				p = j;
				// p becomes the first row with the largest absolute value from row j down; ties
				// keep the earlier row because > is strict.
				for (i = j + 1; i < m; i++) {
					if (Math.abs(LUcolj[i]) > Math.abs(LUcolj[p])) {
						p = i;
					}
				}
				if (p != j) {
					// Whole rows are swapped, including L multipliers already computed, so the
					// packed factors match the permutation.
					for (k = 0; k < n; k++) {
						t = LU[p][k];
						LU[p][k] = LU[j][k];
						LU[j][k] = t;
					}
					v = _pivotVector[p];
					_pivotVector[p] = _pivotVector[j];
					_pivotVector[j] = v;
					_pivotSign = -_pivotSign;
				}

				// Compute multipliers.

				if (j < m & LU[j][j] != 0.0) {
					// A zero pivot skips this division and leaves a zero on U's diagonal, which
					// isNonSingular later reports.
					for (i = j + 1; i < m; i++) {
						LU[i][j] /= LU[j][j];
					}
				}
			}
		}

		/**
		 * Is the matrix nonsingular?
		 * 
		 * @return true if U, and hence A, is nonsingular.
		 */
		@SuppressWarnings("unchecked")
		public boolean isNonSingular() {
			// Tests U's diagonal for exact zeros only; a tiny nonzero pivot counts as nonsingular.
			for (int j = 0; j < _LU.columns(); j++) {
				if ((Double) _LU.get(j, j) == 0)
					return false;
			}
			return true;
		}

		/**
		 * Determinant
		 * 
		 * @return det(A)
		 */
		@SuppressWarnings("unchecked")
		public double determinant() {
			// The determinant is the product of U's diagonal times the pivot sign; [[0,1],[1,0]]
			// needs one swap, giving sign -1 and diagonal 1, 1, so -1.
			Contract.require(_LU.rows() == _LU.columns(), "Matrix must be square.");
			double determinant = _pivotSign;
			for (int j = 0; j < _LU.columns(); j++) {
				determinant *= (Double) _LU.get(j, j);
			}
			return determinant;
		}

		/**
		 * Return lower triangular factor
		 * 
		 * @return L
		 */
		@SuppressWarnings("unchecked")
		public Matrix lowerTriangularFactor() {
			// Unpacks L: multipliers below the diagonal, 1 on it, 0 above, at the same size as
			// _LU.
			int rows = _LU.rows();
			int columns = _LU.columns();
			Matrix X = new Matrix(rows, columns);
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < columns; j++) {
					if (i > j) {
						X.set(i, j, _LU.get(i, j));
					} else if (i == j) {
						X.set(i, j, 1.0);
					} else {
						X.set(i, j, 0.0);
					}
				}
			}
			return X;
		}

		/**
		 * Return upper triangular factor
		 * 
		 * @return U
		 */
		@SuppressWarnings("unchecked")
		public Matrix upperTriangularFactor() {
			// Unpacks U from the diagonal and above; entries below are 0.
			int rows = _LU.rows();
			int columns = _LU.columns();
			Matrix X = new Matrix(rows, columns);
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < columns; j++) {
					if (i <= j) {
						X.set(i, j, _LU.get(i, j));
					} else {
						X.set(i, j, 0.0);
					}
				}
			}
			return X;
		}

		/**
		 * Return pivot permutation vector
		 * 
		 * @return piv
		 */
		public double[] pivotPermutationVector() {
			// Entry i names the original row now at position i, returned as a double.
			int rows = _LU.rows();
			double[] p = new double[rows];
			for (int i = 0; i < rows; i++) {
				p[i] = _pivotVector[i];
			}
			return p;
		}

		/**
		 * Solve A*X = B
		 * 
		 * @param B
		 *            A Matrix with as many rows as A and any number of columns.
		 * @return X so that L*U*X = B(piv,:)
		 * @throws MatrixException
		 *             if the row dimensions do not agree or the matrix is singular.
		 */

		@SuppressWarnings("unchecked")
		public Matrix solve(Matrix B) throws MatrixException {
			// Puts B's rows in pivot order, then runs forward substitution with the unit-diagonal
			// L and back substitution with U, for each column of B. For A [[2,0],[0,4]] and B
			// [[2],[8]] no swap occurs, and the back step gives [[1],[2]].
			if (B.rows() != _LU.rows()) {
				throw new MatrixException("Invalid matrix dimensions.");
			}
			if (!isNonSingular()) {
				throw new MatrixException("Matrix is singular.");
			}

			// Copy right hand side with pivoting
			int count = B.columns();
			// Picking rows through the pivot array yields a new matrix, so B itself is unchanged.
			Matrix X = B.submatrix(_pivotVector, 0, count - 1);
			int columns = _LU.columns();
			double[][] lu = _LU.getArray();
			// Solve L*Y = B(piv,:)
			for (int k = 0; k < columns; k++) {
				for (int i = k + 1; i < columns; i++) {
					for (int j = 0; j < count; j++) {
						X.set(i, j, (Double) X.get(i, j) - (Double) X.get(k, j) * lu[i][k]);
					}
				}
			}
			// Solve U*X = Y;
			for (int k = columns - 1; k >= 0; k--) {
				for (int j = 0; j < count; j++) {
					// The row is divided by U's diagonal before elimination moves upward; the
					// singularity check above rules out a zero divisor.
					X.set(k, j, (Double) X.get(k, j) / lu[k][k]);
				}
				for (int i = 0; i < k; i++) {
					for (int j = 0; j < count; j++) {
						X.set(i, j, (Double) X.get(i, j) - (Double) X.get(k, j) * lu[i][k]);
					}
				}
			}
			return X;
		}
	}

	/**
	 * Householder QR: _QR keeps the Householder vectors on and below the diagonal and R's strict
	 * upper part above it, while R's diagonal is kept apart in _Rdiag.
	 */
	class QrDecompositionImpl implements QrDecomposition {
		Matrix _QR;
		double[] _Rdiag;

		/**
		 * QR decomposition computed by Householder reflections
		 */
		public QrDecompositionImpl(Matrix A) {
			_QR = A.clone();
			double[][] qr = _QR.getArray();

			// Main loop.
			int m = A.rows();
			int n = A.columns();
			_Rdiag = new double[n];
			for (int k = 0; k < n; k++) {

				// Compute 2-norm of k-th column without under/overflow.

				double nrm = 0;
				// The norm of column k from row k down is built up pair by pair through
				// MathHelper.hypotenuse.
				for (int i = k; i < m; i++) {
					nrm = MathHelper.hypotenuse(nrm, qr[i][k]);
				}
				if (nrm != 0.0) {
					// Form k-th Householder vector.
					if (qr[k][k] < 0) {
						// nrm takes the sign of qr[k][k], so adding 1.0 below does not cancel and
						// lose precision.
						nrm = -nrm;
					}
					for (int i = k; i < m; i++) {
						qr[i][k] /= nrm;
					}
					qr[k][k] += 1.0;
					// Apply transformation to remaining columns.
					for (int j = k + 1; j < n; j++) {
						double s = 0.0;
						for (int i = k; i < m; i++) {
							s += qr[i][k] * qr[i][j];
						}
						// Applies the reflection to column j: s = -(v·a_j) / v_k, then a_j += s v.
						s = -s / qr[k][k];
						for (int i = k; i < m; i++) {
							qr[i][j] += s * qr[i][k];
						}
					}
				}
				// R's diagonal entry is -nrm; a column that is zero from row k down leaves 0 here,
				// which isFullRank reports.
				_Rdiag[k] = -nrm;
			}
		}

		/**
		 * Solve AX=rhs
		 * 
		 * @param rhs
		 * @return X
		 */
		@SuppressWarnings("unchecked")
		public Matrix solve(Matrix rhs) {
			// Applies the stored reflections to a clone of rhs to form Q^T B, back-substitutes
			// with R using _Rdiag as its diagonal, and returns the top n rows.
			Contract.require(rhs.rows() == _QR.rows(), "Matrix row dimensions must agree.");
			Contract.require(this.isFullRank(), "Matrix is rank deficient.");

			// Copy right hand side
			int count = rhs.columns();
			Matrix X = rhs.clone();
			int m = X.rows();
			int n = _QR.columns();
			double[][] qr = _QR.getArray();
			// Compute Y = transpose(Q)*B
			for (int k = 0; k < n; k++) {
				for (int j = 0; j < count; j++) {
					double s = 0.0;
					for (int i = k; i < m; i++) {
						s += qr[i][k] * X.get(i, j);
					}
					s = -s / qr[k][k];
					for (int i = k; i < m; i++) {
						X.set(i, j, (Double) X.get(i, j) + s * qr[i][k]);
					}
				}
			}
			// Solve R*X = Y;
			for (int k = n - 1; k >= 0; k--) {
				for (int j = 0; j < count; j++) {
					X.set(k, j, (Double) X.get(k, j) / _Rdiag[k]);
				}
				for (int i = 0; i < k; i++) {
					for (int j = 0; j < count; j++) {
						X.set(i, j, (Double) X.get(i, j) - (Double) X.get(k, j) * qr[i][k]);
					}
				}
			}
			// Rows n..m-1 hold the residual part and are dropped.
			return X.submatrix(0, n - 1, 0, count - 1);
		}

		/**
		 * Is the matrix full rank?
		 * 
		 * @return true if R, and hence A, has full rank.
		 */
		public boolean isFullRank() {
			// Tests only for exact zeros in _Rdiag.
			int columns = _QR.columns();
			for (int j = 0; j < columns; j++) {
				if (_Rdiag[j] == 0) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Return the upper triangular factor
		 * 
		 * @return R
		 */
		@SuppressWarnings("unchecked")
		public Matrix upperTriangularFactor() {
			// Builds the n x n R with _Rdiag on the diagonal and the stored entries above it.
			int n = _QR.columns();
			Matrix X = new Matrix(n, n);
			double[][] x = X.getArray();
			double[][] qr = _QR.getArray();
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < n; j++) {
					if (i < j) {
						x[i][j] = qr[i][j];
					} else if (i == j) {
						x[i][j] = _Rdiag[i];
					} else {
						x[i][j] = 0.0;
					}
				}
			}
			return X;
		}

		/**
		 * Generate and return the (economy-sized) orthogonal factor
		 * 
		 * @return Q
		 */
		@SuppressWarnings("unchecked")
		public Matrix orthogonalFactor() {
			// Builds the m x n economy Q from the first n columns of the identity by applying the
			// reflections from last to first; a reflection whose qr[k][k] is 0 is skipped.
			Matrix X = new Matrix(_QR.rows(), _QR.columns());
			double[][] x = X.getArray();
			double[][] qr = _QR.getArray();
			for (int k = _QR.columns() - 1; k >= 0; k--) {
				for (int i = 0; i < _QR.rows(); i++) {
					x[i][k] = 0.0;
				}
				x[k][k] = 1.0;
				for (int j = k; j < _QR.columns(); j++) {
					if (qr[k][k] != 0) {
						double s = 0.0;
						for (int i = k; i < _QR.rows(); i++) {
							s += qr[i][k] * x[i][j];
						}
						s = -s / qr[k][k];
						for (int i = k; i < _QR.rows(); i++) {
							x[i][j] += s * qr[i][k];
						}
					}
				}
			}
			return X;
		}
	}
}
