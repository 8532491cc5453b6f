package de.solrirel.core.logic.pathmodelalgorithms;

/**
 * hold all keys for the general settings hashmap to avoid harcoded (spelling) errors.
 */
public enum GeneralSettingsEnum
{
	/**
	 * Map lookups match the enum constant itself, not its name string.
	 */
	CURRENT_MODEL_NAME;	
}
