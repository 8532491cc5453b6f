/*
 * Returns the start partition held by a Fimix algorithm output, passing it through without
 * calculation.
 */
package de.solrirel.fimix.parts;

import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.fimix.algorithm.IFinMixOutput;

/**
 * Calculates the initial partition of a FimixPlsAlgorithm
 * 
 *
 */
public class StartPartition extends AbstractPart {

    @Override
    public Object calculatePart(IAlgorithmOutput algorithmOutput, IPathModelSpecification pathModelSpecification) {
        // Precondition: an IFinMixOutput, as isCalculationPossible checks; any other output class
        // makes this cast fail.
        return ((IFinMixOutput)algorithmOutput).getStartPartition();
    }

    
}
