/*
 * Produces one Q-square value per latent variable, pooled across all omission cases, as a
 * single-column table keyed by latent variable. Subclasses choose the SSE series. Every latent
 * variable among the outer model's column headers gets a row. For each one, the SSE and SSO of its
 * incident indicators are summed over all cases, and Q-square is one minus their ratio.
 */
package de.solrirel.algorithms.blindfolding.reportParts;

import de.solrirel.algorithms.blindfolding.IBlindfoldingOutput;
import de.solrirel.algorithms.blindfolding.Messages;
import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.report.LatentVariableDecoratingPart;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractQSquareForLvsPart extends
        LatentVariableDecoratingPart<IBlindfoldingOutput> {

    protected abstract List<Matrix<String, IManifestVariable>> getSSE(
            IBlindfoldingOutput algorithmOutput);

    protected Matrix<ILatentVariable, String> calculate(
            IBlindfoldingOutput algorithmOutput,
            IPathModelSpecification pathModel) {
        int omissionDistance = algorithmOutput.getOmissionDistance();
        IncidenceMatrix<IManifestVariable, ILatentVariable> inc = pathModel
                .getOuterModel();
        List<String> ch = new ArrayList<String>();
        ch.add(Messages.getString("QSquareColumnHeader"));
        List<Matrix<String, IManifestVariable>> SSO = algorithmOutput.getSSO();
        List<Matrix<String, IManifestVariable>> SSE = getSSE(algorithmOutput);
        Matrix<ILatentVariable, String> result = new Matrix<ILatentVariable, String>(
                inc.getColumnHeaderObjects(), ch);
        // No filtering here: a latent variable with no incident indicator keeps zero sums and gets
        // NaN from 0/0.
        for (ILatentVariable lv : inc.getColumnHeaderObjects()) {
            double sumSSE = 0, sumSSO = 0;
            for (IManifestVariable mv : inc.getRowHeaderObjects()) {
                if (inc.areIncident(mv, lv)) {
                    for (int i = 0; i < omissionDistance; ++i) {
                        sumSSE += SSE.get(i).get(0, mv);
                        sumSSO += SSO.get(i).get(0, mv);
                    }
                }
            }
            // For example, summed SSE 12 against SSO 30 stores 1 - 0.4 = 0.6.
            result.set2(lv, 0, 1 - sumSSE / sumSSO);
        }
        return result;
    }

    public boolean isCalculationPossible(Class algorithmOutput) {
        return IBlindfoldingOutput.class.isAssignableFrom(algorithmOutput);
    }

    /**
     * Returning true marks this part as displayed directly by default.
     */
    protected boolean isDisplayedDirectByDefault() {
        return true;
    }
}
