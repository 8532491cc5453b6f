/*
 * Exposes the outer loadings computed by the Chin algorithm as a report part, returning the
 * output's matrix without computing anything from the specification.
 */
package de.solrirel.pls.reportparts.internal;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.report.OuterModelDecoratingReportPart;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;

public class OuterLoadingsPart extends
		OuterModelDecoratingReportPart<ChinAlgorithmOutput> {

	/**
	 * Accepts ChinAlgorithmOutput and any subclass of it, since isAssignableFrom tests in that
	 * direction.
	 */
	@SuppressWarnings("unchecked")
	public boolean isCalculationPossible(Class algorithmOutput) {
		return ChinAlgorithmOutput.class.isAssignableFrom(algorithmOutput);
	}

	@Override
	protected Matrix<IManifestVariable, ILatentVariable> calculate(
			ChinAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification) {
		return algorithmOutput.getOuterLoadings();
	}

}
