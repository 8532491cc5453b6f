/*
 * Supplies the aggregate base class with three things: the bootstrapped total-effect matrices, the
 * original-sample total effects, and the latent-variable pairs to report. Pairs come from the
 * inner model's row headers. Each ordered pair of distinct variables with an entry above zero in
 * the helper's reachability matrix becomes a descriptor, in row-header order.
 */
package de.solrirel.bootstrapping.reportparts;

import de.solrirel.bootstrapping.algorithm.IBootstrappingOutput;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.pls.reportparts.TotalEffectsHelper;

import java.util.ArrayList;
import java.util.List;

public class TotalEffectsAggregatePart extends AbstractAggregatePart<ILatentVariable , ILatentVariable> {
    @Override
    protected List<Matrix<ILatentVariable, ILatentVariable>> getMatrices(IBootstrappingOutput bootstrappingOutput) {
        return bootstrappingOutput.getTotalEffectMatrices();
    }

    @Override
    protected Matrix<ILatentVariable, ILatentVariable> getOriginalMatrix(IBootstrappingOutput bootstrappingOutput) {
        return bootstrappingOutput.getOriginalTotalEffects();

    }

    @Override
    protected List<ConnectionDescriptor<ILatentVariable, ILatentVariable>> getConnectionDescriptors(IPathModelSpecification pathModelSpecification) {
        final Matrix<ILatentVariable, ILatentVariable> reachabilityGraph = TotalEffectsHelper.getInstance().getReachabilityGraph(pathModelSpecification.getInnerModel());
        final List<ConnectionDescriptor<ILatentVariable, ILatentVariable>> result = new ArrayList<>();
        final List<ILatentVariable> lvs = pathModelSpecification.getInnerModel().getRowHeaderObjects();
        // The loops visit both directions, so (A, B) and (B, A) are checked separately and either
        // may be kept.
        for(final ILatentVariable from : lvs) {
            for(final ILatentVariable to : lvs) {
                // Self pairs are skipped whatever the reachability matrix holds, so no variable is
                // listed against itself.
                if(from == to) continue;
                // Only strictly positive entries count, so a zero or negative value leaves the
                // pair out.
                if(reachabilityGraph.getByHeaders(from, to) > 0) {
                    result.add(new ConnectionDescriptor<ILatentVariable, ILatentVariable>(from, to, true));
                }
            }
        }

        return result;
    }

}
