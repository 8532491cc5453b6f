package de.solrirel.core.logic.report;

import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;

/**
 * This class holds a specific IReportPart and delegates all calls to it. All
 * DecoratingReportPart[s] are wrapped by PartProxy objects and are then added
 * to the report, so that the user is able to select to display them in the
 * PathModelEditor. These features are implemented by the ReportElement class.
 * This class has two properties:
 * 
 * 1) Tooltip - Show this PartProxy on each ModelElement, to which it decorates,
 * as a tooltip. This is often the case when a DecoratingReportPart decorates
 * all edges.
 * 
 * 2) Direct - Show this PartProxy directly on any ModelElement, to which it
 * decorates. This is often the case when a DecoratingReportPart decorates only
 * one ModelElement.
 *
 */
public class PartProxy extends ReportElement {
	/**
	 * Propertykey for the tooltip-property.
	 */
	public static final String PROPERTY_TOOLTIP = "UiProperties.partProxy.tooltip";

	/**
	 * Propertykey for the direct-property.
	 */
	public static final String PROPERTY_DIRECT = "UiProperties.partProxy.direct";
	
	private IReportPart _delegate;
	private IAlgorithmOutput _algorithmOutput;
	private IPathModelSpecification _pathModelSpecification;
	/**
	 * Null means not yet calculated, so a null result from the delegate is never cached.
	 */
	private Object _resultCache;
	private boolean _hiddenFromTextReport;

	/**
	 * Most methods dereference the delegate, so it must not be null; the text-report flag cannot
	 * change after construction.
	 */
	public PartProxy(String id, String name, String parentId,
			IReportPart delegate, boolean hiddenFromTextReport) {
		super(id, name, parentId);
		this._delegate = delegate;
		this._hiddenFromTextReport = hiddenFromTextReport;
	}

	public boolean isHiddenFromTextReport() {
		return this._hiddenFromTextReport;
	}

	public boolean isCalculationPossible() {
		// This stays false until setAlgorithmOutput has been given a non-null output.
		if ( this._algorithmOutput!=null ) {
			// Compatibility is judged on the runtime class of the output, not on its declared
			// type.
			if ( _delegate.isCalculationPossible(this._algorithmOutput.getClass()) ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if the wrapped IReportPart can work with the given type and returns
	 * the result. This method is used to check the compatibility of an
	 * IAlgorithmOutput with an IReportPart <em>before</em> they are put together.
	 * 
	 * @param algorithmOutputType
	 *            The IAlgorithmOutput type to check for compatibility.
	 * @return Whether the two types are compatible or not.
	 */
	public boolean canHandleOutputType(Class algorithmOutputType) {
		assert algorithmOutputType!=null : "algorithmOutputType!=null";
		// This works before any output is set, since only the class is passed to the delegate.
		return this._delegate.isCalculationPossible(algorithmOutputType);
	}
	
	/**
	 * Returns the result of the IPathModelAlgorithm for the wrapped
	 * IReportPart. The result is calculated once and then cached.
	 * 
	 * @return The value for the PathModelElements
	 */
	public Object calculateMatrix() {
		// Set the output and the specification before the first call; once a non-null result is
		// cached, later setter calls do not change it.
		if ( this._resultCache == null ) {
			// The delegate casts the output itself, so an incompatible output fails inside the
			// delegate, not here.
			this._resultCache = this._delegate.calculatePart(this._algorithmOutput, this._pathModelSpecification);
		}
		return this._resultCache;
	}

	/**
	 * Sets this PartProxy to retrieve its value from the result of the given
	 * IAlgorithmOutput.
	 * 
	 * @param algorithmOutput
	 *            The IAlgorithmOutput to use
	 */
	public void setAlgorithmOutput(IAlgorithmOutput algorithmOutput) {
		// Unlike the specification, null is accepted here; it makes isCalculationPossible return
		// false.
		this._algorithmOutput = algorithmOutput;
	}

	/**
	 * Sets this PartProxy to be calculated with the given IPathModelSpecification.
	 * 
	 * @param pathModelSpecification
	 */
	public void setPathModelSpecification(
			IPathModelSpecification pathModelSpecification) {
		assert pathModelSpecification!=null : "pathModelSpecification!=null";
		this._pathModelSpecification = pathModelSpecification;
	}

	/**
	 * A DecoratingPart may be displayed directly by default.
	 * If the wrapped paylod does not inherit  of DecoratingPart, then its propertys cannot be determined, so false is returned
	 * @return
	 */
	public boolean isDefaultDisplayDirect() {
		boolean result = false;
		
		if (this._delegate instanceof DecoratingPart)
		{
			result = ((DecoratingPart) this._delegate).isDisplayedDirectByDefault();
		}
		
		return result;			
		}

	/**
	 * A DecoratingPart may be displayed in PathModelEditor as a tooltip.
	 * If the wrapped paylod does not inherit  of DecoratingPart, then its propertys cannot be determined, so false is returned
	 * @return
	 */
	public boolean isDefaultDisplayTooltip() {
		boolean result = false;
		
		if (this._delegate instanceof DecoratingPart)	
		{
			result = ((DecoratingPart) this._delegate).isDisplayedAsTooltipByDefault();
		}
		
		return result;			
		}
		
	
	/**
	 * Returns whether this PartProxy represents a 'decorator'-ReportPart, i.e. one
	 * which decorates elements rather than files a full textual report.
	 * 
	 * @return
	 */
	public boolean isDecorator() {
		return this._delegate instanceof DecoratingPart;
	}

	/**
	 * Returns the actual IReportPart wrapped by this instance.
	 * 
	 * @return
	 */
	public IReportPart getDelegate() {
		return this._delegate;
	}
}
