/*
 * Feeds the aggregate summary with outer loadings: the bootstrap loading matrices, the original
 * estimate's loadings, and one row for each incident manifest/latent pair of the outer model,
 * labelled with its direction.
 */
package de.solrirel.bootstrapping.reportparts;

import de.solrirel.bootstrapping.algorithm.IBootstrappingOutput;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;

import java.util.List;

public class OuterLoadingsAggregatePart extends
		AbstractAggregatePart<IManifestVariable, ILatentVariable> {

	@Override
	protected List<Matrix<IManifestVariable, ILatentVariable>> getMatrices(
			IBootstrappingOutput bootstrappingOutput) {

		return bootstrappingOutput.getOuterLoadingsMatrices();
	}

	@Override
	protected Matrix<IManifestVariable, ILatentVariable> getOriginalMatrix(
			IBootstrappingOutput bootstrappingOutput) {
		return bootstrappingOutput.getPLSOutput().getOuterLoadings();
	}

	@Override
	protected List<ConnectionDescriptor<IManifestVariable, ILatentVariable>> getConnectionDescriptors(IPathModelSpecification pathModelSpecification) {
		// Rows cover only incident pairs, so manifest variables are reported only against the
		// latent variables they are linked to.
		return ConnectionDescriptorHelper.createDescriptorsFromIncidenceMatrix(pathModelSpecification.getOuterModel());
	}

}
