/*
 * Declares the results of an LU decomposition: singularity check, determinant, both triangular
 * factors, pivot vector and a solve step.
 */
package de.solrirel.core.common.matrix;

public interface LuDecomposition {
  public boolean isNonSingular();
  public double determinant();
  public Matrix lowerTriangularFactor();  
  public Matrix upperTriangularFactor();  
  public double[] pivotPermutationVector();
  public Matrix solve(Matrix rightHandSide) throws MatrixException;
}
