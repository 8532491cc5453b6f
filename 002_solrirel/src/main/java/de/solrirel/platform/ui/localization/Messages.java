package de.solrirel.platform.ui.localization;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized texts of the platform UI, read from messages.properties beside this class.
 */
public class Messages {

	private static final String BUNDLE_NAME = "de.solrirel.platform.ui.localization.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key shows up as !key! in the UI instead of throwing.
			return '!' + key + '!';
		}
	}

	/**
	 * Fills the {0}, {1}, ... placeholders of the text with the arguments, using MessageFormat.
	 */
	public static String getString(String key, Object[] arguments) {
		return MessageFormat.format(getString(key), arguments);
	}
}
