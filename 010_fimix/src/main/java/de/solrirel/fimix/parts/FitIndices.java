/*
 * Returns the fit indices stored in a Fimix algorithm output, passing them through unchanged.
 */
package de.solrirel.fimix.parts;

import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.fimix.algorithm.IFinMixOutput;

/**
 * Calculates the fit indices of a FimixPlsAlgorithm
 * 
 *
 */
public class FitIndices extends AbstractPart {

    @Override
    public Object calculatePart(IAlgorithmOutput algorithmOutput, IPathModelSpecification pathModelSpecification) {
        // The cast needs an IFinMixOutput, which AbstractPart's check requires; any other output
        // throws ClassCastException here.
        return ((IFinMixOutput)algorithmOutput).getFitIndices(); 
    }
    
}
