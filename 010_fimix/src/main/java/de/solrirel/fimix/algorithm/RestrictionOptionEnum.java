package de.solrirel.fimix.algorithm;

/**
 * 
 * The selected values for which a restriction is set
 * 
 * GAMMA = Restriction for Gamma
 * BETA = Restriction for Beta
 * BETA_GAMMA = Restriction for both
 * 
 */
public enum  RestrictionOptionEnum {

		/**
		 * Constant order fixes ordinal() and values() order; reordering changes both.
		 */
		BETA, GAMMA, BETA_GAMMA;
		
}
