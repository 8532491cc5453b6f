/*
 * Builds per-manifest-variable tables of SSO, SSE and Q-square from blindfolding output, one per
 * omission case plus a pooled total. Subclasses supply only the SSE series. Each table's rows are
 * the outer model's row-header manifest variables. Per case, SSO and SSE are copied in as columns
 * and Q-square is derived for each variable. The total sums each variable over all cases and is
 * placed first in the returned list.
 */
package de.solrirel.algorithms.blindfolding.reportParts;

import de.solrirel.algorithms.blindfolding.IBlindfoldingOutput;
import de.solrirel.algorithms.blindfolding.Messages;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.IManifestVariable;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractOverviewForMvsPart extends
        AbstractBlindfoldingAlgorithmPart {

    protected abstract List<Matrix<String, IManifestVariable>> getSSE(
            IBlindfoldingOutput algorithmOutput);

    /**
     * Requires SSO and SSE to each hold at least omission-distance one-row matrices with every
     * row-header manifest variable as a key. An omission distance of 0 yields a list holding only
     * the total table.
     */
    protected Object calculate(IBlindfoldingOutput algorithmOutput,
                                IPathModelSpecification pathModel) {
        List<Matrix<IManifestVariable, String>> result = new ArrayList<Matrix<IManifestVariable, String>>();

        int omissionDistance = algorithmOutput.getOmissionDistance();
        List<String> ch = new ArrayList<String>();
        ch.add(Messages.getString("SSO"));
        ch.add(Messages.getString("SSE"));
        ch.add(Messages.getString("QSquare"));
        List<Matrix<String, IManifestVariable>> SSO = algorithmOutput.getSSO();
        List<Matrix<String, IManifestVariable>> SSE = getSSE(algorithmOutput);
        for (int i = 0; i < omissionDistance; ++i) {
            Matrix<IManifestVariable, String> caseMatrix = new Matrix<IManifestVariable, String>(
                    pathModel.getOuterModel().getRowHeaderObjects(), ch);
            caseMatrix.setLeftCornerDescription(Messages.getString("Case")
                    + (i + 1));
            // Columns 0 and 1 are filled from the first column of each transposed one-row matrix,
            // while the Q-square column below is looked up per manifest variable.
            caseMatrix.applyColumnValues(0, SSO.get(i).transpose()
                    .getColumnAt(0));
            caseMatrix.applyColumnValues(1, SSE.get(i).transpose()
                    .getColumnAt(0));
            for (IManifestVariable mv : caseMatrix.getRowHeaderObjects()) {
                double sso = SSO.get(i).get(0, mv);
                double sse = SSE.get(i).get(0, mv);
                // A zero SSO makes the double division give NaN or infinity instead of throwing.
                double qSquare = 1 - sse / sso;
                caseMatrix.set2(mv, 2, qSquare);
            }
            result.add(caseMatrix);
        }
        Matrix<IManifestVariable, String> averageMatrix = new Matrix<IManifestVariable, String>(
                pathModel.getOuterModel().getRowHeaderObjects(), ch);
        averageMatrix.setLeftCornerDescription(Messages.getString("Total"));
        for (IManifestVariable mv : averageMatrix.getRowHeaderObjects()) {
            double sumSSE = 0, sumSSO = 0;
            // Sums across cases before dividing, so the total Q-square is pooled: SSE 6 and 4
            // against SSO 10 and 10 gives 1 - 10/20 = 0.5.
            for (int i = 0; i < omissionDistance; ++i) {
                sumSSE += SSE.get(i).get(0, mv);
                sumSSO += SSO.get(i).get(0, mv);
            }
            averageMatrix.set2(mv, 0, sumSSO);
            averageMatrix.set2(mv, 1, sumSSE);
            averageMatrix.set2(mv, 2, 1 - sumSSE / sumSSO);
        }
        // Index 0 keeps the total ahead of the case tables.
        result.add(0, averageMatrix);
        return result;
    }
}
