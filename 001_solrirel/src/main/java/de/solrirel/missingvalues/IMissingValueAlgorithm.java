package de.solrirel.missingvalues;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.IManifestVariable;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An algorithm for processing a matrix with missing values
 */
public interface IMissingValueAlgorithm {
	
	/**
	 * Implementations here may change the given matrix in place or return a new one, so callers
	 * should use the result. Cells count as missing only when they equal missingValue exactly, so
	 * a NaN marker never matches.
	 */
	public Matrix<String, IManifestVariable> process(Matrix<String, IManifestVariable> matrix, 
		double missingValue, IProgressMonitor progressMonitor);
}
