package de.solrirel.dataimport.internal;

import de.solrirel.dataimport.localization.Messages;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Factory that provides CSVSign Labels, Enums, and Chars.
 * <p>
 * Singleton.
 */
public class CSVSignFactory {

	/**
	 * Created lazily on the first getInstance call.
	 */
	private static CSVSignFactory _instance;

	/** Special signs */
	private Map<CSVSignEnum, Character> _separationSigns = new HashMap<CSVSignEnum, Character>();

	/** Labels */
	private Map<CSVSignEnum, String> _labels = new HashMap<CSVSignEnum, String>();

	/**
	 * Access to singleton.
	 * 
	 * @return Instance of singleton
	 */
	public static CSVSignFactory getInstance() {
		if (_instance == null) {
			_instance = new CSVSignFactory();
		}

		return _instance;
	}

	/**
	 * Private ctor, adds sign data to map.
	 */
	private CSVSignFactory() {
		// Both maps must hold every constant: getEnum(char) walks label keys but unboxes
		// separation-sign values, so a missing entry throws NullPointerException.
		this.initSeparationSigns();
		this.initLabels();
	}

	/**
	 * Returns enum instance to a given label name.
	 * 
	 * @param label
	 *            Label name
	 * @return Enum
	 */
	public CSVSignEnum getEnum(String label) {
		CSVSignEnum result = null;

		// Labels are localized strings compared with equals; no match returns null, and with
		// duplicate labels the last one iterated wins in HashMap order.
		for (Iterator<CSVSignEnum> it = this._labels.keySet().iterator(); it
				.hasNext();) {
			CSVSignEnum e = it.next();
			if (this._labels.get(e).equals(label)) {
				result = e;
			}
		}

		return result;
	}

	/**
	 * Returns enum instance to a given character.
	 * 
	 * @param separationSign
	 *            Separation sign
	 * @return Enum
	 */
	public CSVSignEnum getEnum(char separationSign) {
		CSVSignEnum result = null;

		for (Iterator<CSVSignEnum> it = this._labels.keySet().iterator(); it
				.hasNext();) {
			CSVSignEnum e = it.next();
			// Characters not in the map, such as '.', yield null.
			if (this._separationSigns.get(e).charValue() == separationSign) {
				result = e;
			}
		}

		return result;
	}

	/**
	 * Returns label instance to a given enum.
	 * 
	 * @param e
	 *            Enum instance
	 * @return Label
	 */
	public String getLabel(CSVSignEnum e) {
		return this._labels.get(e);
	}

	/**
	 * Returns separation sign to a given enum value.
	 * 
	 * @param e
	 *            Enum value
	 * @return Separation sign as char
	 */
	public char getSeparationSign(CSVSignEnum e) {
		// An enum missing from the map, or null, throws NullPointerException on unboxing.
		return this._separationSigns.get(e).charValue();
	}

	/**
	 * Returns an array with all valid enum labels.
	 * 
	 * @return Array of labels
	 */
	public String[] getLabels() {
		// HashMap order is unspecified, so the labels are not in enum declaration order.
		return this._labels.values().toArray(
				new String[this._labels.keySet().size()]);
	}

	/**
	 * Adds valid CSV separation signs to map.
	 * <p>
	 * Valid CSV files uses only this signs for separation.
	 */
	private void initSeparationSigns() {
		this._separationSigns.put(CSVSignEnum.COMMA, Character.valueOf(','));
		this._separationSigns.put(CSVSignEnum.SEMICOLON, Character.valueOf(';'));
		this._separationSigns.put(CSVSignEnum.SPACE, Character.valueOf((' ')));
		this._separationSigns.put(CSVSignEnum.TABULATOR, Character.valueOf(('\t')));
	}

	/**
	 * Adds labels to enum.
	 */
	private void initLabels() {
		this._labels.put(CSVSignEnum.COMMA, Messages.getString("CSVSignFactory.COMMA")); //$NON-NLS-1$
		this._labels.put(CSVSignEnum.SEMICOLON, Messages.getString("CSVSignFactory.SEMICOLON")); //$NON-NLS-1$
		this._labels.put(CSVSignEnum.SPACE, Messages.getString("CSVSignFactory.SPACE")); //$NON-NLS-1$
		this._labels.put(CSVSignEnum.TABULATOR, Messages.getString("CSVSignFactory.TABULATOR")); //$NON-NLS-1$
	}
}
