/*
 * Plugin activator for the blindfolding UI bundle: each constructed instance is recorded for
 * getDefault, start and stop do no extra work, and PLUGIN_ID is reported as its identifier.
 */
package de.solrirel.algorithms.blindfolding.ui;

import de.solrirel.security.SecureUIPlugin;

public class BlindfoldingUiPlugin extends SecureUIPlugin {

	public static final String PLUGIN_ID = "de.solrirel.algorithms.blindfolding.ui";

	private static BlindfoldingUiPlugin plugin;

	public BlindfoldingUiPlugin() {
		plugin = this;
	}

	/**
	 * Returns the singleton instance.
	 */
	public static BlindfoldingUiPlugin getDefault() {
		// Null until the constructor has run.
		return plugin;
	}	
	
	@Override
	public void doStart() {
	}

	@Override
	public void doStop() {
	}

	@Override
	public String getID() {
		return PLUGIN_ID;
	}

}
