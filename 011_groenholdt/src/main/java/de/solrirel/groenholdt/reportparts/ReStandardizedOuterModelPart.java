/*
 * Builds the re-standardized outer model for every manifest and latent variable pair. It uses the
 * outer weight when the incidence runs from indicator to latent variable, the outer loading when
 * it runs the other way, and zero otherwise. If the PLS data metric setting marks the data as
 * standardized, each value is divided by the indicator's population standard deviation; otherwise
 * it is kept unchanged.
 */
package de.solrirel.groenholdt.reportparts;

import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.pls.PlsSettingsEnum;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;
import de.solrirel.pls.algorithm.DataMetricEnum;
import de.solrirel.pls.reportparts.AbstractChinAlgorithmPart;

public class ReStandardizedOuterModelPart extends AbstractChinAlgorithmPart {

	@Override
	protected Object calculate(ChinAlgorithmOutput algorithmOutput, IPathModelSpecification pathModelSpecification) {
		IncidenceMatrix<IManifestVariable, ILatentVariable> inc = pathModelSpecification.getOuterModel();
		Matrix mvScores = pathModelSpecification.getMvScores();
		Matrix<IManifestVariable, ILatentVariable> weights = algorithmOutput.getOuterWeights();
		Matrix<IManifestVariable, ILatentVariable> loadings = algorithmOutput.getOuterLoadings();
		Matrix<IManifestVariable, ILatentVariable> result = new Matrix(inc.getRowHeaderObjects(), inc.getColumnHeaderObjects());
		boolean isStandardised = false;
		// An IllegalArgumentException while reading the setting leaves isStandardised false, so no
		// value is rescaled.
		try {
			DataMetricEnum dataMetric = (DataMetricEnum) algorithmOutput.getSettings().get(PlsSettingsEnum.PLS_DATA_METRIC.name());
			// With assertions disabled, a null metric just compares unequal below and counts as
			// unstandardized.
			assert dataMetric != null : "dataMetric!=null"; //$NON-NLS-1$
			// Only DATA_METRIC_1 (mean 0, variance 1) counts as standardized and divides by the
			// indicator's population standard deviation.
			isStandardised = dataMetric == DataMetricEnum.DATA_METRIC_1;
		} catch (IllegalArgumentException e) {
			// ignored
		}
		for (int i = 0; i < inc.rows(); i++) {
			for (int j = 0; j < inc.columns(); j++) {
				if (inc.areIncidentFromTo(i, j)) {
					// Example: weight 0.3 with a population standard deviation of 1.5 gives 0.2.
					result.set(i, j, weights.get(i, j) / (isStandardised ? mvScores.standardDeviationP(i) : 1d));
				} else if (inc.areIncidentToFrom(i, j)) {
					result.set(i, j, loadings.get(i, j) / (isStandardised ? mvScores.standardDeviationP(i) : 1d));
				} else {
					result.set(i, j, 0d);
				}
			}
		}
		return result;
	}
}
