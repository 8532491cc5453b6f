package de.solrirel.platform.ext.reportparts;

import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.report.ReportPart;

/**
 * A part for a report is an object responsible for returning an Object,to be
 * used in a report that is created after a calculation is finished.
 */
public abstract class AbstractPart extends ReportPart<IAlgorithmOutput>
{
/**
 * Accepts any algorithm output class; subclasses that need a specific output type must override
 * this check.
 */
@Override public boolean isCalculationPossible
(Class algorithmOutput)
{
    return true;
}
}
