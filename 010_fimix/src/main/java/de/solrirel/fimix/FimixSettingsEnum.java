package de.solrirel.fimix;

/**
 * 
 * Enumeration for the the FIMIX calculation algorithm settings for use 
 * in hashMaps
 * 
 */
public enum FimixSettingsEnum {

  //The number of segments to use
	FIMIX_SEGMENTS,

  //The abort criterion for iterations of the FIMIX algorithm
	FIMIX_ABORT_CRITERION,
	
  //The maximum number of iterations done by the FIMIX algorithm
	FIMIX_MAX_ITERATIONS;
	
}
