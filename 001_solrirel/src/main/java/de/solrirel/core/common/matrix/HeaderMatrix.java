package de.solrirel.core.common.matrix;

import de.solrirel.core.common.helpers.IStringRepresentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;

/**
 * Abstract class for general purpose header matrices. May be inherited of all
 * specialised matrices, which do support specialised functionality. The aim is,
 * to provide generalised rendering and conversion logic in leaf classes. Note
 * that matrices can be incomplete (there are row/column combinations for which
 * we are unable to provide valid indizes).
 */
public abstract class HeaderMatrix<R, C, T extends Number> implements Cloneable, IAdaptable {

	/**
	 * Header lists are held as unmodifiable views of the list passed in. Changes the caller makes
	 * to that list still show through.
	 */
	protected List<R> _rowHeaderObjects;
	protected List<C> _columnHeaderObjects;
	/**
	 * Only constructors set the sizes. The header setters leave them unchanged, so a replacement
	 * header list must keep the same length.
	 */
	int _rows;
	int _columns;
	String _leftCornerDescription;

	public HeaderMatrix() {
		_leftCornerDescription = "";
	}

	/**
	 * Sets up a header matrix by specifying the size of the matrix and determining
	 * the columns from a list.
	 */
	public HeaderMatrix(int rows, List<C> columnHeaderObjects) {
		this();

		// These checks run only when assertions are enabled. Without them, a zero size passes
		// unchecked.
		assert rows > 0 : "rows>0";
		assert columnHeaderObjects != null : "columnHeaderObjects!=null";
		assert columnHeaderObjects.size() > 0 : "columnHeaderObjects.size()>0";

		_columnHeaderObjects = Collections.unmodifiableList(columnHeaderObjects);		
		_columns = columnHeaderObjects.size();

		// Null placeholders keep the header list as long as the row count. The text renderer shows
		// a generated label for them.
		List<R> tmp = new ArrayList<R>(rows);
		for(int i=0; i<rows; i++) {
			tmp.add(null);
		}
		_rowHeaderObjects = Collections.unmodifiableList(tmp);
		_rows = rows;
	}

	/**
	 * Sets up a header matrix by specifying the size of the matrix and determining
	 * the rows from a list.
	 */
	public HeaderMatrix(List<R> rowHeaderObjects, int columns) {
		this();

		assert rowHeaderObjects != null : "rowHeaderObjects!=null";
		assert rowHeaderObjects.size() > 0 : "rowHeaderObjects.size()>0";
		assert columns > 0 : "columns>0";
		
		_rowHeaderObjects = Collections.unmodifiableList(rowHeaderObjects);
		_rows = rowHeaderObjects.size();

		List<C> tmp = new ArrayList<C>(columns);
		for(int i=0; i<columns; i++) {
			tmp.add(null);
		}
		_columnHeaderObjects = Collections.unmodifiableList(tmp);
		_columns = columns;
	}

	/**
	 * Sets up a header matrix by specifying the size of the matrix and determining
	 * the rows and columns from lists.
	 */
	public HeaderMatrix(List<R> rowHeaderObjects, List<C> columnHeaderObjects) {
		this();
		assert rowHeaderObjects != null : "rowHeaderObjects!=null";
		assert columnHeaderObjects != null : "columnHeaderObjects!=null";
		assert rowHeaderObjects.size() > 0 : "rowHeaderObjects.size()>0";
		assert columnHeaderObjects.size() > 0 : "columnHeaderObjects.size()>0";
		
		_rowHeaderObjects = Collections.unmodifiableList(rowHeaderObjects);	
		_columnHeaderObjects = Collections.unmodifiableList(columnHeaderObjects);		
		_rows = rowHeaderObjects.size();
		_columns = columnHeaderObjects.size();
	}

	/**
	 * Sets up a header matrix by specifying the size of the matrix and creating
	 * the header lists (filled with nulls) based on the size information provided.
	 */
	public HeaderMatrix(int rows, int columns) {
		this();
		
		assert rows > 0 : "rows>0";
		assert columns > 0 : "columns>0";
		
		_rows = rows;
		_columns = columns;
		
		List<R> tmpR = new ArrayList<R>(rows);
		List<C> tmpC = new ArrayList<C>(columns);
		for(int i=0; i<rows; i++) {
			tmpR.add(null);
		}
		for(int i=0; i<columns; i++) {
			tmpC.add(null);
		}

		_rowHeaderObjects = Collections.unmodifiableList(tmpR);
		_columnHeaderObjects = Collections.unmodifiableList(tmpC);
	}

