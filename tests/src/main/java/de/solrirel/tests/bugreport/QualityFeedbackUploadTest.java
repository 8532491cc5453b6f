/*
 * Checks end to end that the problem-report wizard uploads what the user picked. Class setup
 * starts a separate Java process that receives uploads, reads its port from its log, and routes
 * the JVM's HTTP through it via the proxy properties; teardown restores them. Each test arms a
 * timer-driven driver before it triggers the wizard (menu item or logged error), and the driver
 * leaves _driven and _failure for assertDriven. Results are found by diffing the upload folders
 * before and after, then reading the new folder's field files and nested zips.
 */
package de.solrirel.tests.bugreport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.CorePlugin;
import de.solrirel.core.common.helpers.LogHelper;
import de.solrirel.core.resources.BlashFactory;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.common.FileEditorInput;
import de.solrirel.platform.ui.wizards.bugtracker.QualityFeedbackWizard;
import de.solrirel.tests.Widgets;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bug report jobs against the stand-in of the vendor's server (stubs/server/VendorServer.java,
 * started here on a free port and reached through the JVM's HTTP proxy setting, as start.sh does):
 * Help > Report a Problem and an error logged by a plug-in each open QualityFeedbackWizard, whose
 * Finish leaves an upload with the fields and the zip the user chose.
 */
public class QualityFeedbackUploadTest {

	/**
	 * Null until the launch succeeds, so stopServer only destroys a process that exists.
	 */
	private static Process _server;

	/**
	 * Each upload appears as a subfolder here; server.log sits here too but is a file, so
	 * uploads() ignores it.
	 */
	private static Path _uploads;

	private static final String[] PROXY = { "http.proxyHost", "http.proxyPort" };

	/**
	 * Values the proxy properties held before setup, index-aligned with PROXY; null means unset,
	 * so teardown clears instead of setting.
	 */
	private static final String[] _oldProxy = new String[2];

	/**
	 * Throwable from the driver, or the no-wizard error, kept so assertDriven can rethrow it in
	 * the test method rather than inside the timer callback.
	 */
	private Throwable _failure;

	/**
	 * Becomes true once the timer has either found the wizard or given up; the error-log test
	 * spins the event loop until it does.
	 */
	private boolean _driven;

