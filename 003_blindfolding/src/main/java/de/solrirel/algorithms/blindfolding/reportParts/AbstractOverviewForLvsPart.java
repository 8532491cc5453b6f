/*
 * Builds per-latent-variable tables of SSO, SSE and Q-square from blindfolding output: one table
 * per omission case plus a pooled total. Subclasses choose which SSE series to use and which
 * latent variables appear as rows. calculate then sums the values of each variable's manifest
 * indicators, found through the outer model's incidence, over one case or over all cases. The
 * total table is inserted at the front, so the returned list holds omission distance plus one
 * tables.
 */
package de.solrirel.algorithms.blindfolding.reportParts;

import de.solrirel.algorithms.blindfolding.IBlindfoldingOutput;
import de.solrirel.algorithms.blindfolding.Messages;
import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractOverviewForLvsPart extends
        AbstractBlindfoldingAlgorithmPart {

    protected abstract List<Matrix<String, IManifestVariable>> getSSE(
            IBlindfoldingOutput algorithmOutput);

    protected abstract List<ILatentVariable> getFilteredLvs(
            IPathModelSpecification pathModel);

    /**
     * Requires SSO and SSE to each hold at least omission-distance single-row matrices keyed by
     * manifest variable. With an omission distance of 0 the list holds only the total table, whose
     * sums are all zero.
     */
    protected Object calculate(IBlindfoldingOutput algorithmOutput,
                                IPathModelSpecification pathModel) {
        List<Matrix<ILatentVariable, String>> result = new ArrayList<Matrix<ILatentVariable, String>>();
        List<ILatentVariable> lvs = getFilteredLvs(pathModel);
        int omissionDistance = algorithmOutput.getOmissionDistance();
        IncidenceMatrix<IManifestVariable, ILatentVariable> inc = pathModel
                .getOuterModel();
        List<String> ch = new ArrayList<String>();
        ch.add(Messages.getString("SSO"));
        ch.add(Messages.getString("SSE"));
        ch.add(Messages.getString("QSquare"));
        List<Matrix<String, IManifestVariable>> SSO = algorithmOutput.getSSO();
        List<Matrix<String, IManifestVariable>> SSE = getSSE(algorithmOutput);
        for (int i = 0; i < omissionDistance; ++i) {
            Matrix<ILatentVariable, String> caseMatrix = new Matrix<ILatentVariable, String>(
                    lvs, ch);
            caseMatrix.setLeftCornerDescription(Messages.getString("Case")
                    + (i + 1));
            for (ILatentVariable lv : lvs) {
                double sumSSE = 0, sumSSO = 0;
                for (IManifestVariable mv : inc.getRowHeaderObjects()) {
                    // Only indicators incident to this latent variable contribute. A variable with
                    // no indicators keeps sums of zero, and its Q-square becomes NaN from 0/0
                    // instead of throwing.
                    if (inc.areIncident(mv, lv)) {
                        sumSSE += SSE.get(i).get(0, mv);
                        sumSSO += SSO.get(i).get(0, mv);
                    }
                }
                caseMatrix.set2(lv, 0, sumSSO);
                caseMatrix.set2(lv, 1, sumSSE);
                // Q-square is one minus the SSE/SSO ratio, e.g. SSO 10 and SSE 4 give 1 - 0.4 =
                // 0.6.
                caseMatrix.set2(lv, 2, 1 - sumSSE / sumSSO);
            }
            result.add(caseMatrix);
        }
        Matrix<ILatentVariable, String> averageMatrix = new Matrix<ILatentVariable, String>(
                lvs, ch);
        averageMatrix.setLeftCornerDescription(Messages.getString("Total"));
        for (ILatentVariable lv : lvs) {
            double sumSSE = 0, sumSSO = 0;
            for (IManifestVariable mv : inc.getRowHeaderObjects()) {
                if (inc.areIncident(mv, lv)) {
                    // Pooled over cases rather than averaged: case Q-squares 0.4 (SSE 6 of SSO 10)
                    // and 0.6 (SSE 4 of 10) combine to SSE 10 of SSO 20, which gives 0.5.
                    for (int i = 0; i < omissionDistance; ++i) {
                        sumSSE += SSE.get(i).get(0, mv);
                        sumSSO += SSO.get(i).get(0, mv);
                    }
                }
            }
            averageMatrix.set2(lv, 0, sumSSO);
            averageMatrix.set2(lv, 1, sumSSE);
            averageMatrix.set2(lv, 2, 1 - sumSSE / sumSSO);
        }
        // Inserting at index 0 puts the total before the per-case tables, which stay in case
        // order.
        result.add(0, averageMatrix);
        return result;
    }
}
