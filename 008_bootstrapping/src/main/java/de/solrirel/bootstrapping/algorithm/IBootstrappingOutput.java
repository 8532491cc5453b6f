/*
 * Bootstrap results: one matrix per accepted resample for outer weights, outer loadings, inner
 * weights and total effects, together with the original-sample PLS output and its total effects as
 * reference. Entries at the same index in each list come from the same resample.
 */
package de.solrirel.bootstrapping.algorithm;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;

import java.util.List;

public interface IBootstrappingOutput extends IAlgorithmOutput {
	List<Matrix<IManifestVariable, ILatentVariable>> getOuterWeightsMatrices();

	List<Matrix<IManifestVariable, ILatentVariable>> getOuterLoadingsMatrices();

	List<Matrix<ILatentVariable, ILatentVariable>> getInnerWeightsMatrices();

	ChinAlgorithmOutput getPLSOutput();

	List<Matrix<ILatentVariable, ILatentVariable>> getTotalEffectMatrices();

	Matrix<ILatentVariable, ILatentVariable> getOriginalTotalEffects();

}
