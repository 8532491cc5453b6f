package de.solrirel.platform.ext.reportparts;

import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;

/**
 * ReportPart class for the original manifest variable scores.
 */
public class OriginalMvScoresPart extends AbstractPart {
	/**
	 * Returns the manifest variable scores of the pathModelSpecification.
	 */
	@Override
	protected Object calculate(IAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification)
			{
		// Scores are read from the specification rather than the algorithm output, which this part
		// never uses.
		return pathModelSpecification.getMvScores();
			}
}
