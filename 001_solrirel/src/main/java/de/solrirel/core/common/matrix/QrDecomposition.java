/*
 * Exposes the factors, full-rank check and solve of a QR factorization.
 */
package de.solrirel.core.common.matrix;

public interface QrDecomposition {
	public boolean isFullRank();
	public Matrix upperTriangularFactor();
	public Matrix orthogonalFactor();
	public Matrix solve(Matrix b);		
}
