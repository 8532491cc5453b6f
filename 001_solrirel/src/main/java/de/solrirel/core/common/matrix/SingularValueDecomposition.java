/*
 * Exposes condition number, 2-norm, rank and a diagonal array from a singular value decomposition.
 */
package de.solrirel.core.common.matrix;

public interface SingularValueDecomposition {
	public double condition();
	public double norm2();
	public int rank();
	public double[] diagonal();
}
