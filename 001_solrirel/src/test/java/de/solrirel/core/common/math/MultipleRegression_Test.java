/*
 * Checks MultipleRegression against two hand-built 3×3 systems, comparing solve and
 * getCoefficients with expected coefficient vectors through Matrix equality, and verifies that
 * getCoefficients hands back a fresh copy on each call.
 */
package de.solrirel.core.common.math;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.common.matrix.MatrixException;

import junit.framework.TestCase;

/**Unit tests for {@link MultipleRegression}*/
public class MultipleRegression_Test extends TestCase
{	@Override
    public void setUp()
	{	// 1st test.
        // The regression requires y to have one column, so the second constructor argument is the
        // column count: x1 is 3×3, and y1 and b1 are three-value column vectors.
        _x1 = new Matrix(new double[] { 1, 4, 3, 2, 3, 2, 1, 3, 4 }, 3);
        _y1 = new Matrix(new double[] { 4, 2, 3 }, 1);
        _b1 = new Matrix(new double[] { 0, 1,0.5}, 1);

        // 2nd test.
        _x2 = new Matrix(new double[] { 1, 0, 2, 0, 2, 3, 4, 1, 3 }, 3);
        _y2 = new Matrix(new double[] { 2, 0, 1 }, 1);
        _b2 = new Matrix(new double[] { 1.0/8, -10.0/8,-4.0/8}, 1);
    }

	public void testGetCoefficients() throws MatrixException
	{			
        // 1st test.
        MultipleRegression mr1 = new MultipleRegression(_y1, _x1);
        assertEquals(mr1.getCoefficients(), _b1);

        // 2nd test.
        MultipleRegression mr2 = new MultipleRegression(_y2, _x2);
        assertEquals(mr2.getCoefficients(), _b2);

        // Make sure the coefficients are not referenced.
        assertTrue(mr2.getCoefficients() != mr2.getCoefficients());
        // Equal values but different objects confirm that the returned matrix is a clone of the
        // cached result.
        assertEquals(mr2.getCoefficients(), mr2.getCoefficients());
    }
	
	public void testSolve() throws MatrixException
	{	Matrix result1=(new MultipleRegression(_y1,_x1)).solve();
		assertEquals(result1,_b1);
		Matrix result2=(new MultipleRegression(_y2,_x2)).solve();
		assertEquals(result2,_b2);
	}
	
    private Matrix _x1, _y1, _b1;

    private Matrix _x2, _y2, _b2;		
}
