package de.solrirel.fimix.algorithm;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.model.pathmodel.ILatentVariable;

import java.util.List;

/**
 * 
 * The output of a run of the Finimix algorithm.
 * The data is structured as follows:
 *	- output data for every segment is organized in lists or arrays
 *	- output data for the whole run is organized in matrices
 * 
 */
public interface IFinMixOutput extends IAlgorithmOutput {

	/**
	 * Contains the probabilities of each case (row) to belong
	 * to a certain segment (column). 
	 * 
	 * Row names: Case number (beginning at 1)
	 * Column names: Segment number (beginning at 1)
	 * Cell value: Probability of case X to belong to segment Y
	 * 
	 * @return The estimated segment memberships
	 */
	public Matrix getFinalSegmentPartition(); 
	
	/**
	 * Contains a list of Fit indices and their values
	 * 
	 * Row names: Fit index name
	 * Cell value: The Value of the Fit index
	 * 
	 * @return AIC, BIC, Consistent AIC and normalized entropy
	 */
	public Matrix getFitIndices();
	
	/**
	 * Every element of the list has to have the dimension of
	 * the algorithm input data to enable to decorate the data
	 * again. (Zeilen x Spalton) 
	 * 
	 * Row names: Latent Variable Names
	 * Column names: Latent Variable Names
	 * Cell value: The path coeficient
	 * 
	 * @return List of path coeficient matrices per segment.
	 */
	public List<Matrix<ILatentVariable,ILatentVariable>> getPathCoefficients();
	
	/**
	 * PSI represents the variances and kowariances of the disturbance terms
	 * 
	 * Row names: Latent Variable Names
	 * Column names: Latent Variable Names
	 * Cell value: The disturbance term variance
	 * 
	 * @return Array of PSI matrices per segment.
	 */
	public Matrix<ILatentVariable, ILatentVariable>[] getSegmentPsis();
	
	/**
	 * Matrix containing the estimated size of each segment in percent (as probability)
	 * Row names: "%", for Percent
	 * Column names: Number of the segment (beginning at 1)
	 * Cell value: Size of the segment in percent
	 *
	 * @return A 1 x M matrix with segment sizes
	 */
	public Matrix getSegmentSizes();
	
	/**
	 * Every element of the list has one row per latent variable
	 * of the algorithm input data! 
	 * 
	 * Row names: Latent Variable Names
	 * Column names: "" (empty string)
	 * Cell value: The segment size
	 * 
	 * @return List of segment size matrices per segment.
	 */
	public List<Matrix<ILatentVariable,String>> getDecoratableSegmentSizes();
	

	/**
	 * The Matrix contains two columns. Col1 is the LnL value per iteration, col2 is 
	 * the delta (difference) to the previous iteration. 
	 * The stop criterioun is given in the algorithm settings.
	 * 
	 * Rownames: "Iteratio 1 , Iteration 2 ,Iteration 3 ... Iteration n"
	 * 
	 * @return LnL value and delta per iteration
	 */
	public Matrix getLnLDevelopment();

	/**
	 * Returns the used start segment membership for later use.
	 * Represents the used segment partition for the first iteration of the algorithm.
	 * 
	 * Row names: Case number (beginning at 1)
	 * Column names: Segment number (beginning at 1)
	 * Cell value: Probability of case X to belong to segment Y
	 * 
	 * @return The segment partition used in the first iteration
	 */
	public Matrix getStartPartition();
	
}
