/*
 * Computes one index value per latent variable by summing, over the manifest variables incident to
 * it, each indicator's mean score times its normalized coefficient from OuterModelPart. The result
 * has one row per column of the outer incidence matrix and a single column with a localized label.
 */
package de.solrirel.groenholdt.reportparts;

import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.report.LatentVariableDecoratingPart;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.groenholdt.localization.Messages;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;

import java.util.ArrayList;
import java.util.List;

public class LatentVariableIndiceslPart extends LatentVariableDecoratingPart<ChinAlgorithmOutput> {

	@Override
	public boolean isCalculationPossible(Class algorithmOutput) {
		return ChinAlgorithmOutput.class.isAssignableFrom(algorithmOutput);
	}

	@Override
	protected Matrix<ILatentVariable, String> calculate(ChinAlgorithmOutput algorithmOutput, IPathModelSpecification pathModelSpecification) {
		IncidenceMatrix<IManifestVariable, ILatentVariable> inc = pathModelSpecification.getOuterModel();
		Matrix<String, IManifestVariable> mvScores = pathModelSpecification.getMvScores();
		List<String> ch = new ArrayList<>();
		ch.add(Messages.getString("LatentVariableIndiceslPart.LV_INDEX")); //$NON-NLS-1$
		Matrix<ILatentVariable, String> result = new Matrix(inc.getColumnHeaderObjects(), ch);
		Matrix groenholdtCoefficients = (Matrix) new OuterModelPart().calculatePart(algorithmOutput, pathModelSpecification);
		for (int lv = 0; lv < inc.columns(); lv++) {
			double sum = 0.0;
			for (int mv = 0; mv < inc.rows(); mv++) {
				if (inc.areIncident(mv, lv)) {
					// mvScores.arithmeticMean is called with the incidence row index, so the score
					// matrix has to follow the outer model's indicator order; example: means 4 and
					// 6 with coefficients 0.4 and 0.6 give 1.6 + 3.6 = 5.2.
					sum += mvScores.arithmeticMean(mv) * groenholdtCoefficients.get(mv, lv);
				}
			}
			// A latent variable with no incident indicators gets 0.0.
			result.set(lv, 0, sum);
		}
		return result;
	}

}
