/*
 * Declares an empty public class with no fields or methods.
 */
package de.solrirel.platform.ui.helpers;

public class SolriRelColors {
	
}
