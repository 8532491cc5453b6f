package de.solrirel.algorithms.blindfolding;

/**
 * The constant names serve as keys in the settings map. Every constant must be present with a
 * non-null value.
 */
public enum BlindfoldingSettingsEnum {
    BLINDFOLDING_OMISSION_DISTANCE,// (of type Integer )
    BLINDFOLDING_CONSTRUCTS// (of type ILatentVariable[] )
}
