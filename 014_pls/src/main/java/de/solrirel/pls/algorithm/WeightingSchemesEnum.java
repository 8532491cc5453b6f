package de.solrirel.pls.algorithm;

import de.solrirel.pls.Messages;

/**
 * Enum-class for the various weighting schemes used in ChinAlgorithm calculations.
 * 
 *
 */
public enum WeightingSchemesEnum {
    
    /**
     * Enum-value for Centroid Weighting Scheme.
     */
    CENTROID,
    
    /**
     * Enum-value for Factor Weighting Scheme.
     */
    FACTOR,
    
    /**
     * Enum-value for Path Weighting Scheme.
     */
    PATH;
    
    /**
     * Returns the {@link String}-representation of {@link WeightingSchemesEnum}, which
     * depends on the currently active locale.
     * 
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {
        // The key is "WeightingSchemesEnum." plus the constant name, e.g.
        // "WeightingSchemesEnum.PATH". Renaming a constant changes the key looked up.
        return Messages.getString("WeightingSchemesEnum." + this.name());
    }
}
