/*
 * Builds one manifest-by-latent table that mixes outer weights and outer loadings. For every cell
 * of the outer model's incidence matrix it asks whether the manifest variable is incident from-to
 * the latent variable; if so it takes the weight, otherwise the loading.
 */
package de.solrirel.pls.reportparts.internal;

import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.report.OuterModelDecoratingReportPart;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;

public class OuterModelPart extends
		OuterModelDecoratingReportPart<ChinAlgorithmOutput> {

	@SuppressWarnings("unchecked")
	public boolean isCalculationPossible(Class algorithmOutput) {
		return ChinAlgorithmOutput.class.isAssignableFrom(algorithmOutput);
	}

	@Override
	protected Matrix<IManifestVariable, ILatentVariable> calculate(
			ChinAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification) {
		IncidenceMatrix<IManifestVariable, ILatentVariable> inc = pathModelSpecification
				.getOuterModel();
		Matrix<IManifestVariable, ILatentVariable> weights = algorithmOutput
				.getOuterWeights();
		Matrix<IManifestVariable, ILatentVariable> loadings = algorithmOutput
				.getOuterLoadings();
		Matrix<IManifestVariable, ILatentVariable> result = new Matrix<IManifestVariable, ILatentVariable>(
				inc.getRowHeaderObjects(),
				inc.getColumnHeaderObjects());
		// Every header pair of the incidence matrix is visited, including pairs with no link in
		// the outer model, so the weights and loadings matrices are looked up with each of those
		// pairs.
		for (IManifestVariable mv : inc.getRowHeaderObjects()) {
			for (ILatentVariable lv : inc.getColumnHeaderObjects()) {
				boolean formative = inc.areIncidentFromTo(mv, lv);
				if(formative){
					result.setByHeaders(mv, lv, weights.getByHeaders(mv, lv));
				} else {
					result.setByHeaders(mv, lv, loadings.getByHeaders(mv, lv));
				}
			}
		}
		return result;
	}
	
	/**
	 * Returning true marks this table for direct display by default.
	 */
	@Override
	protected boolean isDisplayedDirectByDefault() {
		return true;
	}

}
