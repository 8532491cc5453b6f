package de.solrirel.core.logic.pathmodelalgorithms;

import java.util.HashMap;

/**
 * Raw HashMap: key and value types are not enforced by the compiler.
 */
public interface IAlgorithmOutput
{	
	/** 
	 * returns the settings of this algorithm output.
	 */
	HashMap getSettings();	
}
