/*
 * Checks that BasicErProcessor fills a missing cell from the nearest complete row. The fixture is
 * a 5x5 matrix where -1 marks missing values in rows 0 and 1.
 */
package de.solrirel.missingvalues.algorithms;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.missingvalues.IMissingValueAlgorithm;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * Tests for the {@link BasicErProcessor}
 */
public class BasicErProcessor_Test extends TestCase {

	private Matrix<String, IManifestVariable> _matrix;
	
	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		List<IManifestVariable> mvList = new ArrayList<IManifestVariable>();
		for(int i = 0; i < 5; i++) {
			final String name = "MV " + i;
			mvList.add(new IManifestVariable() {
				public String getCaption() {
					return name;
				}
			});
		}
		List<String> rowHeaderList = new ArrayList<String>();
		for(int i = 0; i < 5; i++) {
			rowHeaderList.add(i + "");
		}
		// Values are set column by column. Row 0 reads -1,2,3,4,5, row 1 has its gap in column 3,
		// and rows 2, 3 and 4 are complete.
		_matrix = new Matrix<String, IManifestVariable>(rowHeaderList, mvList);
		_matrix.set(0, 0, -1.0d);
		_matrix.set(1, 0, 4.0d);
		_matrix.set(2, 0, 3.0d);
		_matrix.set(3, 0, 1.0d);
		_matrix.set(4, 0, 5.0d);
		_matrix.set(0, 1, 2.0d);
		_matrix.set(1, 1, 4.0d);
		_matrix.set(2, 1, 2.0d);
		_matrix.set(3, 1, 1.0d);
		_matrix.set(4, 1, 4.0d);
		_matrix.set(0, 2, 3.0d);
		_matrix.set(1, 2, 4.0d);
		_matrix.set(2, 2, 3.0d);
		_matrix.set(3, 2, 1.0d);
		_matrix.set(4, 2, 3.0d);
		_matrix.set(0, 3, 4.0d);
		_matrix.set(1, 3, -1.0d);
		_matrix.set(2, 3, 4.0d);
		_matrix.set(3, 3, 1.0d);
		_matrix.set(4, 3, 1.0d);
		_matrix.set(0, 4, 5.0d);
		_matrix.set(1, 4, 4.0d);
		_matrix.set(2, 4, 5.0d);
		_matrix.set(3, 4, 1.0d);
		_matrix.set(4, 4, 5.0d);

		super.setUp();
	}

	/*
	 * Test method for 'de.solrirel.missingvalues.algorithms.BasicErProcessor.
	 * process(Matrix, double, IProgressMonitor)'
	 */
	public void testProcessMissingValues() {
		
		IMissingValueAlgorithm processor = new BasicErProcessor();
		assertNotNull(processor);
		// process overwrites missing cells in the matrix it receives, so a clone is passed and
		// _matrix stays unchanged for the printout.
		Matrix m = processor.process(_matrix.clone(), -1, null);
		System.out.println(_matrix.toString());
		System.out.println(m.toString());
		
		// Skipping column 0, row 0 has squared distance 0 to row 2, 30 to row 4 and 13 to row 3
		// (rows 2, 4, 3 hold 3,2,3,4,5 / 5,4,3,1,5 / 1,1,1,1,1). Only rows at the minimum distance
		// are averaged, so column 0 gets row 2's value 3.
		assertEquals(3d, m.get(0, 0));
	}
}
