/*
 * Delegates to the shared TotalEffectsHelper instance, passing the estimated inner weights and the
 * inner model's adjacency matrix; whatever it returns becomes the report value.
 */
package de.solrirel.pls.reportparts.internal;

import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;
import de.solrirel.pls.reportparts.AbstractChinAlgorithmPart;
import de.solrirel.pls.reportparts.TotalEffectsHelper;

public class TotalEffectsPart extends AbstractChinAlgorithmPart {

	@Override
	protected Object calculate(ChinAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification) {
		return TotalEffectsHelper.getInstance().calculate(
			algorithmOutput.getInnerWeights(),
			pathModelSpecification.getInnerModel());
	}

}
