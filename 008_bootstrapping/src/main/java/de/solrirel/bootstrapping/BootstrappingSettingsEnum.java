/*
 * Names the three keys whose name() strings index the bootstrapping settings map.
 */
package de.solrirel.bootstrapping;

public enum BootstrappingSettingsEnum {
	BOOTSTRAPPING_SIGN_CHANGES, BOOTSTRAPPING_CASES, BOOTSTRAPPING_SAMPLES
}
