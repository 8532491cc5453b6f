package de.solrirel.core.common.matrix;

/**
 * Thrown when a matrix operation cannot be carried out, e.g. on a singular matrix.
 */
public class MatrixException extends Exception {

	private static final long serialVersionUID = 1L;

	public MatrixException(String message) {
		super(message);
	}
}
