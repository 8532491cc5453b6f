/*
 * Plugin class for the PLS UI bundle, identified by PLUGIN_ID; each construction stores the
 * instance in a static field that getDefault returns, which is null before any instance exists.
 */
package de.solrirel.algorithms.pls.ui;

import de.solrirel.security.SecureUIPlugin;

public class PlsUiPlugin extends SecureUIPlugin {

	public static final String PLUGIN_ID = "de.solrirel.algorithms.pls.ui"; //$NON-NLS-1$

	private static PlsUiPlugin plugin;

	
	public PlsUiPlugin(){
		super();
	         plugin = this;
	}
	
	public static PlsUiPlugin getDefault() { return plugin; }
	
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
