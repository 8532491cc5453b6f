package de.solrirel.platform.ext.reportparts;

import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;

/**
 * ReportPart class for the Outer model.
 */
public class OuterModelPart extends AbstractPart{
		/**
		 * Returns the outer model of the pathModelSpecification.
		 */
		@Override
		protected Object calculate(IAlgorithmOutput algorithmOutput,
				IPathModelSpecification pathModelSpecification) {
			// Only the specification is read; algorithmOutput goes unused, which fits the
			// accept-all check in AbstractPart.
			return pathModelSpecification.getOuterModel();
		}
}
