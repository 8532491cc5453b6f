package de.solrirel.pls;

/**
 * Enum-class for settings concerning PLS
 *
 */
public enum PlsSettingsEnum {
    
    /**
     * The enum-value for the Setting "Weighting Scheme"
     */
    PLS_WEIGHTING_SCHEME,
    
    /**
     * The enum-value for the Setting "Data Metric"
     */
    PLS_DATA_METRIC,
    
    /**
     * The enum-value for the Setting "Max. Iterations"
     */
    PLS_MAX_ITERATIONS,
    
    /**
     * The enum-value for the Setting "Abort Criterion"
     */
    PLS_ABORT_CRITERION,
    
    /**
     * The enum-value for the Setting "Initial Weights"
     */
    PLS_INITIAL_WEIGHTS;
}
