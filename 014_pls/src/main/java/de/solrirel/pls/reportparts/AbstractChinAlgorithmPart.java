package de.solrirel.pls.reportparts;

import de.solrirel.core.logic.report.ReportPart;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;

/**
 * 
 * Specifies that all ChinAlgorithm-Calculation Parts must have as AlgorithmOutput ChinAlgorithmOutput.
 *
 */
public abstract class AbstractChinAlgorithmPart extends ReportPart<ChinAlgorithmOutput> {
	/**
	 * {@inheritDoc}
	 */
	public boolean isCalculationPossible(Class algorithmOutput) {
		// This accepts ChinAlgorithmOutput and any subclass of it, not only the exact class.
		return ChinAlgorithmOutput.class.isAssignableFrom(algorithmOutput);
	}
}
