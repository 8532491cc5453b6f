/*
 * Computes pooled Q-square per latent variable from the communality SSE series; summing across
 * incident indicators and cases happens in the base.
 */
package de.solrirel.algorithms.blindfolding.reportParts;

import de.solrirel.algorithms.blindfolding.IBlindfoldingOutput;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.IManifestVariable;

import java.util.List;

public class QSquareCommunalityForLvsPart extends AbstractQSquareForLvsPart {

    @Override
    protected List<Matrix<String, IManifestVariable>> getSSE(
            IBlindfoldingOutput algorithmOutput) {
        return algorithmOutput.getCommunalitySSE();
    }
}
