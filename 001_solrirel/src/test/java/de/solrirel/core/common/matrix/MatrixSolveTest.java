/*
 * Checks that solve with a non-square coefficient matrix returns a two-row solution whose two
 * entries each equal 1 within 1e-9.
 */
package de.solrirel.core.common.matrix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatrixSolveTest {

	@Test
	public void nonSquareSolveGivesLeastSquaresSolution() throws MatrixException {
		Matrix a = new Matrix(new double[] { 1, 0, 0, 1, 1, 1 }, 2);
		Matrix b = new Matrix(new double[] { 1, 1, 2 }, 1);
		Matrix x = a.solve(b);
		assertEquals(2, x.rows());
		assertEquals(1.0, x.get(0, 0), 1e-9);
		assertEquals(1.0, x.get(1, 0), 1e-9);
	}
}
