/*
 * Base for report parts that accept only algorithm outputs assignable to the blindfolding output
 * type, including its subtypes.
 */
package de.solrirel.algorithms.blindfolding.reportParts;

import de.solrirel.algorithms.blindfolding.IBlindfoldingOutput;
import de.solrirel.core.logic.report.ReportPart;

public abstract class AbstractBlindfoldingAlgorithmPart extends ReportPart<IBlindfoldingOutput> {

    public boolean isCalculationPossible(Class algorithmOutput) {
        return IBlindfoldingOutput.class.isAssignableFrom(algorithmOutput);
    }
}
