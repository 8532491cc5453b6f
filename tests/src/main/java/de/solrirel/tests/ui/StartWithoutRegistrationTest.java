package de.solrirel.tests.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.applications.DebugApplication;
import de.solrirel.security.RegistrationManager;
import de.solrirel.tests.TestApplication;
import de.solrirel.tests.Widgets;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IPlatformRunnable;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * The start: a user without a registration (a new, empty user.home) starts the program.
 * The check fails, the activation wizard is shown, Finish with an empty and with a malformed key
 * each shows the wizard's own error, and on Cancel DebugApplication ends with EXIT_OK without
 * starting the workbench. Runs before the workbench exists.
 */
@TestApplication.WithoutWorkbench
@SuppressWarnings("deprecation")
public class StartWithoutRegistrationTest {

	private static final String WIZARD_TITLE = "SolriRel activation wizard";

	private final List<String> _seen = new ArrayList<String>();

	private Throwable _failure;

	@Test
	public void activationWizardInsteadOfWorkbench() throws Exception {
		// the plug-ins start behind the registration the test application recorded
		assertNotNull(UiPlugin.getDefault());
		final Display display = Display.getCurrent();
		String home = System.getProperty("user.home");
		Field instance = RegistrationManager.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		Object registered = instance.get(null);
		// At a real start UiPlugin's log listener (error -> feedback wizard) is not yet there when
		// the wizard logs the malformed key; here it is, so it is held off meanwhile.
		Field feedbackOpen = UiPlugin.class.getDeclaredField("_qualityFeedbackAgentIsOpen");
		feedbackOpen.setAccessible(true);
		File freshHome = Files.createTempDirectory("solrirel-no-registration").toFile();
		try {
			System.setProperty("user.home", freshHome.getAbsolutePath());
			instance.set(null, null);
			feedbackOpen.setBoolean(UiPlugin.getDefault(), true);
			display.timerExec(200, new Runnable() {
				int _tries;

				public void run() {
					Shell wizard = shell(display, WIZARD_TITLE);
					if (wizard == null && ++_tries < 100) {
						display.timerExec(200, this);
					} else if (wizard == null) {
						_failure = new AssertionError("no activation wizard");
						if (PlatformUI.isWorkbenchRunning()) {
							PlatformUI.getWorkbench().close();
						}
					} else {
						driveWizard(display, wizard);
					}
				}
			});
			Object exit = new DebugApplication().run(new String[0]);
			while (display.readAndDispatch()) {
			}
			if (_failure != null) {
				throw new AssertionError(_failure);
			}
			assertEquals(IPlatformRunnable.EXIT_OK, exit);
			assertEquals(Arrays.asList(WIZARD_TITLE, "The entered key is not valid!",
					"The entered key cannot be processed!", "cancelled"), _seen);
			assertFalse(PlatformUI.isWorkbenchRunning());
			assertFalse(display.isDisposed());
			assertNull(shell(display, WIZARD_TITLE));
			assertFalse(RegistrationManager.getInstance().isValid());
		} finally {
			feedbackOpen.setBoolean(UiPlugin.getDefault(), false);
			instance.set(null, registered);
			System.setProperty("user.home", home);
		}
	}

	/** Next, Finish with an empty key, Finish with a malformed key, Cancel. */
	private void driveWizard(Display display, Shell wizard) {
		try {
			_seen.add(wizard.getText());
			WizardDialog dialog = (WizardDialog) wizard.getData();
			dialog.showPage(dialog.getCurrentPage().getNextPage());
			Text key = find(wizard, Text.class, SWT.MULTI);
			for (String text : new String[] { "", "ABCD-1234-not-a-key" }) {
				key.setText(text);
				display.timerExec(200, new ErrorDialogCloser(display));
				Widgets.click(Widgets.button(wizard, IDialogConstants.FINISH_ID));
			}
			Widgets.click(Widgets.button(wizard, IDialogConstants.CANCEL_ID));
			_seen.add(wizard.isDisposed() ? "cancelled" : "still open");
		} catch (Throwable t) {
			_failure = t;
			if (!wizard.isDisposed()) {
				((Window) wizard.getData()).close();
			}
		}
	}

	/** Notes the message of the wizard's error dialog and closes it. */
	private class ErrorDialogCloser implements Runnable {
		private final Display _display;
		private int _tries;

		ErrorDialogCloser(Display display) {
			_display = display;
		}

		public void run() {
			Shell error = shell(_display, "Error");
			if (error == null && ++_tries < 50) {
				_display.timerExec(200, this);
			} else if (error != null) {
				for (Label label : Widgets.controls(error, Label.class)) {
					if (label.getText().length() > 0) {
						_seen.add(label.getText());
					}
				}
				((Window) error.getData()).close();
			}
		}
	}

	private static Shell shell(Display display, String text) {
		for (Shell shell : display.getShells()) {
			if (!shell.isDisposed() && shell.isVisible() && text.equals(shell.getText())) {
				return shell;
			}
		}
		return null;
	}

	private static <T extends Control> T find(Composite parent, Class<T> type, int style) {
		for (T control : Widgets.controls(parent, type)) {
			if ((control.getStyle() & style) != 0) {
				return control;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}
}
