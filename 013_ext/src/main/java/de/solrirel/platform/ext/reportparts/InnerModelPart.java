/*
 * Supplies a report with the inner model taken from the path model specification, ignoring the
 * algorithm output.
 */
package de.solrirel.platform.ext.reportparts;

import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;

/**
 * This ReportPart extracts the inner model from the pathModelSpecification.
 */
public class InnerModelPart extends AbstractPart{

	@Override
	protected Object calculate(IAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification)	{
		// The value is returned as given, without copying or checks.
		return pathModelSpecification.getInnerModel();
	}
}
