package de.solrirel.algorithms.bootstrapping.ui;

import de.solrirel.security.SecureUIPlugin;

/**
 * The activator class controls the plug-in life cycle
 */
public class BootstrappingUiPlugin extends SecureUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "de.solrirel.algorithms.bootstrapping.ui"; //$NON-NLS-1$

	// The shared instance
	private static BootstrappingUiPlugin plugin;

	/**
	 * Constructor of the Plug-In
	 */
	public BootstrappingUiPlugin() {
		super();
		// The constructor stores this instance for getDefault, so getDefault returns null until
		// the platform has created the plug-in.
		plugin = this;
	}

	/**
	 * Returns the shared instance
	 */
	public static BootstrappingUiPlugin getDefault() {
		return plugin;
	}

	/* (non-Javadoc)
	 * @see de.solrirel.security.SecureUIPlugin#doStart()
	 */
	public void doStart()
	{
	}
	
	public void doStop()
	{
		
	}

	/* (non-Javadoc)
	 * @see de.solrirel.security.SecurePlugin#getID()
	 */
	public String getID() {
		return PLUGIN_ID;
	}

}
