/*
 * Lists the sign-alignment choices for bootstrap results, with display text looked up by constant
 * name.
 */
package de.solrirel.bootstrapping.algorithm;

import de.solrirel.bootstrapping.localization.Messages;

public enum BootstrappingSignChangesEnum {
	NO_CHANGES, CONSTRUCT_LEVEL_CHANGES, INDIVIDUAL_SIGN_CHANGES;

	@Override
	public String toString() {
		return Messages.getString("BootstrappingSignChangesEnum." + name()); //$NON-NLS-1$

	}

}
