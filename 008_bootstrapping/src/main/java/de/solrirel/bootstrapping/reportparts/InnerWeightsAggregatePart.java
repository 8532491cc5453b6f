/*
 * Feeds the aggregate summary with inner weights: the bootstrap sample matrices and the original
 * estimate's inner weights, both indexed by latent variable against latent variable. Values are
 * reported for each directed connection in the inner model's adjacency matrix.
 */
package de.solrirel.bootstrapping.reportparts;

import de.solrirel.bootstrapping.algorithm.IBootstrappingOutput;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;

import java.util.List;

public class InnerWeightsAggregatePart extends
		AbstractAggregatePart<ILatentVariable, ILatentVariable> {

	@Override
	protected List<Matrix<ILatentVariable, ILatentVariable>> getMatrices(
			IBootstrappingOutput bootstrappingOutput) {
		return bootstrappingOutput.getInnerWeightsMatrices();
	}

	@Override
	protected Matrix<ILatentVariable, ILatentVariable> getOriginalMatrix(
			IBootstrappingOutput bootstrappingOutput) {
		return bootstrappingOutput.getPLSOutput().getInnerWeights();
	}

	@Override
	protected List<ConnectionDescriptor<ILatentVariable, ILatentVariable>> getConnectionDescriptors(IPathModelSpecification pathModelSpecification) {
		
		// Only connections present in the adjacency matrix get a row, so unconnected latent pairs
		// are absent from the table.
		return ConnectionDescriptorHelper.createDescriptorsFromAdjacencyMatrix(pathModelSpecification.getInnerModel());
		
	}

}