	@BeforeClass
	public static void startServer() throws Exception {
		// Resolved against the working directory, so the tests must be launched from the
		// repository root.
		File source = new File(System.getProperty("user.dir"), "stubs/server/VendorServer.java");
		assertTrue(source + " (run from the repository root)", source.isFile());
		_uploads = Files.createTempDirectory("solrirel-uploads");
		File log = new File(_uploads.toFile(), "server.log");
		// Runs the source file with the running JVM's own java binary, passing "0" and the upload
		// folder; the actual port is learned from the log, not from this argument.
		_server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				source.getPath(), "0", _uploads.toString()).redirectErrorStream(true).redirectOutput(log).start();
		String port = null;
		// Polls every 100 ms, at most 300 times (about 30 s), stopping early once a port line is
		// seen or the process has exited.
		for (int i = 0; i < 300 && port == null && _server.isAlive(); i++) {
			Thread.sleep(100);
			for (String line : Files.readAllLines(log.toPath())) {
				if (line.startsWith("listening on port ")) {
					port = line.substring("listening on port ".length());
				}
			}
		}
		// On timeout or early exit the whole server log goes into the failure message.
		assertNotNull("the stand-in server did not start: " + Files.readString(log.toPath()), port);
		for (int i = 0; i < PROXY.length; i++) {
			_oldProxy[i] = System.getProperty(PROXY[i]);
		}
		// Set only after the old values are saved, so stopServer can put them back.
		System.setProperty(PROXY[0], "127.0.0.1");
		System.setProperty(PROXY[1], port);
	}

	@AfterClass
	public static void stopServer() {
		for (int i = 0; i < PROXY.length; i++) {
			if (_oldProxy[i] == null) {
				System.clearProperty(PROXY[i]);
			} else {
				System.setProperty(PROXY[i], _oldProxy[i]);
			}
		}
		if (_server != null) {
			// Proxy settings are restored before this, so the process ending does not leave HTTP
			// pointed at a dead port.
			_server.destroy();
		}
	}

	@Test
	public void reportAProblemFromTheHelpMenuUploadsTheChosenData() throws Exception {
		IProject project = BlashFactory.createSolriRelProject("FeedbackProject");
		IFile model = BlashFactory.createModelFile(project, "model");
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode(UiPlugin.PLUGIN_ID);
		// nanoTime makes the marker unique to this run, so finding it in the zip proves the log
		// and preferences were read fresh.
		String marker = "feedback-test-" + System.nanoTime();
		try {
			page.openEditor(new FileEditorInput(model),
					PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(model.getName()).getId());
			// An INFO entry in the platform log; log.txt in the upload must contain it.
			UiPlugin.getDefault().getLog().log(new Status(IStatus.INFO, UiPlugin.PLUGIN_ID, marker));
			preferences.put("qualityFeedbackTest", marker);
			Set<Path> before = uploads();

			// Armed before the menu selection because that handler opens the modal wizard and
			// returns only after it closes; the timer fires inside the dialog's event loop.
			driveWhenOpen(new Driver() {
				public void drive(Shell shell, WizardDialog dialog) {
					// Next, tick the project check box, Next, fill message and e-mail, Finish;
					// each press asserts the button is enabled.
					press(shell, IDialogConstants.NEXT_ID);
					check(shell, "Submit the models and data of project FeedbackProject");
					press(shell, IDialogConstants.NEXT_ID);
					message(shell).setText("The editor hangs.");
					email(shell).setText("user@example.org");
					press(shell, IDialogConstants.FINISH_ID);
				}
			});
			// The local submenu helper fires SWT.Show first so items contributed on show exist
			// before the lookup.
			Widgets.menuItem(submenu(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar(), "Help"),
					"Report a Problem...").notifyListeners(SWT.Selection, new Event());
			assertDriven();

			Path upload = newUpload(before);
			assertEquals("user@example.org", field(upload, "customer_email"));
			assertEquals("The editor hangs.", field(upload, "customer_message"));
			// Left untouched here it reads true; the other test toggles "Send me a copy" and
			// expects false, so the box starts ticked.
			assertEquals("true", field(upload, "customer_receive_copy"));
			assertEquals(System.getProperty("java.version"), field(upload, "java.version"));
			Map<String, byte[]> zip = unzip(Files.readAllBytes(upload.resolve("bug_1.zip")));
			// The attachment holds exactly these three entries, nothing more.
			assertEquals(new HashSet<String>(List.of("log.txt", "global_preferences.pref", "FeedbackProject.splsp")),
					zip.keySet());
			assertTrue(new String(zip.get("log.txt"), StandardCharsets.UTF_8).contains(marker));
			// Prefix, not equality: the platform log may have grown after the zip was built.
			assertTrue(new String(Files.readAllBytes(Platform.getLogFileLocation().toFile().toPath()), StandardCharsets.UTF_8)
					.startsWith(new String(zip.get("log.txt"), StandardCharsets.UTF_8)));
			assertTrue(new String(zip.get("global_preferences.pref"), StandardCharsets.ISO_8859_1)
					.contains("qualityFeedbackTest=" + marker));
			// The project entry is itself a zip, unpacked a second time.
			Map<String, byte[]> archive = unzip(zip.get("FeedbackProject.splsp"));
			assertTrue(archive.keySet().toString(), archive.keySet().containsAll(
					List.of("toplevel/model.splsm", "toplevel_properties/model.splsm", "project.properties")));
			try (InputStream in = model.getContents()) {
				// The archived model must be byte-identical to the workspace file.
				assertArrayEquals(in.readAllBytes(), archive.get("toplevel/model.splsm"));
			}
		} finally {
			// Runs even on failure so later tests see no marker preference, no open editor and no
			// leftover project.
			preferences.remove("qualityFeedbackTest");
			page.closeAllEditors(false);
			project.delete(true, true, null);
		}
	}

	@Test
	public void anErrorLoggedByAPlugInOpensTheWizard() throws Exception {
		String error = "feedback-test-error-" + System.nanoTime();
		Set<Path> before = uploads();
		driveWhenOpen(new Driver() {
			public void drive(Shell shell, WizardDialog dialog) {
				press(shell, IDialogConstants.NEXT_ID);
				press(shell, IDialogConstants.NEXT_ID);
				message(shell).setText("It failed.");
				check(shell, "Send me a copy");
				press(shell, IDialogConstants.FINISH_ID);
			}
		});
		// Logging an error through the core plug-in is what opens the wizard in this test; it does
		// so asynchronously, hence the loop below.
		LogHelper.logError(CorePlugin.getDefault().getLog(), CorePlugin.ID, error);
		Display display = Display.getCurrent();
		// Dispatches events for up to 30 s, sleeping when none are pending, so the timer and the
		// wizard can run.
		long end = System.currentTimeMillis() + 30000;
		while (!_driven && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		assertDriven();

		Path upload = newUpload(before);
		assertEquals("It failed.", field(upload, "customer_message"));
		assertEquals("false", field(upload, "customer_receive_copy"));
		Map<String, byte[]> zip = unzip(Files.readAllBytes(upload.resolve("bug_1.zip")));
		assertTrue(new String(zip.get("log.txt"), StandardCharsets.UTF_8).contains(error));
	}

	/** Drives a wizard dialog the user sees. */
	private interface Driver {
		void drive(Shell shell, WizardDialog dialog);
	}

	/** Runs the driver on the quality feedback wizard as soon as it is open (at most 30 s). */
	private void driveWhenOpen(final Driver driver) {
		final Display display = Display.getCurrent();
		// Reschedules the same runnable every 200 ms; its _tries field counts attempts, so 150
		// tries give about 30 s.
		display.timerExec(200, new Runnable() {
			int _tries;

			public void run() {
				Shell shell = feedbackWizard(display);
				if (shell == null && ++_tries < 150) {
					display.timerExec(200, this);
					return;
				}
				// Set before checking the shell, so a missing wizard still ends the wait and
				// surfaces through _failure.
				_driven = true;
				if (shell == null) {
					_failure = new AssertionError("no quality feedback wizard");
					return;
				}
				try {
					driver.drive(shell, (WizardDialog) shell.getData());
					// Finish must have closed the wizard; a still-open shell means the upload did
					// not complete.
					if (!shell.isDisposed()) {
						throw new AssertionError("the wizard is still open");
					}
				} catch (Throwable t) {
					_failure = t;
					// Closing the wizard on failure ends its modal loop, so the triggering call
					// returns and the test does not hang.
					if (!shell.isDisposed()) {
						((Window) shell.getData()).close();
					}
				}
			}
		});
	}

	private void assertDriven() {
		assertTrue("the driver did not run", _driven);
		if (_failure != null) {
			throw new AssertionError(_failure);
		}
	}

	private static Shell feedbackWizard(Display display) {
		for (Shell shell : display.getShells()) {
			// JFace stores the Window in its shell's data; the wizard type is checked through the
			// current page, which is null before the first page shows.
			if (!shell.isDisposed() && shell.isVisible() && shell.getData() instanceof WizardDialog
					&& ((WizardDialog) shell.getData()).getCurrentPage() != null
					&& ((WizardDialog) shell.getData()).getCurrentPage().getWizard() instanceof QualityFeedbackWizard) {
				return shell;
			}
		}
		return null;
	}

	private static Set<Path> uploads() throws IOException {
		Set<Path> result = new HashSet<Path>();
		try (Stream<Path> entries = Files.list(_uploads)) {
			entries.filter(Files::isDirectory).forEach(result::add);
		}
		return result;
	}

	/** The one upload folder that was not there before. */
	private static Path newUpload(Set<Path> before) throws IOException {
		Set<Path> added = uploads();
		// Set difference: exactly one folder must be new, otherwise the assertion lists them.
		added.removeAll(before);
		assertEquals(added.toString(), 1, added.size());
		return added.iterator().next();
	}

	private static String field(Path upload, String name) throws IOException {
		// The server writes each form field as a text file named after the field.
		return Files.readString(upload.resolve(name + ".txt"));
	}

	private static Map<String, byte[]> unzip(byte[] zip) throws IOException {
		Map<String, byte[]> result = new HashMap<String, byte[]>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			// Each entry is read fully into memory and keyed by name; a repeated name keeps the
			// last content.
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				result.put(entry.getName(), in.readAllBytes());
			}
		}
		return result;
	}

	/** The menu of the item with the given label, filled as when it is shown. */
	private static Menu submenu(Menu menu, String label) {
		Menu result = Widgets.menuItem(menu, label).getMenu();
		result.notifyListeners(SWT.Show, new Event());
		return result;
	}

	private static void press(Shell shell, int buttonId) {
		Button button = Widgets.button(shell, buttonId);
		// Unlike Widgets.press, the message names the button id, since dialog buttons are found by
		// id here.
		assertTrue("button " + buttonId + " is disabled", button.isEnabled());
		Widgets.click(button);
	}

	/** Toggles the visible check box with the given text, as a click does. */
	private static void check(Shell shell, String text) {
		for (Button button : Widgets.controls(shell, Button.class)) {
			// Only visible check boxes qualify; the selection is flipped before the event, as a
			// real click changes state before listeners run.
			if ((button.getStyle() & SWT.CHECK) != 0 && button.isVisible() && text.equals(button.getText())) {
				button.setSelection(!button.getSelection());
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no check box " + text);
	}

	private static Text message(Shell shell) {
		for (Text text : Widgets.controls(shell, Text.class)) {
			// The multi-line visible text is taken as the message field.
			if (text.isVisible() && (text.getStyle() & SWT.MULTI) != 0) {
				return text;
			}
		}
		throw new AssertionError("no message field");
	}

	private static Text email(Shell shell) {
		for (Text text : Widgets.controls(shell, Text.class)) {
			// The first visible single-line text in tree order is taken as the e-mail field, so
			// this depends on layout order.
			if (text.isVisible() && (text.getStyle() & SWT.MULTI) == 0) {
				return text;
			}
		}
		throw new AssertionError("no e-mail field");
	}
}
