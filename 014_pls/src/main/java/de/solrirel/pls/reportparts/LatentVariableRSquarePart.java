package de.solrirel.pls.reportparts;

import de.solrirel.core.common.math.MultipleRegression;
import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.common.matrix.MatrixException;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.report.LatentVariableDecoratingPart;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.pls.Messages;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;

import java.util.ArrayList;
import java.util.List;

/**
 * 	 
 *	Report Part calculation for R²
 *
 */
public class LatentVariableRSquarePart extends LatentVariableDecoratingPart<ChinAlgorithmOutput> {	
	/**
	 * {@inheritDoc}
	 */
	public boolean isCalculationPossible(Class algorithmOutput) {
		return ChinAlgorithmOutput.class.isAssignableFrom(algorithmOutput);
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Matrix<ILatentVariable, String> calculate(
    		final ChinAlgorithmOutput algorithmOutput,
    		final IPathModelSpecification pathModelSpecification) {
		// Index i addresses both the inner model's rows and the lvScores columns, so both must
		// list the latent variables in the same order.
		AdjacencyMatrix<ILatentVariable> adj = pathModelSpecification.getInnerModel();    	
    	Matrix<String, ILatentVariable> lvScores = algorithmOutput.getLVScores();
    	List<String> columnHeader = new ArrayList<String>();
    	columnHeader.add(Messages.getString("Parts.R_SQUARE"));

    	Matrix<ILatentVariable, String> result = new Matrix<ILatentVariable, String>(
    			adj.getRowHeaderObjects(),
    			columnHeader);
    	
    	// Latent variables without predecessors get no value set in the result.
    	for(int i=0; i<adj.rows();i++) {
    		int[] precendentIndices = adj.getPrecedentIndices(i);
    		// if no predecessors exist there can be nothing to calculate.
    		if(precendentIndices.length>0) {
	    		// Row range 0..rows-1 keeps every case. The columns are the predecessor latent
	    		// variables, addressed by their inner-model indices.
	    		Matrix<String, ILatentVariable> predictorLVScoreMatrix = lvScores.submatrix(
	    								0, 
	    								(lvScores.rows()-1), 
	    								precendentIndices);
	    		Matrix<String, ILatentVariable> lvScoreMatrix = lvScores.submatrix(
	    								0, 
	    								lvScores.rows()-1, 
	    								i, i);
	    		// A failing regression is printed and that row is set to NaN. The loop
	    		// continues with the next latent variable.
	    		try {
					double rSquared = coefficientOfDetermination(predictorLVScoreMatrix, lvScoreMatrix);
					result.set(i,0, rSquared);
				} catch (MatrixException e) {
					e.printStackTrace();
					result.set(i,0, Double.NaN);
				}
    		}
    	}
    	
    	return result;
	}
	
	/**
	 * Calculates the coefficient of determination for matrix y with independent values x.
	 * @param independentValues a matrix with independent values.
	 * @param dependendValues a matrix with dependent values.
	 * @return the coefficient of determination.
	 * @throws MatrixException
	 */
	private double coefficientOfDetermination(
			final Matrix<? extends Object, ? extends Object> independentValues, 
			final Matrix<? extends Object, ? extends Object> dependendValues) throws MatrixException {
		assert(independentValues!=null): "independentValues!=null";
		assert(dependendValues!=null): "dependendValues!=null";
		assert(dependendValues.columns()==1): "dependendValues.columns() == 1";
		assert(independentValues.rows()==dependendValues.rows()): "independentValues.rows() == dependendValues.rows()";
		assert(independentValues.columns()>=1): "independentValues.columns() >= 1";
		
		// Arguments are passed as dependent values first, then independent values.
		MultipleRegression regression = new MultipleRegression(dependendValues, independentValues);
		Matrix<? extends Object, ? extends Object> regressionCoefficients = regression.getCoefficients();
		
        double mean = dependendValues.arithmeticMean(0);
        // Fitted values are x times the coefficients, one row per case. No intercept column is
        // added here.
        Matrix<? extends Object, ? extends Object> approximation = independentValues.multiplyNotTypeSafe(regressionCoefficients);

        double absoluteDeviation = 0;
        double manifestedDeviation = 0;
        
        // Example: y = 1,2,3 (mean 2) with fitted values 1.5,2,2.5 gives a total of 2, an
        // explained part of 0.5 and R² of 0.25.
        for(int t=0; t<independentValues.rows();t++) {
        	absoluteDeviation += Math.pow(dependendValues.get(t, 0) - mean, 2);
        	manifestedDeviation += Math.pow(approximation.get(t,0) - mean, 2);        	        	
        }
        // R² is the manifested deviation in share of absolute deviation
        return manifestedDeviation/absoluteDeviation;
	}


	/**
	 * {@inheritDoc}
	 */
	protected boolean isDisplayedDirectByDefault() {
		return true;
	}

}
