/*
 * Accepts an algorithm output class for bootstrapping report parts only when it is
 * IBootstrappingOutput or one of its subtypes.
 */
package de.solrirel.bootstrapping.reportparts;

import de.solrirel.bootstrapping.algorithm.IBootstrappingOutput;
import de.solrirel.core.logic.report.ReportPart;

public abstract class AbstractPart extends ReportPart<IBootstrappingOutput> {

	@Override
	public boolean isCalculationPossible(Class algorithmOutput) {
		return IBootstrappingOutput.class.isAssignableFrom(algorithmOutput);
	}

	
	
}
