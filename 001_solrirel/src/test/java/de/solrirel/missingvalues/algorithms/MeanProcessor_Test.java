package de.solrirel.missingvalues.algorithms;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.missingvalues.IMissingValueAlgorithm;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * Testcase for testing {@link MeanProcessor}. 
 *
 */
public class MeanProcessor_Test extends TestCase {
	
	/**
	 * The matrix that will used for testing the processor.
	 */
	private Matrix<String, IManifestVariable> _matrix;
	
	

	/**
	 * The setUp method prepares the &quot;source matrix&quot; that will used for testing the processor.
	 */

	@Override
	protected void setUp() throws Exception {
		// Five manifest variables form the columns MV 0 to MV 4; only getCaption is implemented.
		List<IManifestVariable> mvList = new ArrayList<IManifestVariable>();
		for(int i = 0; i<5; i++) {
			final String name = "MV "+i;
			// name is declared final inside the loop so each anonymous instance captures its own
			// caption.
			mvList.add(new IManifestVariable() {
				public String getCaption() {
					return name;
				}
			});
		}
 
		// One row header per object, "0" to "4".
		List<String> rowHeaderList = new ArrayList<String>();
		for(int i = 0; i<5; i++) {
			rowHeaderList.add(String.valueOf(i));
		}

		// small matrix..
		_matrix = new Matrix<String, IManifestVariable>(rowHeaderList, mvList);

		/*
		 *             MV0 MV1 MV2 MV3 MV4
		 * Object 0: [ 1   2   3  -1   5 ]
		 * Object 1: [ 1   2   3   4  -1 ]
		 * Object 2: [ 1  -1   3   4  -1 ]
		 * Object 3: [-1   2   3   4   5 ]
		 * Object 4: [ 1   2  -1  -1   5 ] 
		 */		

		_matrix.set(0, 0, 1d);
		// set takes row, column and value; the cells are filled column by column, and -1 is the
		// missing marker that process receives below.
		_matrix.set(1, 0, 1d);
		_matrix.set(2, 0, 1d);
		_matrix.set(3, 0, -1d);
		_matrix.set(4, 0, 1d);
		_matrix.set(0, 1, 2d);
		_matrix.set(1, 1, 2d);
		_matrix.set(2, 1, -1d);
		_matrix.set(3, 1, 2d);
		_matrix.set(4, 1, 2d);
		_matrix.set(0, 2, 3d);
		_matrix.set(1, 2, 3d);
		_matrix.set(2, 2, 3d);
		_matrix.set(3, 2, 3d);
		_matrix.set(4, 2, -1d);
		_matrix.set(0, 3, -1d);
		_matrix.set(1, 3, 4d);
		_matrix.set(2, 3, 4d);
		_matrix.set(3, 3, 4d);
		_matrix.set(4, 3, -1d);
		_matrix.set(0, 4, 5d);
		_matrix.set(1, 4, -1d);
		_matrix.set(2, 4, -1d);
		_matrix.set(3, 4, 5d);
		_matrix.set(4, 4, 5d);
		
		super.setUp();
	}

	/**
	 * This test checks, if the processor fills missing values with the arithmetic mean. <br>
	 * <br>
	 * These steps will be performed:
	 * <ul>
	 * 	<li>Creating the <code>Processor</code></li>
	 * 	<li>Filling the missing values in <code>_matrix</code></li>
	 * 	<li>Compare the values to expectations</li>
	 * </ul>
	 */
	public void testProcessor() {		
		
		// Preparing the processor
		IMissingValueAlgorithm processor = new MeanProcessor();
		// Each column holds a single value apart from its -1 cells, so its mean over the present
		// cells equals that value; column 3 keeps 4, 4, 4 and averages 4. Every expected cell of a
		// column is therefore that value, whether it was present or filled.
		assertNotNull(processor);
		
		// Filling up missing values			
		Matrix m = processor.process(_matrix.clone(),-1.0,null);
		
		
		// column 0
		
		assertEquals(new Double(1d), m.get(0,0));
		assertEquals(new Double(1d), m.get(1,0));
		assertEquals(new Double(1d), m.get(2,0));
		assertEquals(new Double(1d), m.get(3,0));
		assertEquals(new Double(1d), m.get(4,0));
		
		// column 1
		assertEquals(new Double(2d), m.get(0,1));
		assertEquals(new Double(2d), m.get(1,1));
		assertEquals(new Double(2d), m.get(2,1));
		assertEquals(new Double(2d), m.get(3,1));
		assertEquals(new Double(2d), m.get(4,1));

		// column 2
		assertEquals(new Double(3d), m.get(0,2));
		assertEquals(new Double(3d), m.get(1,2));
		assertEquals(new Double(3d), m.get(2,2));
		assertEquals(new Double(3d), m.get(3,2));
		assertEquals(new Double(3d), m.get(4,2));
		
		// column 3
		assertEquals(new Double(4d), m.get(0,3));
		assertEquals(new Double(4d), m.get(1,3));
		assertEquals(new Double(4d), m.get(2,3));
		assertEquals(new Double(4d), m.get(3,3));
		assertEquals(new Double(4d), m.get(4,3));		
		
		// column 4
		assertEquals(new Double(5d), m.get(0,4));
		assertEquals(new Double(5d), m.get(1,4));
		assertEquals(new Double(5d), m.get(2,4));
		assertEquals(new Double(5d), m.get(3,4));
		assertEquals(new Double(5d), m.get(4,4));		
		
		/*
		 * Test whether the input matrix remains unchanged.
		 */
		
		assertEquals(new Double(1d), _matrix.get(0,0));
		// process was handed a clone, so _matrix must still hold each -1 exactly where setUp put
		// it.
		assertEquals(new Double(1d), _matrix.get(1,0));
		assertEquals(new Double(1d), _matrix.get(2,0));
		assertEquals(new Double(-1d), _matrix.get(3,0));
		assertEquals(new Double(1d), _matrix.get(4,0));
		assertEquals(new Double(2d), _matrix.get(0,1));
		assertEquals(new Double(2d), _matrix.get(1,1));
		assertEquals(new Double(-1d), _matrix.get(2,1));
		assertEquals(new Double(2d), _matrix.get(3,1));
		assertEquals(new Double(2d), _matrix.get(4,1));
		assertEquals(new Double(3d), _matrix.get(0,2));
		assertEquals(new Double(3d), _matrix.get(1,2));
		assertEquals(new Double(3d), _matrix.get(2,2));
		assertEquals(new Double(3d), _matrix.get(3,2));
		assertEquals(new Double(-1d), _matrix.get(4,2));
		assertEquals(new Double(-1d), _matrix.get(0,3));
		assertEquals(new Double(4d), _matrix.get(1,3));
		assertEquals(new Double(4d), _matrix.get(2,3));
		assertEquals(new Double(4d), _matrix.get(3,3));
		assertEquals(new Double(-1d), _matrix.get(4,3));
		assertEquals(new Double(5d), _matrix.get(0,4));
		assertEquals(new Double(-1d), _matrix.get(1,4));
		assertEquals(new Double(-1d), _matrix.get(2,4));
		assertEquals(new Double(5d), _matrix.get(3,4));
		assertEquals(new Double(5d), _matrix.get(4,4));
		
		
	}
}
