/*
 * Returns the LnL development recorded in a Fimix algorithm output, without transforming it.
 */
package de.solrirel.fimix.parts;

import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.fimix.algorithm.IFinMixOutput;

/**
 * Calculates the LnL development of a FimixPlsAlgorithm
 * 
 *
 */
public class LnLDevelopment extends AbstractPart {


    @Override
    public Object calculatePart(IAlgorithmOutput algorithmOutput, IPathModelSpecification pathModelSpecification) {
        // Typed as Object to match the return type of calculatePart; a non-Fimix output makes this
        // cast throw ClassCastException.
        Object lnLdev=((IFinMixOutput)algorithmOutput).getLnLDevelopment();
        return lnLdev;
    }
    
    
}
