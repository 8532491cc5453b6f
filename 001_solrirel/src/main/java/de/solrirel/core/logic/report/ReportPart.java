package de.solrirel.core.logic.report;

import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;

/**
 * An ReportPart which for which you only need to define the calculate()-method and which is able to calculate any IAlgorithmOutput which
 * confirms to the stipulated type.
 * 
 * @param <T> the type of IAlgorithmOutput to calculate with
 * 
 */
public abstract class ReportPart<T extends IAlgorithmOutput>
	implements IReportPart
{

	/**
	 * The cast to T is unchecked and erased, so it never fails here; an output of the wrong type
	 * fails later inside calculate.
	 */
	public Object calculatePart(IAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification) {
		return calculate((T) algorithmOutput, pathModelSpecification);
	}

	/**
	 *
	 * @param algorithmOutput the IAlgorithmOutput to use as base for calculation
	 * @param pathModelSpecification the IPathModelSpecification to use as base for calculation
	 * @return
	 */
	protected abstract Object calculate(T algorithmOutput, IPathModelSpecification pathModelSpecification);
}
