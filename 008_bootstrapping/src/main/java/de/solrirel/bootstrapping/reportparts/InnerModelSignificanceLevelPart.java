/*
 * Reports t-values for the inner model's weights by running the t-test chain of a new
 * InnerWeightsAggregatePart on the bootstrapping output. It accepts only output classes that are
 * IBootstrappingOutput or a subtype.
 */
package de.solrirel.bootstrapping.reportparts;

import de.solrirel.bootstrapping.algorithm.IBootstrappingOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.report.DecoratingPart;

public class InnerModelSignificanceLevelPart extends DecoratingPart {
	
	@Override
	protected Object calculate(Object algorithmOutput, IPathModelSpecification pathModelSpecification) {
		
		// This check runs only with assertions enabled; otherwise a wrong type fails at the cast
		// below.
		assert algorithmOutput instanceof IBootstrappingOutput : "algorithmOutput instanceof IBootstrappingOutput";
		
		InnerWeightsAggregatePart part = new InnerWeightsAggregatePart();
		
		return part.calculateTTest((IBootstrappingOutput) algorithmOutput);
		
	}

	@Override
	public boolean isCalculationPossible(Class algorithmOutput) {
		return IBootstrappingOutput.class.isAssignableFrom(algorithmOutput);
	}

	@Override
	protected boolean isDisplayedDirectByDefault() {
		return true;
	}
	
}