	/**
	 * Gets the value from the matrix by providing the header objects for the
	 * appropriate row and column (that will be searched).
	 */
	public T getByHeaders(R row, C column) {
		int rowObjectPos = this.getRowIndex(row);
		int colObjectPos = this.getColumnIndex(column);

		// With assertions disabled, a header that is not found reaches get as index -1.
		assert rowObjectPos != -1 : "rowObjectPos!=-1";
		assert colObjectPos != -1 : "colObjectPos!=-1";
		
		return this.get(rowObjectPos, colObjectPos);
	}

	/**
	 * Gets the value from the matrix by providing zero based row/column indices.
	 */
	public abstract T get(int row, int column);

	/**
	 * Sets the values by providing zero based row/column indices.
	 */
	public abstract void set(int row, int column, T value);

	/**
	 * Sets the value in the matrix by providing the header objects for the
	 * appropriate row and column (that will be searched).
	 */
	public void setByHeaders(R row, C column, T value) {
		int rowObjectPos = this.getRowIndex(row);
		int colObjectPos = this.getColumnIndex(column);
		
		assert rowObjectPos != -1 : "rowObjectPos!=-1";
		assert colObjectPos != -1 : "colObjectPos!=-1";
		
		this.set(rowObjectPos, colObjectPos, value);
	}

	/**
	 * Gets the number of rows in the matrix.
	 */
	public int rows() {
		return _rows;
	}

	/**
	 * Gets the number of columns in the matrix.
	 */
	public int columns() {
		return _columns;
	}

	/**
	 * Gets columns header objects.
	 */
	public List<C> getColumnHeaderObjects() {
		return _columnHeaderObjects;
	}

	/**
	 * Gets row header objects.
	 */
	public List<R> getRowHeaderObjects() {
		return _rowHeaderObjects;
	}

	/**
	 * Sets row header objects.
	 */
	public void setRowHeaderObjects(List<R> rowHeaderObjects) {
		// The new list's size is not compared with the row count.
		assert rowHeaderObjects != null : "rowHeaderObjects!=null";		
		assert rowHeaderObjects.size() > 0 : "rowHeaderObjects.size()>0";		
		
		_rowHeaderObjects = Collections.unmodifiableList(rowHeaderObjects);
	}

	/**
	 * Sets column header objects.
	 */
	public void setColumnHeaderObjects(List<C> columnHeaderObjects) {
		assert columnHeaderObjects != null : "columnHeaderObjects!=null";		
		assert columnHeaderObjects.size() > 0 : "columnHeaderObjects.size()>0";
		
		_columnHeaderObjects = Collections.unmodifiableList(columnHeaderObjects);
	}

	/**
	 * Gets the text description attached to the left corner of the matrix (the
	 * area above the row headers and next to the column headers)
	 */
	public String getLeftCornerDescription() {
		return _leftCornerDescription;
	}

	/**
	 * Sets the text description attached to the left corner of the matrix (the
	 * area above the row headers and next to the column headers)
	 */
	public void setLeftCornerDescription(String leftCornerDescription) {
		_leftCornerDescription = leftCornerDescription;
	}

	/**
	 * Gets the index of the column whose header is the very object provided.
	 */
	public int getColumnIndex(C columnHeader) {
		// Matching is by identity (==), not equals, so an equal but distinct object gives -1. The
		// first match wins for duplicates, and a null argument matches the first null placeholder.
		int colObjectPos = -1;
		for(int i=0; i<_columnHeaderObjects.size() && colObjectPos == -1; i++) {
			C columnHeaderObject = _columnHeaderObjects.get(i);
			if(columnHeaderObject == columnHeader) colObjectPos = i;
		}
		return colObjectPos;
	}

	/**
	 * Gets the index of the row whose header is the very object provided.
	 */
	public int getRowIndex(R rowHeader) {
		int rowObjectPos = -1;
		for(int i=0; i<_rowHeaderObjects.size() && rowObjectPos == -1; i++) {
			R rowHeaderObject = _rowHeaderObjects.get(i);
			if(rowHeaderObject == rowHeader) rowObjectPos = i;
		}
		return rowObjectPos;
	}
	
	/**
	 * Gets adapter for type of interrogation provided.
	 */	
	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) {
		// Only the string representation is answered here. Every other adapter type goes to the
		// Eclipse adapter manager.
		if(adapter == IStringRepresentation.class) {
			return new IStringRepresentation() {
				@Override
		        public String getStringRepresentation(boolean renderZerosHint, int decimalPlacesHint) {
					return MatrixTextRenderer.renderMatrixAsText(HeaderMatrix.this, renderZerosHint, decimalPlacesHint);
				}
			};
		} else return Platform.getAdapterManager().getAdapter(this, adapter);
	}
}
