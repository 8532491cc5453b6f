/*
 * Groups string keys for workspace preferences, such as showing the workspace selection dialog and
 * the recent-workspace list, inside the nested Preferences interface.
 */
package de.solrirel.platform.ui.internal.workspace;

public final class IDE {
	/**
	 * Symbolic names for known preferences.
	 */
	public static interface Preferences {

		/**
		 * Each key's value equals its constant name, so a stored key reads the same as the field
		 * that names it.
		 */
		public final static String PROJECT_OPEN_NEW_PERSPECTIVE = "PROJECT_OPEN_NEW_PERSPECTIVE";
		public final static String SHOW_WORKSPACE_SELECTION_DIALOG = "SHOW_WORKSPACE_SELECTION_DIALOG";

		// Recent workspaces preferences.
		public static final String MAX_RECENT_WORKSPACES = "MAX_RECENT_WORKSPACES"; //$NON-NLS-1$
		public static final String RECENT_WORKSPACES = "RECENT_WORKSPACES"; //$NON-NLS-1$
		public static final String RECENT_WORKSPACES_PROTOCOL = "RECENT_WORKSPACES_PROTOCOL"; //$NON-NLS-1$

	}
}
