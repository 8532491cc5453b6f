package de.solrirel.pls.reportparts.internal;

import de.solrirel.core.common.helpers.ListHelper;
import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.report.LatentVariableDecoratingPart;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.pls.Messages;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;

import java.util.HashMap;
import java.util.List;

/**
 * Returns a matrix with one column with name "Cronbachs Alpha" and one line for
 * each latent variable
 */
public class CronbachsAlphaPart extends
		LatentVariableDecoratingPart<ChinAlgorithmOutput> {

	public boolean isCalculationPossible(
			@SuppressWarnings("rawtypes") Class algorithmOutput) {
		return ChinAlgorithmOutput.class.isAssignableFrom(algorithmOutput);
	}

	protected Matrix<ILatentVariable, String> calculate(
			ChinAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification) {

		/*
		 * the algorithmOutput is unused, as we're based on the mv data of the
		 * path model specification
		 */
		IncidenceMatrix<IManifestVariable, ILatentVariable> inc = pathModelSpecification
				.getOuterModel();
		// Alpha is computed on the specification's raw MV data, not on the scores the algorithm
		// used.
		Matrix<String, IManifestVariable> mvScores = pathModelSpecification
				.getMvScores();
		Matrix<ILatentVariable, String> result = new Matrix<ILatentVariable, String>(
				inc.getColumnHeaderObjects(), ListHelper
						.createListWithOneValue(Messages
								.getString("Parts.CRONBACHS_ALPHA")));

		new HashMap<ILatentVariable, List<IManifestVariable>>();

		for (ILatentVariable lv : inc.getColumnHeaderObjects()) {
			// If at least one reflective MV is adjusted to the LV ...
			int[] reflectiveIndices = inc.getReflectivePrecedentIndices(lv);
			if (reflectiveIndices.length > 0) {
				// get the submatrix of mv data
				Matrix<String, IManifestVariable> m = mvScores.submatrix(0,
						mvScores.rows() - 1, reflectiveIndices);
				result.set2(lv, 0, calculateCronbachsAlpha(m));
			}
		}
		return result;
	}

	/*
	 * m: submatrix of mvScores representing the mvs belonging to one lv
	 */
	private double calculateCronbachsAlpha(Matrix<String, IManifestVariable> m) {
		// Calculate average test correlation.
		assert m != null : "matrix!=null";
		int indicators = m.columns();

		double cronbach;
		// A single indicator yields 1 without computing any correlation.
		if (indicators > 1) {
			Matrix<IManifestVariable, IManifestVariable> correlation = m
					.correlation();

			double corrSum = 0;
			int corrCnt = 0;

			for (int i = 0; i < indicators; i++) {
				// j < i visits each pair below the diagonal once. k indicators give k(k-1)/2
				// pairs, so corrCnt is at least 1 here.
				for (int j = 0; j < i; j++) {
					corrSum += correlation.get(i, j);
					corrCnt++;
				}
			}
			// Calculate cronbachs alpha from the average correlation
			double avgCorr = corrSum / corrCnt;
			// Standardized alpha k*r / (1 + (k-1)*r). Example: 3 indicators with average
			// correlation 0.5 give 1.5 / 2.0 = 0.75.
			cronbach = (indicators * avgCorr)
					/ (1 + avgCorr * (indicators - 1));
		} else
			cronbach = 1;

		return cronbach;
	}
}
