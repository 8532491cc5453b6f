/*
 * Collects each segment's psi matrix from a Fimix algorithm output into a new list, in the order
 * the output yields them.
 */
package de.solrirel.fimix.parts;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.fimix.algorithm.IFinMixOutput;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculates the psi matrix for each segment.
 * 
 *
 */
public class Psi extends AbstractPart {

    @Override
    public Object calculatePart(IAlgorithmOutput algorithmOutput, IPathModelSpecification pathModelSpecification) {
        // A fresh ArrayList, so a caller changing the returned list does not alter the output's
        // own collection; the matrices themselves are shared, not copied.
        List<Matrix<ILatentVariable, ILatentVariable>> result=new ArrayList<Matrix<ILatentVariable, ILatentVariable>>();
      
        for (Matrix<ILatentVariable, ILatentVariable> matrix : ((IFinMixOutput)algorithmOutput).getSegmentPsis()) {
            result.add(matrix);
        }
        return result;
    }

    
   
    
}
