/*
 * Returns the final segment partition stored in a Fimix algorithm output, passing it through
 * unchanged.
 */
package de.solrirel.fimix.parts;

import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.fimix.algorithm.IFinMixOutput;

/**
 * Calculates the final partition of a FimixPlsAlgorithm
 * 
 *
 */
public class FinalPartition extends AbstractPart {

    @Override
    public Object calculatePart(IAlgorithmOutput algorithmOutput, IPathModelSpecification pathModelSpecification) {
        // Precondition: the output implements IFinMixOutput, as AbstractPart checks; otherwise
        // this cast throws ClassCastException.
        return ((IFinMixOutput)algorithmOutput).getFinalSegmentPartition(); 
    }

    
    
}
