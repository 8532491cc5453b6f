/*
 * Plugin class that stores itself in a static field when constructed so getDefault can return it,
 * reports a fixed ID, and clears that field and the resource bundle in doStop.
 */
package de.solrirel.groenholdt;

import de.solrirel.security.SecurePlugin;

import java.util.ResourceBundle;

public class GroenholdtPlugin extends SecurePlugin {
	// The shared instance.
	private static GroenholdtPlugin plugin;

	// Resource bundle.
	private ResourceBundle resourceBundle;

	public static final String ID = "de.solrirel.groenholdt";
	/**
	 * The constructor.
	 */
	public GroenholdtPlugin() {
		super();
		plugin = this;
	}

	public void doStart() {
	}

	public void doStop() {
		// After doStop, getDefault returns null until another instance is constructed.
		plugin = null;
		resourceBundle = null;
	}

	public String getID() {
		return ID;
	}

	/**
	 * Returns the shared instance.
	 */
	public static GroenholdtPlugin getDefault() {
		return plugin;
	}

}
