/*
 * Returns the LV scores stored in the algorithm output unchanged, for any output this base part
 * accepts.
 */
package de.solrirel.pls.reportparts.internal;

import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;
import de.solrirel.pls.reportparts.AbstractChinAlgorithmPart;

/**
 * Returns the matrix with the lv scores
 */
public class LVScoresPart extends AbstractChinAlgorithmPart {
	protected Object calculate(ChinAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification) {
		return algorithmOutput.getLVScores();
	}
}
