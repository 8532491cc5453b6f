/*
 * Creates a project with a model named First, then runs New Model from the Projects view's context
 * menu. The Ui.whenOpen step types First, checks that OK is disabled and the exists message is
 * shown, then types Second and presses OK. Afterwards Second.splsm must exist in the project.
 */
package de.solrirel.tests.projects;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.resources.BlashFactory;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.tests.Widgets;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * New Model on a project selected in the Projects view: the name of an existing model is refused
 * (FileNameValidator), a new one makes its model file.
 */
public class NewModelTest {

	private static final String NEW_MODEL = "de.solrirel.platform.ui.views.ResourceNavigationView.NewModelAction";

	@Test
	public void newModelInTheSelectedProject() throws Throwable {
		IProject project = BlashFactory.createSolriRelProject("Models");
		BlashFactory.createModelFile(project, "First");

		Ui.Driver<InputDialog> input = Ui.whenOpen(InputDialog.class, new Ui.Step<InputDialog>() {
			public void on(InputDialog dialog) throws Exception {
				Button ok = Widgets.button(dialog.getShell(), IDialogConstants.OK_LABEL);
				Text name = Widgets.controls(dialog.getShell(), Text.class).get(0);
				name.setText("First");
				assertFalse(ok.isEnabled());
				// texts joins every Text of the dialog with newlines, so the message is found in
				// whichever text shows it.
				assertTrue(texts(dialog).contains(Messages.getString("NewModelAction.FILE_ALREADY_EXISTS")));
				name.setText("Second");
				assertTrue(ok.isEnabled());
				Widgets.click(ok);
			}
		});
		Widgets.click(Ui.menuItem(Ui.selectInProjects(project), NEW_MODEL));
		// The step runs on a display timer, so done() is what rethrows an assertion failed inside
		// it.
		input.done();

		assertTrue(project.getFile("Second.splsm").exists());
	}

	private static String texts(InputDialog dialog) {
		// One line per Text of the dialog, in the order Widgets.controls returns them.
		StringBuilder result = new StringBuilder();
		for (Text text : Widgets.controls(dialog.getShell(), Text.class)) {
			result.append(text.getText()).append('\n');
		}
		return result.toString();
	}
}
