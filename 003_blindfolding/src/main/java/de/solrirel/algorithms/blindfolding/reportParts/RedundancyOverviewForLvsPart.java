/*
 * Fills the latent-variable overview with redundancy SSE, limited to latent variables whose
 * inner-model adjacency column has a positive sum.
 */
package de.solrirel.algorithms.blindfolding.reportParts;

import de.solrirel.algorithms.blindfolding.IBlindfoldingOutput;
import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;

import java.util.ArrayList;
import java.util.List;

public class RedundancyOverviewForLvsPart extends AbstractOverviewForLvsPart {

    @Override
    protected List<Matrix<String, IManifestVariable>> getSSE(
            IBlindfoldingOutput algorithmOutput) {
        return algorithmOutput.getRedundancySSE();
    }

    @Override
    protected List<ILatentVariable> getFilteredLvs(
            IPathModelSpecification pathModel) {
        List<ILatentVariable> lvs = new ArrayList<ILatentVariable>();
        AdjacencyMatrix<ILatentVariable> adj = pathModel.getInnerModel();
        for (ILatentVariable lv : adj.getColumnHeaderObjects()) {
            // A zero column sum drops the variable. If no column is positive, every overview table
            // has no rows. Kept variables follow the inner model's column-header order.
            if (adj.columnSum(adj.getColumnIndex(lv)) > 0) {
                lvs.add(lv);
            }
        }
        return lvs;
    }
}
