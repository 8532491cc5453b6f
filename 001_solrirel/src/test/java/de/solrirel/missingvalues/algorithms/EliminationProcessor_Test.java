/*
 * Checks that EliminationProcessor keeps only the rows without the missing marker -1 and keeps
 * them in their original order. The 9x4 fixture has four complete rows, 0, 3, 5 and 8, and five
 * rows with at least one gap, including row 7, where every cell is missing.
 */
package de.solrirel.missingvalues.algorithms;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.missingvalues.IMissingValueAlgorithm;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * Tests for the class EliminationProcessor
 */
public class EliminationProcessor_Test extends TestCase {
	
	private Matrix<String, IManifestVariable> _matrix;
	
	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		List<IManifestVariable> mvList = new ArrayList<IManifestVariable>();
		for(int i = 0; i < 4; i++) {
			final String name = "MV " + i;
			mvList.add(new IManifestVariable() {
				public String getCaption() {
					return name;
				}
			});
		}
		List<String> rowHeaderList = new ArrayList<String>();
		for(int i = 0; i < 9; i++) {
			rowHeaderList.add(i + "");
		}
		// Cells are set column by column, so row 0 reads 3,1,1,3, row 3 reads 5,2,3,3, row 5 reads
		// 5,2,4,7 and row 8 reads 5,4,2,1.
		_matrix = new Matrix<String, IManifestVariable>(rowHeaderList, mvList);
		_matrix.set(0, 0, 3.0d);
		_matrix.set(1, 0, 1.0d);
		_matrix.set(2, 0, 2.0d);
		_matrix.set(3, 0, 5.0d);
		_matrix.set(4, 0, 4.0d);
		_matrix.set(5, 0, 5.0d);
		_matrix.set(6, 0, 1.0d);
		_matrix.set(7, 0, -1.0d);
		_matrix.set(8, 0, 5.0d);
		_matrix.set(0, 1, 1.0d);
		_matrix.set(1, 1, -1.0d);
		_matrix.set(2, 1, -1.0d);
		_matrix.set(3, 1, 2.0d);
		_matrix.set(4, 1, 1.0d);
		_matrix.set(5, 1, 2.0d);
		_matrix.set(6, 1, -1.0d);
		_matrix.set(7, 1, -1.0d);
		_matrix.set(8, 1, 4.0d);
		_matrix.set(0, 2, 1.0d);
		_matrix.set(1, 2, 2.0d);
		_matrix.set(2, 2, -1.0d);
		_matrix.set(3, 2, 3.0d);
		_matrix.set(4, 2, -1.0d);
		_matrix.set(5, 2, 4.0d);
		_matrix.set(6, 2, 1.0d);
		_matrix.set(7, 2, -1.0d);
		_matrix.set(8, 2, 2.0d);
		_matrix.set(0, 3, 3.0d);
		_matrix.set(1, 3, 3.0d);
		_matrix.set(2, 3, -1.0d);
		_matrix.set(3, 3, 3.0d);
		_matrix.set(4, 3, -1.0d);
		_matrix.set(5, 3, 7.0d);
		_matrix.set(6, 3, 1.0d);
		_matrix.set(7, 3, -1.0d);
		_matrix.set(8, 3, 1.0d);
		
		super.setUp();
	}

	/*
	 * Test method for 'de.solrirel.missingvalues.algorithms.EliminationProcessor.
	 * process(Matrix, double, IProgressMonitor)'
	 */
	public void testProcessMissingValues() {
		
		IMissingValueAlgorithm processor = new EliminationProcessor();
		assertNotNull(processor);
		// A clone is passed so that the printout at the end shows the input next to the result.
		Matrix m = processor.process(_matrix.clone(), -1, null);
		assertEquals(4, m.columns());
		// Nine rows minus the five incomplete ones leaves four. The column count stays at 4
		// because elimination only drops rows.
		assertEquals(4, m.rows());
		// Result row i is the i-th complete source row, in the order 0, 3, 5, 8, so column 0 reads
		// 3, 5, 5, 5.
		assertEquals(3d, m.get(0, 0));
		assertEquals(5d, m.get(1, 0));
		assertEquals(5d, m.get(2, 0));
		assertEquals(5d, m.get(3, 0));
		assertEquals(1d, m.get(0, 1));
		assertEquals(2d, m.get(1, 1));
		assertEquals(2d, m.get(2, 1));
		assertEquals(4d, m.get(3, 1));
		assertEquals(1d, m.get(0, 2));
		assertEquals(3d, m.get(1, 2));
		assertEquals(4d, m.get(2, 2));
		assertEquals(2d, m.get(3, 2));
		assertEquals(3d, m.get(0, 3));
		assertEquals(3d, m.get(1, 3));
		assertEquals(7d, m.get(2, 3));
		assertEquals(1d, m.get(3, 3));
		
		System.out.println(_matrix.toString());
		System.out.println(m.toString());
	}
}
