/*
 * Opens New Project from the Projects view's context menu with an existing project selected, and
 * walks the wizard in one Ui.whenOpen step: two refused names, then NewSurvey, the CSV path, and
 * -99 as the missing value. The test then checks the open project and its data folder, both marked
 * as containers, the model file named after the project, and the copied data file with its
 * missing-value properties. Last it checks the tree the Projects view shows under the new project.
 */
package de.solrirel.tests.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.resources.BlashFactory;
import de.solrirel.missingvalues.wizards.MissingValueWizardPage;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.tests.Widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/**
 * File > New > Project as the Projects view's context menu opens it: a name, a CSV file and its
 * missing-value marker make the project with its data folder, data file and model file; a name
 * that exists or is invalid is refused.
 */
public class NewProjectTest {

	private static final String NEW_PROJECT = "de.solrirel.platform.ui.views.ResourceNavigationView.NewProjectAction";

	@Test
	public void newProjectWithData() throws Throwable {
		// Row 2 holds -99 in x2, the value the last wizard page marks as missing.
		final String data = Ui.csv("survey.csv", "x1;x2;y1", "1;2;3", "2;-99;4", "3;4;5");
		IProject existing = BlashFactory.createSolriRelProject("Existing");
		TreeViewer viewer = Ui.selectInProjects(existing);

		Ui.Driver<WizardDialog> wizard = Ui.whenOpen(WizardDialog.class, new Ui.Step<WizardDialog>() {
			public void on(WizardDialog dialog) throws Exception {
				Composite shell = dialog.getShell();
				Button next = Widgets.button(shell, IDialogConstants.NEXT_LABEL);
				Text name = Widgets.controls((Composite) dialog.getCurrentPage().getControl(), Text.class).get(0);
				// "Existing" names a project that exists and "a/b" is not a valid project name.
				// Each must show the error label and disable Next; the name is the failure
				// message, so a failure tells which one.
				for (String refused : new String[] { "Existing", "a/b" }) {
					name.setText(refused);
					assertTrue(refused, errorLabel(dialog).isVisible());
					assertFalse(refused, next.isEnabled());
				}
				name.setText("NewSurvey");
				assertFalse(errorLabel(dialog).isVisible());
				Widgets.click(next);
				// The page after the name takes the CSV file's path in its first text.
				Widgets.controls((Composite) dialog.getCurrentPage().getControl(), Text.class).get(0).setText(data);
				Widgets.click(next);
				Composite missingValues = (Composite) dialog.getCurrentPage().getControl();
				Button contains = Widgets.controls(missingValues, Button.class).get(0);
				contains.setSelection(true);
				Widgets.click(contains);
				Widgets.controls(missingValues, Text.class).get(0).setText("-99");
				Widgets.click(Widgets.button(shell, IDialogConstants.FINISH_LABEL));
			}
		});
		MenuItem item = Ui.menuItem(viewer, NEW_PROJECT);
		Widgets.click(item);
		wizard.done();

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("NewSurvey");
		assertTrue(project.isOpen());
		assertTrue(BlashFactory.isDomainContainer(project, BlashFactory.SOLRIREL_PROJECT_CONTAINER_MARKER));
		assertTrue(BlashFactory.isDomainContainer(project.getFolder("data"), BlashFactory.SOLRIREL_DATA_FOLDER_CONTAINER_MARKER));
		assertTrue(project.getFile("NewSurvey.splsm").exists());
		IFile dataFile = project.getFile("data/survey.csv");
		assertTrue(dataFile.exists());
		assertEquals("true", dataFile.getPersistentProperty(MissingValueWizardPage.CONTAINS_MISSING_VALUE));
		// The typed -99 is stored as "-99.0".
		assertEquals("-99.0", dataFile.getPersistentProperty(MissingValueWizardPage.MISSING_VALUE_PROP));

		// Selecting the file expands the whole tree and runs pending display work, so the
		// project's items exist before they are read.
		Ui.selectInProjects(dataFile);
		List<String> tree = new ArrayList<String>();
		// Collects the new project's children and grandchildren, the latter as "child/grandchild",
		// e.g. "data/survey.csv".
		for (TreeItem projectItem : viewer.getTree().getItems()) {
			if (projectItem.getText().equals("NewSurvey")) {
				for (TreeItem child : projectItem.getItems()) {
					tree.add(child.getText());
					for (TreeItem grandChild : child.getItems()) {
						tree.add(child.getText() + "/" + grandChild.getText());
					}
				}
			}
		}
		// Only the model file and the data folder sit under the project, the model first.
		assertEquals("[NewSurvey.splsm, data, data/survey.csv]", tree.toString());
	}

	private static Label errorLabel(WizardDialog dialog) {
		// The label is found by its message text even while hidden, so the callers test isVisible
		// rather than whether it exists.
		String text = Messages.getString("NewProjectMainPage.PROJECTNAME_EXISTS_OR_INVALID");
		for (Label label : Widgets.controls((Composite) dialog.getCurrentPage().getControl(), Label.class)) {
			if (text.equals(label.getText())) {
				return label;
			}
		}
		throw new AssertionError("no error label");
	}
}
