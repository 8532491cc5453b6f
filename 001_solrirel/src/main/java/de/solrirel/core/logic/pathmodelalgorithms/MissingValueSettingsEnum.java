/*
 * Enumerates three keys for missing-value settings: algorithm, apply flag and value.
 */
package de.solrirel.core.logic.pathmodelalgorithms;

public enum MissingValueSettingsEnum
{
	MV_ALGORITHM,
	MV_APPLY,
	MV_VALUE
}
