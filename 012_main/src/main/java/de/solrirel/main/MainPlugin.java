/*
 * Plugin class for the main bundle that keeps a static handle to its live instance, serves
 * localized strings from a lazily loaded resource bundle and builds image descriptors from files
 * inside the plugin. The constructor sets the handle and doStop clears it along with the cached
 * bundle, so getResourceString works only between construction and stop.
 */
package de.solrirel.main;

import de.solrirel.security.SecureUIPlugin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class MainPlugin extends SecureUIPlugin {
	
	private static MainPlugin plugin;
	
	private ResourceBundle resourceBundle;
	
	public static final String ID = "de.solrirel.main";
	
	public MainPlugin() {
		plugin = this;
	}

	
	public static MainPlugin getDefault() {
		return plugin;
	}

	public static String getResourceString(String key) {
		ResourceBundle bundle = MainPlugin.getDefault().getResourceBundle();
		try {
			// Falls back to the key itself when no bundle is loaded or the key is absent, so a
			// missing "title" key yields "title".
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public ResourceBundle getResourceBundle() {
		try {
			// Loads once on first use; a failed load leaves the field null, so the next call tries
			// again.
			if (resourceBundle == null)
				resourceBundle = ResourceBundle.getBundle("de.solrirel.main.MainPluginResources");
		}
		catch (MissingResourceException x) {
			resourceBundle = null;
		}
		return resourceBundle;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin("de.solrirel.main", path);
	}

	@Override
	public String getID() {
		return ID;
	}

	@Override
	public void doStart() {
	}

	@Override
	public void doStop() {
		plugin = null;
		this.resourceBundle = null;
	}
	
}
