/*
 * Computes the average variance extracted for each latent variable as the mean of the squared
 * outer loadings of its incident manifest variables. The outer model gives which MV belongs to
 * which LV. The loadings matrix is read by the same row and column positions, so both must share
 * one order. The result has one row per LV and one column with the localized AVE header.
 */
package de.solrirel.pls.reportparts.internal;

import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.report.LatentVariableDecoratingPart;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.pls.Messages;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns a matrix with one column with name "AVE" and one line for each latent
 * variable
 */
public class AverageVarianceExtractedPart extends
		LatentVariableDecoratingPart<ChinAlgorithmOutput> {

	protected Matrix<ILatentVariable, String> calculate(
			ChinAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification) {
		IncidenceMatrix<IManifestVariable, ILatentVariable> inc = pathModelSpecification
				.getOuterModel();
		Matrix<IManifestVariable, ILatentVariable> outerLoadings = algorithmOutput
				.getOuterLoadings();

		List<String> columnHeader = new ArrayList<String>();
		columnHeader.add(Messages.getString("Parts.AVE"));
		Matrix<ILatentVariable, String> result = new Matrix<ILatentVariable, String>(
				inc.getColumnHeaderObjects(), columnHeader);

		// 1st dimension: LV index
		int[] count = new int[inc.columns()];
		double[] loadingsum = new double[inc.columns()];

		// Rows of the incidence matrix are MVs and columns are LVs, so each incident pair adds to
		// the running totals of its LV.
		for (int i = 0; i < inc.rows(); i++) {
			for (int j = 0; j < inc.columns(); j++) {
				if (inc.areIncidentToFrom(i, j)) {
					loadingsum[j] += Math.pow(outerLoadings.get(i, j), 2);
					count[j]++;
				}
			}
		}

		// Example: loadings 0.8 and 0.6 give (0.64 + 0.36) / 2 = 0.5. An LV without incident MVs
		// has a count of 0, and its cell is not set.
		for (int i = 0; i < loadingsum.length; i++) {
			if (count[i] > 0)
				result.set(i, 0, loadingsum[i] / (double) count[i]);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public boolean isCalculationPossible(
			@SuppressWarnings("rawtypes") Class algorithmOutput) {
		return ChinAlgorithmOutput.class.isAssignableFrom(algorithmOutput);
	}
}
