package de.solrirel.algorithms.fimix.ui;

import de.solrirel.security.SecureUIPlugin;

/**
 * Main class for the Fimix UI plugin.
 * 
 * 
 */
public class FimixUiPlugin extends SecureUIPlugin {
	
	/**
	 * The plug-in ID.
	 */
	public static final String PLUGIN_ID = "de.solrirel.algorithms.fimix.ui";
	
	/**
	 * The singleton instance of this class.
	 */
	private static FimixUiPlugin plugin;
	
	/**
	 * Constructor. Initializes the singleton.
	 */
	public FimixUiPlugin() {
		// Every construction replaces the stored instance, so getDefault returns the most recently
		// created plugin.
		plugin = this;
	}
	
	/**
	 * Gets the singleton instance of this class.
	 * @return singleton instance of class
	 */
	public static FimixUiPlugin getDefault() {
	    // Returns null until the constructor has run.
	    return plugin;
	}
	
	public void doStart() {
		
	}
	
	public void doStop() {
		
	}

	public String getID() {
		return PLUGIN_ID;
	}
	
	
}
