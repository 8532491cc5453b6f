/*
 * Produces the same mixed table as OuterModelPart. For each manifest and latent variable pair of
 * the outer model, a cell holds the outer weight when the incidence matrix reports the pair as
 * incident from-to, and the outer loading otherwise.
 */
package de.solrirel.pls.reportparts.internal;

import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.report.OuterModelDecoratingReportPart;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;

public class OuterResultsAggregatePart extends
		OuterModelDecoratingReportPart<ChinAlgorithmOutput> {

	public boolean isCalculationPossible(Class algorithmOutput) {
		return ChinAlgorithmOutput.class.isAssignableFrom(algorithmOutput);
	}

	@Override
	protected Matrix<IManifestVariable, ILatentVariable> calculate(ChinAlgorithmOutput algorithmOutput, IPathModelSpecification pathModelSpecification) {
		IncidenceMatrix<IManifestVariable, ILatentVariable> inc = pathModelSpecification.getOuterModel();
		Matrix<IManifestVariable, ILatentVariable> ol = algorithmOutput.getOuterLoadings();
		Matrix<IManifestVariable, ILatentVariable> ow = algorithmOutput.getOuterWeights();
		// The result takes both header lists from the incidence matrix, so its shape and order
		// follow the specification rather than the algorithm output.
		Matrix<IManifestVariable, ILatentVariable> result = new Matrix<IManifestVariable, ILatentVariable>(inc.getRowHeaderObjects(), inc.getColumnHeaderObjects());
		for(IManifestVariable mv : inc.getRowHeaderObjects()){
			for(ILatentVariable lv : inc.getColumnHeaderObjects()){
				if(inc.areIncidentFromTo(mv, lv))
					result.setByHeaders(mv, lv, ow.getByHeaders(mv, lv)); 
				else
					result.setByHeaders(mv, lv, ol.getByHeaders(mv, lv));
			}
		}
		return result;
	}
	
	/**
	 * Like OuterModelPart, this part is displayed directly by default.
	 */
	@Override
	protected boolean isDisplayedDirectByDefault() {
		return true;
	}

}
