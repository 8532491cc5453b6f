/*
 * Drives File > Switch Workspace... twice. Each time a Runnable queued with asyncExec waits for
 * the dialog, records the combo's entries and presses OK with a folder or presses Cancel. A
 * workbench listener vetoes shutdown and records the forced flag, so the restart request is seen
 * but the workbench keeps running. The relaunch command line is read from the eclipse.exitdata
 * system property. The recent-workspaces preference is removed before and after, so the first
 * dialog offers only the current workspace.
 */
package de.solrirel.tests.workspace;

import static de.solrirel.tests.Widgets.find;
import static de.solrirel.tests.Widgets.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.solrirel.platform.ui.internal.workspace.IDE;
import de.solrirel.tests.Widgets;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.osgi.service.prefs.Preferences;

/**
 * File > Switch Workspace... asks the workbench for a restart whose relaunch data (what
 * the start command reads) names the chosen folder after -data, and offers the workspaces used
 * before the next time. The restart is vetoed here, so the tests go on.
 */
public class OpenWorkspaceTest {

	@Test
	public void switchWorkspaceRestartsIntoTheChosenFolderAndOffersItNextTime() throws Exception {
		IWorkbench workbench = PlatformUI.getWorkbench();
		String current = ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
		String chosen = Files.createTempDirectory("workspace").toFile().getPath();
		// Configuration-scope node holding the recent workspaces list that the dialog's combo
		// offers.
		Preferences preferences = ConfigurationScope.INSTANCE.getNode("de.solrirel.platform.ui");
		final List<Boolean> restarts = new ArrayList<Boolean>();
		IWorkbenchListener veto = new IWorkbenchListener() {
			public boolean preShutdown(IWorkbench w, boolean forced) {
				restarts.add(Boolean.valueOf(forced));
				// Returning false vetoes the shutdown; recording forced shows the restart was
				// asked for normally, not forced.
				return false;
			}

			public void postShutdown(IWorkbench w) {
			}
		};
		preferences.remove(IDE.Preferences.RECENT_WORKSPACES);
		workbench.addWorkbenchListener(veto);
		try {
			List<String> offered = switchWorkspace(chosen);
			// With the history cleared, only the current workspace is offered; the chosen folder
			// is not listed yet.
			assertEquals(Arrays.asList(current), offered);
			assertEquals(Arrays.asList(Boolean.FALSE), restarts);
			String relaunch = System.getProperty("eclipse.exitdata");
			// exitdata has one argument per line, so "-data" must be directly followed by the
			// chosen path on the next line. The current path must not end any line, so the old
			// -data value is gone.
			assertTrue(relaunch, relaunch.contains("\n-data\n" + chosen + "\n"));
			assertTrue(relaunch, !relaunch.contains(current + "\n"));

			offered = switchWorkspace(null);
			// The first switch stored current, then chosen, in that order. Cancel requests no
			// restart, so the count stays at 1.
			assertEquals(Arrays.asList(current, chosen), offered);
			assertEquals(1, restarts.size());
		} finally {
			workbench.removeWorkbenchListener(veto);
			// Clears the values set for the vetoed restart, so they do not stay set for the rest
			// of the test run.
			System.clearProperty("eclipse.exitdata");
			System.clearProperty("eclipse.exitcode");
			preferences.remove(IDE.Preferences.RECENT_WORKSPACES);
			// flush writes the removal to the configuration store, not only to the in-memory node.
			preferences.flush();
			new File(chosen).delete();
		}
	}

	/**
	 * Chooses File > Switch Workspace... and, in its dialog, the given folder (OK) or nothing
	 * (Cancel).
	 * @return the workspaces the dialog offered
	 */
	private static List<String> switchWorkspace(final String folder) {
		final Display display = Display.getCurrent();
		final List<String> offered = new ArrayList<String>();
		// Queued before the menu selection. The dialog is modal, so the test relies on its event
		// loop running this runnable while the selection listener below still waits; this is why
		// offered is filled by the time switchWorkspace returns.
		display.asyncExec(new Runnable() {
			public void run() {
				Shell dialog = null;
				for (Shell shell : display.getShells()) {
					// If several visible shells have this title, the last one found is used.
					if (shell.isVisible() && "Switch Workspace".equals(shell.getText())) {
						dialog = shell;
					}
				}
				if (dialog == null) {
					// Not open yet: the runnable queues itself again and keeps trying until the
					// dialog is visible.
					display.asyncExec(this);
					return;
				}
				Combo combo = find(dialog, Combo.class);
				offered.addAll(Arrays.asList(combo.getItems()));
				if (folder == null) {
					press(dialog, IDialogConstants.CANCEL_ID);
				} else {
					combo.setText(folder);
					press(dialog, IDialogConstants.OK_ID);
				}
			}
		});
		Menu bar = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar();
		// Sending Selection runs the item's action directly; menuItem first sends Show so the File
		// menu has its items.
		menuItem(menuItem(bar, "File").getMenu(), "Switch Workspace...").notifyListeners(SWT.Selection, new Event());
		return offered;
	}

	/** The item with the given label, its menu filled as when it is shown. */
	private static MenuItem menuItem(Menu menu, String label) {
		// Menu managers fill their menus when Show arrives, so this is sent before the item is
		// searched for.
		menu.notifyListeners(SWT.Show, new Event());
		return Widgets.menuItem(menu, label);
	}
}
