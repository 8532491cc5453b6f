package de.solrirel.missingvalues.algorithms;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.missingvalues.IMissingValueAlgorithm;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Implementation of an algorithm that handles missing values
 * by the use of the mean.
 */
public class MeanProcessor implements IMissingValueAlgorithm {
	
	/**
	 * The ID of the algorithm
	 */
	public static final String ID = "de.solrirel.missingvalues.algorithms." +
	"MeanProcessor";

	/* (non-Javadoc)
	 * @see de.solrirel.missingvalues.IMissingValueAlgorithm#process(de.solrirel
	 * .core.common.matrix.Matrix, double, IProgressMonitor)
	 */
	public Matrix<String, IManifestVariable> process(
			Matrix<String, IManifestVariable> matrix, double missingValues,
			IProgressMonitor progressMonitor) {

		for(int i = 0; i < matrix.columns(); i++) {
			// The column mean is taken before any of its cells are replaced, so filled values
			// never feed into it.
			double columnMean = matrix.arithmeticMean(i, missingValues);
			for(int j = 0; j < matrix.rows(); j++) {
				double value = matrix.get(j, i);
				if(value == missingValues) {
					matrix.set(j, i, columnMean);
				}
			}
		}
		
		return matrix;
	}
}
