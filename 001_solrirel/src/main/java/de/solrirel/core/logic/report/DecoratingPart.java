package de.solrirel.core.logic.report;

import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;

/**
 * An "Decorator" Part is a ReportPart, which contains decorations and this way may possibly
 * contain a list of values. The calculate()-method
 * is defined by generic type parameters. This class serves as a shorthand 
 * for the class signature.
 * 
 *  
 * @param <E> The final type of the ReportPart.
 * @param <O> The type of the IAlgorithmOutput, which is needed to calculate the part.
 */
public abstract class DecoratingPart
	<E, O>
	implements IReportPart
{	
	/**
	 * The cast to O is unchecked and erased, so it cannot fail here; an output of the wrong type
	 * fails inside calculate instead. Check isCalculationPossible first.
	 */
	public Object calculatePart(IAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification)
	{
		return calculate((O) algorithmOutput, pathModelSpecification);
	}

	/**
	 * An algorithm calculates a (possibly decorated) object and returns it. All
	 * {@link Matrix} objects, which result from the algorithm, are decorated to
	 * make it possible for the {@link PathModel} to display its values inside the
	 * ModelElements, and for the text report to display the result. The result of
	 * an IAlgorithm should be the way it is displayed in the report. For example,
	 * only the {@link Matrix} containing the covariances on the outer model edges
	 * should be returned for the report, rather than a value for the covariances on
	 * the inner model edges as well.
	 * 
	 * @param algorithmOutput
	 *            The result of an IPathModelAlgorithm.
	 * @param pathModelSpecification
	 *            The PathModel, which was input for the calculation.
	 * @return The decorated object.
	 */
	protected abstract E calculate(O algorithmOutput,
			IPathModelSpecification pathModelSpecification);

	/**
	 * A decorator may be displayed as a tooltip by default.
	 * Default value is false.
	 * @return
	 */
	protected boolean isDisplayedAsTooltipByDefault() {
		// PartProxy.isDefaultDisplayTooltip returns this value for its delegate; override to
		// return true.
		return false;
	}

	/**
	 * A decorator may be displayed directly in PathModelEditor by default.
	 * Default value is false.
	 * @return
	 */
	protected boolean isDisplayedDirectByDefault() {
		// PartProxy.isDefaultDisplayDirect returns this value for its delegate; override to return
		// true.
		return false;
	}
}
