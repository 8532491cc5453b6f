/*
 * Fills the per-manifest-variable overview with the communality SSE series; the SSO series and all
 * table building come from the abstract base.
 */
package de.solrirel.algorithms.blindfolding.reportParts;

import de.solrirel.algorithms.blindfolding.IBlindfoldingOutput;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.IManifestVariable;

import java.util.List;

public class CommunalityOverviewForMvsPart extends AbstractOverviewForMvsPart {

    @Override
    protected List<Matrix<String, IManifestVariable>> getSSE(
            IBlindfoldingOutput algorithmOutput) {
        return algorithmOutput.getCommunalitySSE();
    }
}
