package de.solrirel.dataimport.internal;

/**
 * Enumeration for CSV control signs.
 */
public enum CSVSignEnum {
	/**
	 * Names are stored as a file property and read back with valueOf, so renaming breaks stored
	 * values.
	 */
	COMMA, SEMICOLON, TABULATOR, SPACE;
}
