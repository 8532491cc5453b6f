/*
 * Fills the latent-variable overview with communality SSE, listing every latent variable that is a
 * column header of the inner model.
 */
package de.solrirel.algorithms.blindfolding.reportParts;

import de.solrirel.algorithms.blindfolding.IBlindfoldingOutput;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;

import java.util.List;

public class CommunalityOverviewForLvsPart extends AbstractOverviewForLvsPart {

    @Override
    protected List<Matrix<String, IManifestVariable>> getSSE(
            IBlindfoldingOutput algorithmOutput) {
        return algorithmOutput.getCommunalitySSE();
    }

    @Override
    protected List<ILatentVariable> getFilteredLvs(IPathModelSpecification pathModel) {
        // Unlike the redundancy overview, no filtering is applied, so variables with no
        // inner-model paths still get rows.
        return pathModel.getInnerModel().getColumnHeaderObjects();
    }
}
