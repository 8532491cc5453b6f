/*
 * Supplies a report part whose value is the Mv scores that the algorithm output reports as used
 * for its calculation.
 */
package de.solrirel.pls.reportparts.internal;

import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;
import de.solrirel.pls.reportparts.AbstractChinAlgorithmPart;

public class UsedMvScoresPart extends AbstractChinAlgorithmPart {

	@Override
	protected Object calculate(ChinAlgorithmOutput algorithmOutput, IPathModelSpecification pathModelSpecification) {
		// The getter's result is passed on as is, without any transformation here.
		return algorithmOutput.getMvScoresUsedForCalculation();
	}

}
