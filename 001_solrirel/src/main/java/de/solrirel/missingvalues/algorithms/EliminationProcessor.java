package de.solrirel.missingvalues.algorithms;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.missingvalues.IMissingValueAlgorithm;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Implementation of an algorithm that eliminates all rows
 * with missing values.
 */
public class EliminationProcessor implements IMissingValueAlgorithm {

	/**
	 * The ID of the algorithm
	 */
	public static final String ID = "de.solrirel.missingvalues.algorithms." +
	"EliminationProcessor";
	
	/* (non-Javadoc)
	 * @see de.solrirel.missingvalues.IMissingValueAlgorithm#process(de.solrirel.core.common.matrix.Matrix, double, IProgressMonitor)
	 */
	public Matrix<String, IManifestVariable> process(
			Matrix<String, IManifestVariable> matrix, double missingValues,
			IProgressMonitor progressMonitor) {

		// List with rows that should be kept
		ArrayList<Integer> cleanRows = new ArrayList<Integer>();
		
		int row = 0;
		while(row < matrix.rows()) {
			boolean ok = true;
			int column = 0;
			double value;
			// Every column is checked, and a single hit excludes the row.
			while(column < matrix.columns()) {
				value = matrix.get(row, column);
				if(value == missingValues) {
					ok = false;
				}
				column++;
			}
			if(ok) {
				cleanRows.add(row);
			}
			row++;
		}
		
		int[] cleanRowsArray = new int[cleanRows.size()];
		
		// Copying of list to array
		int i = 0;
		for(int index : cleanRows) {
			cleanRowsArray[i++] = index;
		}
		
		// The kept rows stay in their original order. When every row has a missing cell, the index
		// array is empty.
		return matrix.submatrix(cleanRowsArray, 0, matrix.columns() - 1);
	}

}
