/*
 * Computes one value per latent variable from the outer model, the outer loadings and the MV
 * scores, and compares each MV with its prediction from an LV score. Subclasses supply the column
 * header and the LV score estimates to use. calculate checks that those estimates line up with the
 * outer model's LVs and the MV rows. It then lets calc fill the single result column. For each LV,
 * calc returns one minus the squared prediction error divided by the squared MV scores, summed
 * over all incident MVs and all observations.
 */
package de.solrirel.pls.reportparts.internal;

import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.report.LatentVariableDecoratingPart;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns a matrix with one column named by {@link #getColumnHeader()} and one
 * line for each latent variable with its communality
 */
public abstract class AbstractCommunalityRedundancyPart extends
		LatentVariableDecoratingPart<ChinAlgorithmOutput> {

	/**
	 * The column header displayed for this values
	 */
	protected abstract String getColumnHeader();
	
	/**
	 * The LV scores to use for the calculation 
	 */
	protected abstract Matrix<String, ILatentVariable> getEstimatedLvScores(ChinAlgorithmOutput algorithmOutput, IPathModelSpecification pathModelSpecification);

	/**
	 * Builds a matrix with the outer model's LVs as rows and one column headed by getColumnHeader,
	 * then fills it from calc.
	 */
	protected Matrix<ILatentVariable, String> calculate(
			ChinAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification) {
		IncidenceMatrix<IManifestVariable, ILatentVariable> inc = pathModelSpecification
				.getOuterModel();
		Matrix<String, IManifestVariable> mvScores = algorithmOutput.getMvScoresUsedForCalculation();
		pathModelSpecification.getInnerModel();
		List<ILatentVariable> lvs = inc.getColumnHeaderObjects();
		inc.getRowHeaderObjects();
		List<String> cHeaders = new ArrayList<String>();
		String header = getColumnHeader();
		assert header != null : "header!=null";
		cHeaders.add(getColumnHeader());

		Matrix<String, ILatentVariable> lvScoresEstimates = getEstimatedLvScores(algorithmOutput, pathModelSpecification);
		assert lvScoresEstimates != null : "lvScoresEstimates!=null";
		// calc reads the estimates by the position of each LV in the outer model, so the column
		// headers must match that list in the same order.
		assert lvScoresEstimates.getColumnHeaderObjects().equals(lvs) : "lvScoresEstimates.getColumnHeaderObjects().equals(lvs)";
		// calc loops over the MV score rows and reads the same row index from the estimates, so
		// both must have the same number of observations.
		assert lvScoresEstimates.rows() == mvScores.rows() : "lvScoresEstimates.rows()==mvScores.rows()";

		Matrix<ILatentVariable, String> result = new Matrix<ILatentVariable, String>(
				lvs, cHeaders);

		// calc returns a one-column matrix over the same LVs, and its values become column 0 here.
		result
				.applyColumnValues(0, calc(algorithmOutput,
						pathModelSpecification, lvScoresEstimates));
		return result;
	}

	public boolean isCalculationPossible(
			@SuppressWarnings("rawtypes") Class algorithmOutput) {
		// Accepts only the exact ChinAlgorithmOutput class, so a subclass of it is rejected here.
		return (algorithmOutput == ChinAlgorithmOutput.class);
	}

	/**
	 * Outer loadings are read by header pair, while MV scores and LV estimates are read by
	 * position in the outer model's row and column lists.
	 */
	private Matrix<ILatentVariable, String> calc(
			ChinAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification,
			Matrix<String, ILatentVariable> lvScoreEstimates) {
		IncidenceMatrix<IManifestVariable, ILatentVariable> inc = pathModelSpecification
				.getOuterModel();
		List<ILatentVariable> lvs = inc.getColumnHeaderObjects();
		List<IManifestVariable> mvs = inc.getRowHeaderObjects();
		Matrix<String, IManifestVariable> mvScores = algorithmOutput
				.getMvScoresUsedForCalculation();
		Matrix<IManifestVariable, ILatentVariable> ol = algorithmOutput
				.getOuterLoadings();
		Matrix<ILatentVariable, String> result = new Matrix<ILatentVariable, String>(
				lvs, 1);

		// Example: one MV with scores 1 and -1, LV scores 1 and -1, and loading 0.5 gives sum1 = 2
		// and predictions 0.5 and -0.5. The errors are 0.5 and -0.5, so sum2 = 0.5 and the result
		// is 1 - 0.25 = 0.75.
		for (ILatentVariable lv : lvs) {
			int lvIndex = lvs.indexOf(lv);
			double sum1 = 0;
			double sum2 = 0;

			for (IManifestVariable mv : mvs) {
				int mvIndex = mvs.indexOf(mv);

				if (inc.areIncident(mv, lv)) {
					for (int i = 0; i < mvScores.rows(); i++) {
						double mvScore = mvScores.get(i, mvIndex);
						double lvScore = lvScoreEstimates.get(i, lvIndex);
						// y_p^2
						sum1 += Math.pow(mvScore, 2);
						// predicted mv score
						double predictedMvScore = lvScore
								* ol.getByHeaders(mv, lv);
						// mvScore-predicted mv score
						double predictionError = mvScore - predictedMvScore;
						// (y_p-y_p_hat)^2
						sum2 += Math.pow(predictionError, 2);
					}
				}
			}

			double communality = 0;
			// sum1 stays 0 when the LV has no incident MVs or all of its MV scores are zero, and
			// the value is then left at 0 to avoid dividing by zero.
			if (sum1 > 0) {
				communality = 1 - (sum2 / sum1);
			}
			result.set(lvIndex, 0, communality);

		}

		return result;
	}
}
