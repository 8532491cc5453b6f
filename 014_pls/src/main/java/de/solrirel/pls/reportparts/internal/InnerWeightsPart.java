/*
 * Returns the inner weights stored in the algorithm output as they are, with no further
 * calculation. It accepts ChinAlgorithmOutput or any subclass. The part is marked to be displayed
 * directly by default.
 */
package de.solrirel.pls.reportparts.internal;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.report.InnerModelDecoratingReportPart;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;

/**
 * Returns the inner weights, this matrix get directly from the algorithmOutput
 */
public class InnerWeightsPart extends
		InnerModelDecoratingReportPart<ChinAlgorithmOutput> {

	public boolean isCalculationPossible(
			@SuppressWarnings("rawtypes") Class algorithmOutput) {
		return ChinAlgorithmOutput.class.isAssignableFrom(algorithmOutput);
	}

	protected Matrix<ILatentVariable, ILatentVariable> calculate(
			ChinAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification) {
		return algorithmOutput.getInnerWeights();
	}

	protected boolean isDisplayedDirectByDefault() {
		return true;
	}
	
}
