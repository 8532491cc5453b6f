/*
 * Checks that a minimum free memory entered on the System Settings preference page reaches
 * MemoryService. The guard must pass first; then the page's Text field gets a huge value, OK is
 * pressed, and the guard, initialized again, must fail. The finally block closes the dialog and
 * removes the saved preference so the value does not carry over to other tests.
 */
package de.solrirel.tests.workspace;

import static de.solrirel.tests.Widgets.find;
import static de.solrirel.tests.Widgets.press;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.MemoryService;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

/**
 * The minimum free memory set on the System Settings preference page is what the memory
 * guard of long runs (MemoryService, asked by Bootstrapping every 50 samples) compares with.
 */
public class SystemSettingsTest {

	@Test
	public void minimumFreeMemoryOfThePageStopsTheMemoryGuard() throws Exception {
		MemoryService guard = MemoryService.getInstance();
		guard.initialize(1);
		// This baseline shows that the later failure comes from the page value and not from the
		// machine's memory state.
		assertTrue(guard.checkMemory());
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				"de.solrirel.platform.ui.preferencepages.SystemSettingsPreferencePage", null, null);
		// Without this, open() would block until the dialog closes, and the test could never reach
		// its widgets.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			Composite page = (Composite) ((IPreferencePage) dialog.getSelectedPage()).getControl();
			// The largest int is entered, so the required minimum is as high as the field can
			// hold.
			find(page, Text.class).setText(String.valueOf(Integer.MAX_VALUE));
			press(dialog.getShell(), IDialogConstants.OK_ID);
			// The guard is initialized again after OK so that the check runs against the setting
			// that OK saved.
			guard.initialize(1);
			assertFalse(guard.checkMemory());
		} finally {
			dialog.close();
			InstanceScope.INSTANCE.getNode("de.solrirel.platform.ui").remove(MemoryService.PREF_MIN_MEMORY);
		}
	}
}
