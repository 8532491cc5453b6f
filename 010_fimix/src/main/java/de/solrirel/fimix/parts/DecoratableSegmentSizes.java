/*
 * Returns a Fimix output's decoratable segment size matrices, a list keyed by latent variable and
 * label, for the latent variable list decorating base class to present.
 */
package de.solrirel.fimix.parts;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.report.LatentVariableListDecoratingPart;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.fimix.algorithm.IFinMixOutput;

import java.util.List;

/**
 * Calculates the decoratable segment sizes of a FimixPlsAlgorithm
 * 
 *
 */
public class DecoratableSegmentSizes extends LatentVariableListDecoratingPart<IFinMixOutput> {

    @Override
    public boolean isCalculationPossible(Class algorithmOutput) {
        // True only for IFinMixOutput or its subtypes, the type that calculate is declared for;
        // any other output class is rejected.
        return IFinMixOutput.class.isAssignableFrom(algorithmOutput);
    }

    @Override
    protected List<Matrix<ILatentVariable, String>> calculate(IFinMixOutput algorithmOutput, IPathModelSpecification pathModelSpecification) {
        return algorithmOutput.getDecoratableSegmentSizes();
    }

}
