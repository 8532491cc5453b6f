/*
 * Fits a linear regression by least squares: the regressor matrix and the single-column response
 * both pass through standardize(true,false,false), and the coefficient vector is (XᵀX)⁻¹XᵀY on
 * those matrices. Solving is lazy, because getCoefficients and getStandardDeviations call solve
 * while _solved is still false, and the result is cached in _B. Contract calls check the matrix
 * shapes before and after each step.
 */
package de.solrirel.core.common.math;

import de.jwam.lang.contract.Contract;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.common.matrix.MatrixException;

/**Implementation of multiple regression analysis.*/
public class MultipleRegression 
{	/**The dependent variable Y*/
	private Matrix _Y;
	
	/**the individual regressors X*/
	private Matrix _X;
	
	/**the result column vector*/
	private Matrix _B;
	
	/**Initializes the algorithm with the specified regressors and predictions*/
	public MultipleRegression(Matrix dependentValues, Matrix independentValues)
    {   Contract.requireNotNull(independentValues, "independentValues != null");
        Contract.require(independentValues.rows() > 0, "independentValues.Rows > 0");
        Contract.require(independentValues.columns() > 0, "independentValues.Columns() > 0");
        Contract.requireNotNull(dependentValues, "dependentValues != null");
        Contract.require(dependentValues.rows() > 0, "dependentValues.Rows > 0");
        Contract.require(dependentValues.columns() == 1, "dependentValues.Columns() == 1");
        // Each row is one case, so X (n×k) and Y (n×1) must have the same number of rows.
        Contract.require(dependentValues.rows() == independentValues.rows(), "dependentValues.Rows == independentValues.Rows");

        _X = independentValues;
        _Y = dependentValues;
        _solved = false;

        Contract.ensure(!_solved, "!_solved");
        Contract.ensureNotNull(_X, "_X != null");
        Contract.ensureNotNull(_Y, "_Y != null");
    }

    /**Returns the coefficients of the regressors*/
    public Matrix getCoefficients() throws MatrixException 
    {	if(!this._solved)this.solve();
        Contract.require(_solved == true, "_solved == true");
        Contract.requireNotNull(_B, "_B!=null");

        // A copy is returned so callers cannot change the cached coefficients; the postcondition
        // checks that it is a distinct but equal object.
        Matrix result = _B.clone();

        Contract.ensure(result != _B && result.equals(_B), "result!=_B && result.equals(_B)");
        return result;
    }
    
    public Matrix solve() throws MatrixException
    {	// Prepare.
        Contract.requireNotNull(_X, "_X != null");
        Contract.require(_X.rows() > 0, "_X.Rows > 0");
        Contract.require(_X.columns() > 0, "_X.Columns() > 0");
        Contract.requireNotNull(_Y, "_Y != null");
        Contract.require(_Y.rows() > 0, "_Y.Rows > 0");
        Contract.require(_Y.columns() == 1, "_Y.Columns() == 1");
        Contract.require(_Y.rows() == _X.rows(), "_Y.Rows == _X.Rows");

        // XᵀX must be invertible, so the standardized regressors need linearly independent
        // columns; the result has one row per column of X.
        Matrix Xs=_X.standardize(true,false,false);
        Matrix Xst=Xs.transpose();

        Matrix Ys=_Y.standardize(true,false,false);

        // Calculate.
        _B=Xst
        	.multiply(Xs)
        	.inverse()
        	.multiply(Xst)
        	.multiply(Ys);
        _solved=true;
        
        Contract.ensure(_solved, "_solved");
        Contract.ensureNotNull(_B, "_B != null");
        Contract.ensure(_B.columns() == 1, "_B.Columns() == 1");
        Contract.ensure(_B.rows() == _X.columns(), "_B.Rows == _X.Columns()");

        return _B;
    }
    
    public Matrix getStandardDeviations() throws MatrixException
    {	// Prepare
		if(!_solved) this.solve();
		Contract.require(_solved == true, "_solved == true");
		Contract.requireNotNull(_B, "_B!=null");

		// standardize X and Y
		Matrix Xs=_X.standardize(true,false,false);
		Matrix Ys=_Y.standardize(true, false, false);
		
		Matrix xtxInverse=Xs
            .transpose()
            .multiply(Xs)
            .inverse();
		
		// Residuals e = Ys − Xs·B, formed by adding Xs times the negated coefficients; eᵀe on the
		// next line is the 1×1 sum of squared residuals.
		Matrix deviation=Ys.addition(Xs.multiply(_B.multiply(-1.0)));
		Matrix deviationSquare=deviation.transpose().multiply(deviation);
		
		Contract.check(deviationSquare.columns() == 1);	//a matrix with m(1,1)
		Contract.check(deviationSquare.rows() == 1);
		
		double completeDeviation=deviationSquare.get(0,0);
		int caseCount=Xs.rows();
		int regressorCount=Xs.columns();
		// Residual standard error with n−k−1 degrees of freedom, which must be positive; for
		// example, 10 cases and 3 regressors divide the sum of squared residuals by 6.
		double standardDeviation =Math.sqrt(completeDeviation/(caseCount-regressorCount-1));
		
		Matrix result =new Matrix(_B.rows(),_B.columns());
		
		// Each coefficient's standard error is that value times the square root of the matching
		// diagonal entry of (XᵀX)⁻¹, which uses the same standardization as solve so it lines up
		// with _B.
		for(int i=0;i<_B.rows();i++)
		{	result.set(i,0,Double.valueOf(standardDeviation*Math.sqrt(xtxInverse.get(i,i).doubleValue())));
		}
		
		Contract.ensure(result.columns() == 1, "result.columns() == 1");
        Contract.ensure(result.rows() == _X.columns(), "result.rows == _X.columns()");
		return result;
    }
    
    private boolean _solved=false;
}
