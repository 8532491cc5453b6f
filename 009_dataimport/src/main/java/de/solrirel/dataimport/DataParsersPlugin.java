/*
 * Plugin activator for the data parsers bundle. The constructor stores the instance in a static
 * field so getDefault can reach it, and doStop clears that field and the cached bundle.
 * getResourceString looks up localized text through a lazily loaded ResourceBundle and falls back
 * to the key itself when the bundle or the key is missing.
 */
package de.solrirel.dataimport;

import de.solrirel.security.SecureUIPlugin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DataParsersPlugin extends SecureUIPlugin {
	
	public static final String ID = "de.solrirel.dataparsers";
	
	/**
	 * Key of the persistent resource property under which CSVEditor stores the enum name of the
	 * chosen separation sign.
	 */
	public static final QualifiedName QNAME_SEPARATION_SIGN = new QualifiedName(ID, "separationsign");
	
	private static DataParsersPlugin plugin;
	private ResourceBundle resourceBundle;

	public DataParsersPlugin() {
		super();
		plugin = this;
	}

	public void doStart() {
		// nothing to do
	}
	public void doStop() {
		plugin = null;
		resourceBundle = null;
	}

	public String getID() {
		return ID;
	}
	public static DataParsersPlugin getDefault() {
		return plugin;
	}
	public static String getResourceString(String key) {
		ResourceBundle bundle = DataParsersPlugin.getDefault().getResourceBundle();
		try {
			return bundle != null ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}
	/**
	 * The bundle is loaded once and cached; a failed load leaves the field null, so the next call
	 * tries again.
	 */
	public ResourceBundle getResourceBundle() {
		try {
			if (resourceBundle == null)
				resourceBundle = ResourceBundle.getBundle(ID + ".DataparsersPluginResources");
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}
		return resourceBundle;
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(ID, path);
	}

}
