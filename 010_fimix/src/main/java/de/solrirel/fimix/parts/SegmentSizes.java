/*
 * Returns the segment sizes stored in a Fimix algorithm output, passing them through unchanged.
 */
package de.solrirel.fimix.parts;

import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.fimix.algorithm.IFinMixOutput;

/**
 * The relative sizes of each segment
 * 
 *
 */
public class SegmentSizes extends AbstractPart {


    @Override
    public Object calculatePart(IAlgorithmOutput algorithmOutput, IPathModelSpecification pathModelSpecification) {
        // Throws ClassCastException unless the output implements IFinMixOutput, the type
        // AbstractPart accepts.
        return ((IFinMixOutput) algorithmOutput).getSegmentSizes();
    }
}
