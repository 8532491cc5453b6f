/*
 * JUnit 3 tests for the row operations of the double-valued Matrix: appending rows, deleting rows
 * and taking out a single row, as in-place and copying variants. setUp rebuilds a 7x4 fixture
 * before every test method, so tests that change _matrix in place do not affect each other. Each
 * test prints the matrices it works with and then checks row counts, row headers and cell values.
 */
package de.solrirel.core.common.matrix;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class Matrix_Test extends TestCase {

	/**
	 * Rebuilt by setUp for each test; row i holds the value i in all four columns.
	 */
	private Matrix<String, String> _matrix;

	@Override
	protected void setUp() throws Exception {
		// Column headers DATA:0 to DATA:3; the matrices appended in the tests use the same four
		// headers.
		List<String> mvList = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			mvList.add("DATA:" + i);
		}

		// Row headers are the strings "0" to "6", which the delete tests later look for with
		// contains.
		List<String> rowHeaderList = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			rowHeaderList.add(String.valueOf(i));
		}

		_matrix = new Matrix<>(rowHeaderList, mvList);

		// Every cell of row i gets the value i, so after rows are removed a cell's value shows
		// which original row it came from.
		_matrix.set(0, 0, 0.0d);
		_matrix.set(1, 0, 1.0d);
		_matrix.set(2, 0, 2.0d);
		_matrix.set(3, 0, 3.0d);
		_matrix.set(4, 0, 4.0d);
		_matrix.set(5, 0, 5.0d);
		_matrix.set(6, 0, 6.0d);

		_matrix.set(0, 1, 0.0d);
		_matrix.set(1, 1, 1.0d);
		_matrix.set(2, 1, 2.0d);
		_matrix.set(3, 1, 3.0d);
		_matrix.set(4, 1, 4.0d);
		_matrix.set(5, 1, 5.0d);
		_matrix.set(6, 1, 6.0d);

		_matrix.set(0, 2, 0.0d);
		_matrix.set(1, 2, 1.0d);
		_matrix.set(2, 2, 2.0d);
		_matrix.set(3, 2, 3.0d);
		_matrix.set(4, 2, 4.0d);
		_matrix.set(5, 2, 5.0d);
		_matrix.set(6, 2, 6.0d);

		_matrix.set(0, 3, 0.0d);
		_matrix.set(1, 3, 1.0d);
		_matrix.set(2, 3, 2.0d);
		_matrix.set(3, 3, 3.0d);
		_matrix.set(4, 3, 4.0d);
		_matrix.set(5, 3, 5.0d);
		_matrix.set(6, 3, 6.0d);

		super.setUp();
	}

	/**
	 * Appends a two-row matrix through the copying variant and checks the returned matrix.
	 */
	public void testAppendAndCloneRow() {
		System.out.println("\n \n==Test of Method AppendAndClone ==");
		System.out.println("Initialisierte Matrix");
		System.out.println(_matrix.toString());
		System.out.println("");

		/* erzeuge neue Matrix */
		List<String> mvList = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			mvList.add("DATA:" + i);
		}

		List<String> rowHeaderList = new ArrayList<>();
		rowHeaderList.add("1a");
		rowHeaderList.add("1b");

		Matrix<String, String> appendMatrix = new Matrix<>(rowHeaderList, mvList);

		appendMatrix.set(0, 0, 111d);
		appendMatrix.set(0, 1, 222d);
		appendMatrix.set(0, 2, 333d);
		appendMatrix.set(0, 3, 444d);

		appendMatrix.set(1, 0, 11d);
		appendMatrix.set(1, 1, 22d);
		appendMatrix.set(1, 2, 33d);
		appendMatrix.set(1, 3, 44d);

		// The 7-row fixture plus the 2 appended rows gives 9 rows; the first appended row lands at
		// index 7, so its column 1 holds 222.
		Matrix<String, String> result = _matrix.appendAndcloneRow(appendMatrix);
		System.out.println(appendMatrix.toString());
		System.out.println(result.toString());

		assertEquals(result.rows(), 9);
		assertEquals(result.get(7, 1), Double.valueOf(222d));
	}

	public void testAppendRow() {
		System.out.println("\n \n==Test of Method Append ==");
		System.out.println("Initialisierte Matrix");
		System.out.println(_matrix.toString());
		System.out.println("");

		/* erzeuge neue Matrix */
		List<String> mvList = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			mvList.add("DATA:" + i);
		}

		List<String> rowHeaderList = new ArrayList<>();
		rowHeaderList.add("1a");
		rowHeaderList.add("1b");

		Matrix<String, String> appendMatrix = new Matrix<>(rowHeaderList, mvList);

		appendMatrix.set(0, 0, 111d);
		appendMatrix.set(0, 1, 222d);
		appendMatrix.set(0, 2, 333d);
		appendMatrix.set(0, 3, 444d);

		appendMatrix.set(1, 0, 11d);
		appendMatrix.set(1, 1, 22d);
		appendMatrix.set(1, 2, 33d);
		appendMatrix.set(1, 3, 44d);

		// appendRow changes _matrix itself, so the same 9-row and 222 checks run against the
		// fixture.
		_matrix.appendRow(appendMatrix);
		System.out.println(_matrix.toString());

		assertEquals(_matrix.rows(), 9);
		assertEquals(_matrix.get(7, 1), Double.valueOf(222d));
	}

	public void testDeleteAndCloneRow() {
		System.out.println("-\n\n==Test of Method DeleteAndClone ==");
		System.out.println("Initialisierte Matrix");
		System.out.println(_matrix.toString());
		System.out.println("");

		List<String> mvList = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			mvList.add("DATA:" + i);
		}

		List<String> rowHeaderList = new ArrayList<>();
		rowHeaderList.add("1a");

		// Deleting index 0 drops header "0", leaving rows "1" to "6" at indices 0 to 5.
		Matrix<String, String> result = _matrix.deleteRowAndClone(0);
		assertEquals(result.rows(), 6);

		/* wiederholt ausführen */
		System.out.println(result.toString());
		// Index 5 of the 6-row result holds header "6", so after this call neither "0" nor "6"
		// remains.
		result = result.deleteRowAndClone(5);
		assertEquals(result.rows(), 5);
		System.out.println(result.toString());

		List headers = result.getRowHeaderObjects();

		assertEquals(false, headers.contains("0"));
		assertEquals(false, headers.contains("6"));

	}

	public void testDeleteRow() {
		System.out.println("-\n\n==Test of Method removeRow() ==");
		System.out.println("Initialisierte Matrix");
		System.out.println(_matrix.toString());
		System.out.println("");

		List<String> mvList = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			mvList.add("DATA:" + i);
		}

		List<String> rowHeaderList = new ArrayList<>();
		rowHeaderList.add("1a");

		// Removing index 0 leaves rows "1" to "6"; the later removeRow(5) then drops row "6".
		_matrix.removeRow(0);
		assertEquals(_matrix.rows(), 6);

		/* wiederholt ausführen */
		System.out.println("Remove again");
		System.out.println(_matrix.toString());
		_matrix.removeRow(5);
		assertEquals(_matrix.rows(), 5);
		System.out.println(_matrix.toString());

		System.out.println("Remove again row 3");
		// Among the remaining rows "1" to "5", index 2 holds header "3", leaving rows 1, 2, 4 and
		// 5.
		_matrix.removeRow(2);
		System.out.println(_matrix.toString());
		assertEquals(_matrix.rows(), 4);

		List headers = _matrix.getRowHeaderObjects();

		assertEquals(false, headers.contains("0"));
		assertEquals(false, headers.contains("6"));
		assertEquals(false, headers.contains("3"));

		assertEquals(false, _matrix.get(3, 3).doubleValue() == 3.3d);
		// Index 1 now holds original row 2, so each of its four cells must be 2.
		assertEquals(Double.valueOf(2d), _matrix.get(1, 0));
		assertEquals(Double.valueOf(2d), _matrix.get(1, 1));
		assertEquals(Double.valueOf(2d), _matrix.get(1, 2));
		assertEquals(Double.valueOf(2d), _matrix.get(1, 3));
	}

	public void testGetRowAt() {
		System.out.println("==Test of Method GetRowAt ==");
		System.out.println("Initialisierte Matrix");
		System.out.println(_matrix.toString());
		System.out.println("");

		// getRowAt(2) returns a one-row matrix, while the fixture keeps its 7 rows.
		Matrix<String, String> result = _matrix.getRowAt(2);
		System.out.println(result.toString());

		assertEquals(result.rows(), 1);
		// Ursprungsmatrix
		assertEquals(_matrix.rows(), 7);

		// Every cell of the copied row comes from original row 2 and so equals 2.
		assertEquals(result.get(0, 0), Double.valueOf(2d));
		assertEquals(result.get(0, 1), Double.valueOf(2d));
		assertEquals(result.get(0, 2), Double.valueOf(2d));
		assertEquals(result.get(0, 3), Double.valueOf(2d));
	}

}
