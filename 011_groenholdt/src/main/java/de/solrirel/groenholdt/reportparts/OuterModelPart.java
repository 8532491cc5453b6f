/*
 * Normalizes the re-standardized outer coefficients from ReStandardizedOuterModelPart by dividing
 * every entry of a latent variable's column by groenholdOuterModel.sum for that column, keeping
 * the outer model's row and column headers.
 */
package de.solrirel.groenholdt.reportparts;

import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.report.OuterModelDecoratingReportPart;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;

public class OuterModelPart extends OuterModelDecoratingReportPart<ChinAlgorithmOutput> {

	@Override
	public boolean isCalculationPossible(Class algorithmOutput) {
		return ChinAlgorithmOutput.class.isAssignableFrom(algorithmOutput);
	}

	@Override
	protected Matrix<IManifestVariable, ILatentVariable> calculate(ChinAlgorithmOutput algorithmOutput, IPathModelSpecification pathModelSpecification) {
		IncidenceMatrix<IManifestVariable, ILatentVariable> inc = pathModelSpecification.getOuterModel();
		Matrix<IManifestVariable, ILatentVariable> result = new Matrix(inc.getRowHeaderObjects(), inc.getColumnHeaderObjects());
		Matrix groenholdOuterModel = (Matrix) new ReStandardizedOuterModelPart().calculatePart(algorithmOutput, pathModelSpecification);
		for (int lv = 0; lv < result.columns(); lv++) {
			// Example: if the sum is 0.8, entries 0.2 and 0.6 become 0.25 and 0.75, while zero
			// entries stay zero; a zero sum makes the column Infinity or NaN.
			double outerCoefficientSum = groenholdOuterModel.sum(lv);
			for (int mv = 0; mv < result.rows(); mv++) {
				result.set(mv, lv, groenholdOuterModel.get(mv, lv) / outerCoefficientSum);
			}
		}
		return result;
	}

}
