package de.solrirel.pls.algorithm;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.missingvalues.IMissingValueAlgorithm;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Missing value treatment "Lohmoeller style", registered under the id
 * de.solrirel.algorithms.pls.algorithm.LohmoellerStyleMissingValueAlgorithm. It leaves the
 * matrix as it is: when this algorithm is chosen, ChinAlgorithm treats the missing cells itself.
 */
public class LohmoellerStyleMissingValueAlgorithm implements IMissingValueAlgorithm {

	/* (non-Javadoc)
	 * @see de.solrirel.missingvalues.IMissingValueAlgorithm#process(de.solrirel
	 * .core.common.matrix.Matrix, double, IProgressMonitor)
	 */
	public Matrix<String, IManifestVariable> process(
			Matrix<String, IManifestVariable> matrix, double missingValue,
			IProgressMonitor progressMonitor) {
		return matrix;
	}
}
