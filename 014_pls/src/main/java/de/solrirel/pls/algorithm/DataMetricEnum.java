package de.solrirel.pls.algorithm;

import de.solrirel.pls.Messages;

/**
 * Enum-class for data metrics used in ChinAlgorithm calculations.
 * 
 */
public enum DataMetricEnum {
    
    /**
     * Enum-value for data metric option 1.
     */
    DATA_METRIC_1,
    
    /**
     * Enum-value for data metric option 4.
     */
    DATA_METRIC_4;
    
    /**
     * Returns the {@link String}-representation of {@link DataMetricEnum}, which
     * depends on the currently active locale.
     * 
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {
        // The key is "DataMetricEnum." plus the constant name, so renaming a constant needs a
        // matching message entry.
        return Messages.getString("DataMetricEnum." + this.name());
    }
}
