package de.solrirel.missingvalues.algorithms;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.missingvalues.IMissingValueAlgorithm;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * Testcase for testing {@link RowSelectionProcessor}. 
 *
 */
public class RowSelectionProcessor_Test extends TestCase {
	
	/**
	 * The matrix that will used for testing the processor.
	 */
	private Matrix<String, IManifestVariable> _matrix;
	

	/**
	 * The setUp method prepares the &quot;source matrix&quot; that will used for testing the processor.
	 */

	@Override
	protected void setUp() throws Exception {
		// Six manifest variables form the columns MV 0 to MV 5.
		List<IManifestVariable> mvList = new ArrayList<IManifestVariable>();
		for (int i=0; i<6;i++){
			final String name = "MV "+i;
			mvList.add(new IManifestVariable() {
				public String getCaption() {
					return name;
				}
			});
		}
		
		List<String> rowHeaderList = new ArrayList<String>();
		for (int i = 0; i<6;i++){
			rowHeaderList.add(String.valueOf(i));
		}
		
		_matrix = new Matrix<String, IManifestVariable>(rowHeaderList,mvList);
		
		// Missing cells (-1) per row: row 1 has 1 of 6, row 2 has 5 of 6, row 4 has 2 of 6; rows
		// 0, 3 and 5 are complete.
		_matrix.set(0, 0, 2d);
		_matrix.set(1, 0, 1d);		
		_matrix.set(2, 0, -1d);
		_matrix.set(3, 0, 5d);
		_matrix.set(4, 0, 4d);		
		_matrix.set(5, 0, 5d);

		_matrix.set(0, 1, 2d);
		_matrix.set(1, 1, -1d);
		_matrix.set(2, 1, -1d);
		_matrix.set(3, 1, 2d);
		_matrix.set(4, 1, 1d);
		_matrix.set(5, 1, 2d);
		
		_matrix.set(0, 2,1d);
		_matrix.set(1, 2, 2d);
		_matrix.set(2, 2, -1d);
		_matrix.set(3, 2, 3d);
		_matrix.set(4, 2, -1d);
		_matrix.set(5, 2, 4d);
		
		_matrix.set(0, 3,3d);
		_matrix.set(1, 3, 3d);
		_matrix.set(2, 3, -1d);
		_matrix.set(3, 3, 3d);
		_matrix.set(4, 3, -1d);
		_matrix.set(5, 3, 7d);
		
		_matrix.set(0, 4,5d);
		_matrix.set(1, 4, 5d);
		_matrix.set(2, 4, 3d);
		_matrix.set(3, 4, 6d);
		_matrix.set(4, 4, 1d);
		_matrix.set(5, 4,3d);
		
		_matrix.set(0, 5,5d);
		_matrix.set(1, 5, 5d);
		_matrix.set(2, 5, -1d);
		_matrix.set(3, 5, 6d);
		_matrix.set(4, 5, 6d);
		_matrix.set(5, 5,1d);
		
		super.setUp();
	}
	
	/**
	 * This test checks, if the processor fills missing values . <br>
	 * <br>
	 * These steps will be performed:
	 * <ul>
	 * 	<li>Creating the <code>Processor</code></li>
	 * 	<li>Filling the missing values in <code>_matrix</code></li>
	 * 	<li>Compare the values to expectations</li>
	 * </ul>
	 */
	
	public void testProcessMissingValues(){
		
		IMissingValueAlgorithm processor = new RowSelectionProcessor();
		assertNotNull(processor);
		
		// The expectations assume no stored bounds, so the defaults 30 and 70 apply: row 2 at
		// 83.3% is dropped, row 1 at 16.7% takes nearest-row values and row 4 at 33.3% takes
		// column means.
		Matrix m = processor.process(_matrix.clone(),-1.0,null);
		assertEquals(6,m.columns());
		// Output rows are input rows 0, 1, 3, 4 and 5, so output row 3 is input row 4.
		assertEquals(5,m.rows());
		
		
		//Column 0
		assertEquals(new Double(2d),m.get(0, 0));
		assertEquals(new Double(1d),m.get(1, 0));
		assertEquals(new Double(5d),m.get(2, 0));
		assertEquals(new Double(4d),m.get(3, 0));
		assertEquals(new Double(5d),m.get(4, 0));
		
		//Column 1
		assertEquals(new Double(2d),m.get(0, 1));
		// Input row 1 lacks MV 1; over its other columns its squared distance is 2 to complete row
		// 0, 19 to row 3 and 56 to row 5, so row 0's value 2 is used.
		assertEquals(new Double(2d),m.get(1, 1));
		assertEquals(new Double(2d),m.get(2, 1));
		assertEquals(new Double(1d),m.get(3, 1));
		assertEquals(new Double(2d),m.get(4, 1));
			
		//Column 2
		assertEquals(new Double(1d),m.get(0, 2));
		assertEquals(new Double(2d),m.get(1, 2));
		assertEquals(new Double(3d),m.get(2, 2));
		// Means over the present cells: MV 2 gives (1+2+3+4)/4 = 2.5 and MV 3 gives (3+3+3+7)/4 =
		// 4.
		assertEquals(new Double(2.5),m.get(3, 2));
		assertEquals(new Double(4d),m.get(4, 2));
		
		//Column 3
		assertEquals(new Double(3d),m.get(0, 3));
		assertEquals(new Double(3d),m.get(1, 3));
		assertEquals(new Double(3d),m.get(2, 3));
		assertEquals(new Double(4d),m.get(3, 3));
		assertEquals(new Double(7d),m.get(4, 3));		

		//Column 4
		assertEquals(new Double(5d),m.get(0, 4));
		assertEquals(new Double(5d),m.get(1, 4));
		assertEquals(new Double(6d),m.get(2, 4));
		assertEquals(new Double(1d),m.get(3, 4));
		assertEquals(new Double(3d),m.get(4, 4));
		
		//Column 5
		assertEquals(new Double(5d),m.get(0, 5));
		assertEquals(new Double(5d),m.get(1, 5));
		assertEquals(new Double(6d),m.get(2, 5));
		assertEquals(new Double(6d),m.get(3, 5));
		assertEquals(new Double(1d),m.get(4, 5));
		
		
		// Printed for inspection only; nothing is asserted on this output.
		System.out.println(_matrix.toString());
		System.out.println(m.toString());
		
		
		
	}

	/**
	 * A row that lacks exactly the upper bound's 70 % (7 of 10 cells) is kept and takes column
	 * means, like the rows between the bounds.
	 */
	public void testRowAtTheUpperBoundTakesColumnMeans() {
		Matrix<String, IManifestVariable> matrix = new Matrix<String, IManifestVariable>(3, 10);
		for (int j = 0; j < 10; j++) {
			matrix.set(0, j, 1d);
			matrix.set(1, j, 3d);
			matrix.set(2, j, j < 7 ? -1d : 5d);
		}
		Matrix m = new RowSelectionProcessor().process(matrix, -1.0, null);
		assertEquals(3, m.rows());
		assertEquals(new Double(2d), m.get(2, 0));
		assertEquals(new Double(2d), m.get(2, 6));
		assertEquals(new Double(5d), m.get(2, 7));
	}
}
