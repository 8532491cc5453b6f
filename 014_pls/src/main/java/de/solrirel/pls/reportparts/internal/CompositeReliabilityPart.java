/*
 * Computes composite reliability for each latent variable from the outer loadings of the manifest
 * variables that the outer model marks as incident to it. For each LV it sums the loadings and the
 * terms 1 minus the squared loading, then applies the formula in the class comment. Loadings are
 * read by the same positions as the incidence matrix, so both must share row and column order. The
 * result has one row per LV and one localized column.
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
 * Calculation of Composite Reliability for Under Consideration Constructs.
 * <p/>
 * CR = [Sum(lambda_i)]^2 / ([Sum(lambda_i)]^2 + Sum(1 - lambda_i^2))
 * <p/>
 * lambda_i = Outerloading / Faktorladung
 */
public class CompositeReliabilityPart extends
		LatentVariableDecoratingPart<ChinAlgorithmOutput> {

	protected Matrix<ILatentVariable, String> calculate(
			ChinAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification) {
		IncidenceMatrix<IManifestVariable, ILatentVariable> inc = pathModelSpecification
				.getOuterModel();
		Matrix<IManifestVariable, ILatentVariable> outerLoadings = algorithmOutput
				.getOuterLoadings();

		List<String> columnHeader = new ArrayList<String>();
		columnHeader.add(Messages.getString("Parts.COMPOSITE_RELIABILITY"));
		Matrix<ILatentVariable, String> result = new Matrix<ILatentVariable, String>(
				inc.getColumnHeaderObjects(), columnHeader);

		// Outer loop over LV columns, inner loop over MV rows; both sums restart for each LV.
		for (int i = 0; i < inc.columns(); i++) {
		    double loadingSum = 0;
		    double varSum = 0;	
			for (int j = 0; j < inc.rows(); j++) {
				if (inc.areIncidentToFrom(j, i)) {
					double loading = outerLoadings.get(j, i);
					loadingSum += loading;
					varSum += 1- Math.pow(loading, 2);
				}
			}
			double cr = 0;
			// With no incident MVs both sums are 0, and cr stays 0 instead of evaluating 0/0.
			if(loadingSum!=0 || varSum!=0){
				// Example: loadings 0.8 and 0.6 give loadingSum = 1.4, squared 1.96, and varSum =
				// 0.36 + 0.64 = 1.0, so CR = 1.96 / 2.96 ≈ 0.662.
				cr = Math.pow(loadingSum, (double)2) / (Math.pow(loadingSum, (double)2) + varSum);
			}
			result.set(i, 0, cr);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public boolean isCalculationPossible(
			@SuppressWarnings("rawtypes") Class algorithmOutput) {
		// Accepts ChinAlgorithmOutput and any subclass of it.
		return ChinAlgorithmOutput.class.isAssignableFrom(algorithmOutput);
	}
}
