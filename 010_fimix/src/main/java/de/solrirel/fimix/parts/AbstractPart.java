package de.solrirel.fimix.parts;

import de.solrirel.core.logic.report.IReportPart;
import de.solrirel.fimix.algorithm.IFinMixOutput;

/**
 * Base class of a Fimix report part; it can be calculated for every Fimix algorithm output
 * 
 *
 */
public abstract class AbstractPart implements IReportPart {

    /**
     * Accepts IFinMixOutput and any subtype or implementation, so subclasses can cast without
     * checking again.
     */
    @Override
    public boolean isCalculationPossible(Class algorithmOutput) {
        return IFinMixOutput.class.isAssignableFrom(algorithmOutput);
    }

}
