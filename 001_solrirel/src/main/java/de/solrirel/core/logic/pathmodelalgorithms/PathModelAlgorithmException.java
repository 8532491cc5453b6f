/*
 * Checked exception that solve throws when an algorithm fails; each constructor passes its message
 * and cause straight to Exception.
 */
package de.solrirel.core.logic.pathmodelalgorithms;

public class PathModelAlgorithmException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PathModelAlgorithmException()
	{
		super();
	}

	public PathModelAlgorithmException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public PathModelAlgorithmException(String message)
	{
		super(message);
	}

	public PathModelAlgorithmException(Throwable cause)
	{
		super(cause);
	}

}
