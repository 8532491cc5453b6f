package de.solrirel.core.logic.pathmodelalgorithms;

import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IPathModelAlgorithm <T extends IAlgorithmOutput>
 {
	/***
	 * runs the algorithm on the given path model specification with the given settings.
	 */
	T solve(IPathModelSpecification specification, HashMap settings, IProgressMonitor monitor)
		throws PathModelAlgorithmException;
	/**
	 * Raw Class; nothing in the signature ties it to the type parameter T.
	 */
	Class getOutputType();
 }
