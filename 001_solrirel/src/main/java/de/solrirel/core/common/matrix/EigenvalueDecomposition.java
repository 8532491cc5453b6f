package de.solrirel.core.common.matrix;

/**
 * Eigenvalues come split into real and imaginary parts, returned by two separate methods.
 */
public interface EigenvalueDecomposition {
    /**
     * Gets the real parts of the eigenvalues.
     */
    public abstract double[] realEigenvalues();
    /**
     * Gets the imaginary parts of the eigenvalues.
     */
    public abstract double[] imaginaryEigenvalues();
    /**
     * Returns the matrix of eigenvectors.
     */
    public abstract Matrix eigenvectorMatrix();
    /**
     * Returns the diagonal matrix for this eigenvalue decomposition.
     */
    public abstract Matrix diagonalMatrix();
}
