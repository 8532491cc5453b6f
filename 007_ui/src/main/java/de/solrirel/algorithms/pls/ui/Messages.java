package de.solrirel.algorithms.pls.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the texts of this plug-in, read from messages.properties in this package.
 */
public class Messages {
	
	private static final String BUNDLE_NAME = "de.solrirel.algorithms.pls.ui.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
