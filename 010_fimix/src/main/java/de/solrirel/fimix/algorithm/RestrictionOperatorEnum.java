package de.solrirel.fimix.algorithm;

/**
 * 
 * The type of operator to restrict a parameter between two groups
 * 
 * LESS_THAN is used for: Group 1 < Group 2
 * LESS_EQUALS is used for: Group 1 <= Group 2
 * GREATER_THAN is used for: Group 1 > Group2
 * GREATER_EQUALS is used for: Group 1 >= Group 2
 * 
 */
public enum RestrictionOperatorEnum {

	/**
	 * Each operator compares Group 1 on the left with Group 2 on the right.
	 */
	LESS_THAN,
	LESS_EQUALS,
	GREATER_THAN,
	GREATER_EQUALS;
	
}
