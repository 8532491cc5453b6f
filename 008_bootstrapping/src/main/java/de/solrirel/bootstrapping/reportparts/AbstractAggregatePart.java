/*
 * Turns a list of bootstrap sample matrices and the matrix from the original estimate into a
 * summary table with one row per connection. Subclasses supply the sample matrices, the original
 * matrix and the connections to report. calculate derives the mean, standard deviation, standard
 * error and t-value matrices in that order, each step feeding the next. It then reads one row per
 * connection out of those matrices by header lookup. calculateTTest runs the same chain but
 * returns only the t-value matrix, for callers that need nothing else.
 */
package de.solrirel.bootstrapping.reportparts;

import de.solrirel.bootstrapping.algorithm.IBootstrappingOutput;
import de.solrirel.bootstrapping.localization.Messages;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.IVariable;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAggregatePart<R extends IVariable, C extends IVariable>  extends AbstractPart {

	
	/**
	 * Bootstrap sample matrices. All of them should share the shape of the first, because the
	 * later steps index every sample by the first matrix's headers and by the mean matrix's row
	 * and column counts.
	 */
	protected abstract List<Matrix<R, C>> getMatrices(IBootstrappingOutput bootstrappingOutput);
	
	protected abstract Matrix<R, C> getOriginalMatrix(IBootstrappingOutput bootstrappingOutput);
	
	/**
	 * Connections to report. Each one becomes a result row, and its values are looked up by its
	 * row and column objects, not by position.
	 */
	protected abstract List<ConnectionDescriptor<R,C>> getConnectionDescriptors(IPathModelSpecification pathModelSpecification);
	
	@Override
	protected Object calculate(IBootstrappingOutput bootstrappingOutput, IPathModelSpecification pathModelSpecification) {
				
		
		List<Matrix<R, C>> matrices = getMatrices(bootstrappingOutput);
		Matrix<R, C> original = getOriginalMatrix(bootstrappingOutput);
		
		Matrix<R, C> means = calculateMeanMatrix(matrices);
		Matrix<R, C> stdevs = calulateStandardDeviationMatrix(means, matrices);
		Matrix<R, C> stderr = calculateStandardErrors(stdevs, matrices.size());
		// The t-values divide the original estimate, not the sample mean, by the standard error.
		Matrix<R, C> tvalues = calculateTStatisticsNew(original, stderr);
		
		List<ConnectionDescriptor<R,C>> rh = getConnectionDescriptors(pathModelSpecification);
		List<String> ch = getColumnHeaders();
				
		Matrix<ConnectionDescriptor<R,C>, String> result = new Matrix<ConnectionDescriptor<R,C>, String>(rh, ch);
		int i = 0;
		// Row index i follows the result's row headers, which were built from rh. The five column
		// indices below must stay in the order in which getColumnHeaders adds its labels.
		for (ConnectionDescriptor<R,C> con : result.getRowHeaderObjects()) {
			
			R from = con.getRow();
			C to = con.getCol();
			
			//copy values of previous matrices to result matrix
			result.set(i, 0, original.getByHeaders(from, to));
			result.set(i, 1, means.getByHeaders(from, to));
			result.set(i, 2, stdevs.getByHeaders(from, to));	
			result.set(i, 3, stderr.getByHeaders(from, to));
			result.set(i, 4, tvalues.getByHeaders(from, to));
			
			i++;
		}
		
		return result;
	}
	
	
	/**
	 * Localized labels for the five result columns, in the order calculate fills them.
	 */
	private List<String> getColumnHeaders() {
		List<String> result = new ArrayList<String>();
		result.add(Messages.getString("AbstractAggregatePart.ORIGINAL_SAMPLE"));
		result.add(Messages.getString("AbstractAggregatePart.SAMPLE_MEAN"));
		result.add(Messages.getString("AbstractAggregatePart.STANDARD_DEVIATION"));
		result.add(Messages.getString("AbstractAggregatePart.STANDARD_ERROR"));
		result.add(Messages.getString("AbstractAggregatePart.T_STATISTICS"));
		return result;
	}



	/**
	 * Sums the samples cell by cell and scales the sum by 1/n, so samples 2 and 4 in a cell give
	 * (2+4)*0.5 = 3. An empty list fails at get(0).
	 */
	protected Matrix<R, C> calculateMeanMatrix(List<Matrix<R, C>> matrices) {
		
		Matrix<R,C> result = new Matrix<R, C>(matrices.get(0).getRowHeaderObjects(), matrices.get(0).getColumnHeaderObjects());
		
		
		for (Matrix<R,C> m : matrices) {
			// The return value of addition is reassigned, so the running sum carries over from one
			// sample to the next.
			result = result.addition(m);
		}
		
		double x = 1.0 / matrices.size();
		
		return result.multiply(x);		
	}
	
	
	/**
	 * Per cell, the squared deviations from the mean are summed, divided by the sample count and
	 * square-rooted. For example, samples 2 and 4 with mean 3 give (1+1)/2 = 1, so the result is
	 * sqrt(1) = 1.
	 */
	protected Matrix<R, C> calulateStandardDeviationMatrix(Matrix<R, C> meanMatrix, List<Matrix<R, C>> matrices) {
		
		int samples = matrices.size();
		int rows = meanMatrix.rows();
		int columns = meanMatrix.columns();
			
		Matrix<R,C> result = new Matrix<R, C>(meanMatrix.getRowHeaderObjects(), meanMatrix.getColumnHeaderObjects());
			
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				
				double mean = meanMatrix.get(i, j);
				
				double tmp = 0;
				
				for (int sample = 0; sample < samples; sample++) {
					tmp += Math.pow(matrices.get(sample).get(i, j) - mean, 2);
				}
				
				result.set(i, j, tmp);
			}
		}	
		
		result = result.multiply(1.0 / samples);
		
		for (int j = 0; j < columns; j++) {
			for (int i = 0; i < rows; i++) {
				double value = Math.sqrt(result.get(i, j));
				result.set(i, j, value);
			}
		}
		
		return result;
	}
	
	
	/**
	 * Copies each standard deviation whose magnitude exceeds 1e-11 into a fresh matrix with the
	 * same headers. Cells at or below that threshold are not set.
	 */
	protected Matrix<R, C> calculateStandardErrors(Matrix<R, C> stdevMatrix, int samples) {
	
		Matrix<R, C> result = new Matrix<R, C>(stdevMatrix.getRowHeaderObjects(), stdevMatrix.getColumnHeaderObjects());
		
		for (int i = 0; i < result.rows(); i++) {
			
			for (int j = 0; j < result.columns(); j++) {
			
				double stdev = stdevMatrix.get(i, j);
				
				double sterr = stdev;
			
				if (Math.abs(sterr) > 1e-11) {
					result.set(i, j, sterr);
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * Takes the absolute ratio of the original estimate to the standard error in each cell; for
	 * example, 0.6 / 0.2 gives 3. Cells whose standard error is at most 1e-11 in magnitude are
	 * skipped, which keeps near-zero divisors out of the ratio.
	 */
	protected Matrix<R, C> calculateTStatisticsNew(Matrix<R,C> orginialResults, Matrix<R, C> stderrMatrix) {
		
		// These shape checks run only when assertions are enabled.
		assert orginialResults.rows() == stderrMatrix.rows() : "orginialResults.rows() == stdevMatrix.rows()";
		assert orginialResults.columns() == stderrMatrix.columns() : "orginialResults.columns() == stdevMatrix.columns()";
		
		Matrix<R,C> result = new Matrix<R, C>(orginialResults.getRowHeaderObjects(), orginialResults.getColumnHeaderObjects());
		
		for (int i = 0; i < result.rows(); i++) {
			
			for (int j = 0; j < result.columns(); j++) {
				
				double value = orginialResults.get(i, j);
			
				double sterr = stderrMatrix.get(i, j);
				
				if (Math.abs(sterr) > 1e-11) {
					
					double t = Math.abs(value / sterr);
			
					result.set(i, j, t);
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * Recomputes the whole chain from the output without building the summary table; the
	 * significance-level parts call this method to get the t-values alone.
	 */
	public Matrix<R,C> calculateTTest(IBootstrappingOutput output) { 
		
		Matrix<R, C> originalResults = getOriginalMatrix(output);
		List<Matrix<R, C>> matrices = getMatrices(output);
		 
		Matrix<R, C> means = calculateMeanMatrix(matrices);
		Matrix<R, C> stdevs = calulateStandardDeviationMatrix(means, matrices);
		Matrix<R, C> stderr = calculateStandardErrors(stdevs, matrices.size());
		Matrix<R,C> tvalues = calculateTStatisticsNew(originalResults, stderr);
		return tvalues;
	}
	
}
