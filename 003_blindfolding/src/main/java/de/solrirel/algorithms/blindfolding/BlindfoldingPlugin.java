/*
 * Plug-in activator that keeps the most recently constructed instance in a static field for
 * getDefault and reports a fixed plug-in ID; its start and stop hooks do nothing.
 */
package de.solrirel.algorithms.blindfolding;

import de.solrirel.security.SecurePlugin;

/**
 * The activator class controls the plug-in life cycle
 */
public class BlindfoldingPlugin  extends SecurePlugin {

	/**
	 * Set by the constructor; getDefault returns null until an instance exists.
	 */
	private static BlindfoldingPlugin plugin;
	// The plug-in ID
	private static final String PLUGIN_ID = "de.solrirel.algorithms.blindfolding"; //$NON-NLS-1$
	/**
	 * The constructor
	 */
	public BlindfoldingPlugin() {
            plugin = this;
	}

        public static BlindfoldingPlugin getDefault() {
            return plugin;
	}	

        @Override
        public String getID() {
            return PLUGIN_ID;
        }
        
        /**
         * Left empty, as is doStart, so stopping runs no work of its own.
         */
        @Override
        public void doStop() {            
        }

        @Override
        public void doStart() {            
        }
	
}
