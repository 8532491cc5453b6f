/*
 * Declares the operations of a Cholesky decomposition: solving, symmetry and definiteness checks,
 * triangular factor.
 */
package de.solrirel.core.common.matrix;

public interface CholeskyDecomposition {
  public Matrix solve(Matrix rightHandSide);
  public boolean isPositiveDefinite();
  public boolean isSymmetric();
  public Matrix leftTriangularFactor();
}
