/*
 * Returns the per-segment path coefficient matrices of a Fimix output for the inner model list
 * decorating base class to present.
 */
package de.solrirel.fimix.parts;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.report.InnerModelListDecoratingReportPart;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.fimix.algorithm.IFinMixOutput;

import java.util.List;

/**
 * Calculates the path coefficients of a FimixPlsAlgorithm
 * 
 *
 */
public class PathCoefficients extends InnerModelListDecoratingReportPart<IFinMixOutput> {

    @Override
    public boolean isCalculationPossible(Class algorithmOutput) {
        // Accepts only IFinMixOutput or its subtypes, the type that calculate is declared for.
        return IFinMixOutput.class.isAssignableFrom(algorithmOutput);
    }

    @Override
    protected boolean isDisplayedDirectByDefault() {
        // Returning true asks the base class to show these coefficients directly by default.
        return true;
    }

    @Override
    protected List<Matrix<ILatentVariable, ILatentVariable>> calculate(IFinMixOutput algorithmOutput, IPathModelSpecification pathModelSpecification) {
        // The output's own list is handed on as it is.
        return algorithmOutput.getPathCoefficients();
    }

}
