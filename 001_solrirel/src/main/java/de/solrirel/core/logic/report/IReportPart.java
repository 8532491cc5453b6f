package de.solrirel.core.logic.report;

import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;

/**
 * A ReportPart displays the result of certain parts of the path modeling algorithm.
 * It is added by the platform to an IAlgorithmOutput, 
 * and can contain various other sub-parts. The result of the ReportPart
 * is calculated by a matching IPathModelAlgorithm. If the algorithm is hidden
 * or replaced, the result is not calculated.
 * 
 */
public interface IReportPart {

	/**
	 * If it is possible to calculate this part with the given algorithmOutputType, this
	 * method returns true.
	 * 
	 * @param algorithmOutputType
	 *            The type of the IAlgorithmOutput.
	 * @return If calculation is possible or not.
	 */
	public boolean isCalculationPossible(Class algorithmOutputType);

	/**
	 * This method is called for each IReportPart after the IAlgorithm has
	 * successfully finished.
	 * 
	 * @param algorithmOutput
	 *            The result of an IPathModelAlgorithm.
	 * @param pathModelSpecification
	 *            The PathModel, which was input for the calculation.
	 * @return The calculated ReportPart.
	 */
	public Object calculatePart(IAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification);
}
