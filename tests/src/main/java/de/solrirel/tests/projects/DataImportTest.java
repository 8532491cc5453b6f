/*
 * Runs Import Data from the Projects view's context menu. A Ui.whenOpen step fills the wizard's
 * first text with the path of a comma file and presses Finish. The test then checks the copy in
 * the data folder, its detected separator and missing-value property, that it is valid, and that
 * it is not selected. Further imports go straight through BlashFactory.importDataFile to check
 * that a leading minus is not taken as a separator and that the CSV reader reports faulty rows and
 * an empty header with exactly these messages.
 */
package de.solrirel.tests.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.resources.BlashFactory;
import de.solrirel.core.resources.datafileparsing.DataImportRegistry;
import de.solrirel.missingvalues.wizards.MissingValueWizardPage;
import de.solrirel.tests.Widgets;

import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Import Data on a project selected in the Projects view: the CSV file is copied into the data
 * folder with its separator detected and its properties set; a file with faulty rows is invalid
 * and reported by the CSV reader's messages.
 */
public class DataImportTest {

	private static final String IMPORT_DATA = "de.solrirel.platform.ui.views.ResourceNavigationView.ImportDataAction";

	/** DataParsersPlugin.QNAME_SEPARATION_SIGN */
	private static final QualifiedName SEPARATOR = new QualifiedName("de.solrirel.dataparsers", "separationsign");

	@Test
	public void importIntoTheSelectedProject() throws Throwable {
		final String data = Ui.csv("sales.csv", "a,b,c", "1,2,3", "4,5,6");
		IProject project = BlashFactory.createSolriRelProject("Imports");

		// The driver is scheduled before the menu click because the wizard is modal: the click
		// returns only after the step has pressed Finish.
		Ui.Driver<WizardDialog> wizard = Ui.whenOpen(WizardDialog.class, new Ui.Step<WizardDialog>() {
			public void on(WizardDialog dialog) throws Exception {
				Widgets.controls((Composite) dialog.getCurrentPage().getControl(), Text.class).get(0).setText(data);
				Widgets.click(Widgets.button(dialog.getShell(), IDialogConstants.FINISH_LABEL));
			}
		});
		Widgets.click(Ui.menuItem(Ui.selectInProjects(project), IMPORT_DATA));
		wizard.done();

		IFile file = project.getFile("data/sales.csv");
		assertTrue(file.exists());
		// The header a,b,c gives COMMA. With no missing-value settings the flag reads "false".
		assertEquals("COMMA", file.getPersistentProperty(SEPARATOR));
		assertEquals("false", file.getPersistentProperty(MissingValueWizardPage.CONTAINS_MISSING_VALUE));
		assertTrue(BlashFactory.isValid(file));
		assertFalse(BlashFactory.isSelected(file));

		// a minus sign in front of the first value is no separator
		file = BlashFactory.importDataFile(project, Ui.csv("signed.csv", "a;b;c", "-1.5;2;3", "4;-5;6"), new HashMap<QualifiedName, String>());
		assertTrue(BlashFactory.isValid(file));
	}

	@Test
	public void faultyRowsAreReported() throws Exception {
		IProject project = BlashFactory.createSolriRelProject("FaultyImports");
		IFile file = BlashFactory.importDataFile(project,
				Ui.csv("faulty.csv", "x1,x2,x3", "1,2,3", "2,3", "3,4,5,6", "4,abc,6"), new HashMap<QualifiedName, String>());
		assertFalse(BlashFactory.isValid(file));
		assertEquals(Arrays.asList("Row 2 has 2 columns instead of 3.", "Row 3 has 4 columns instead of 3.",
				"Row 4: abc in column 1 is not a number.", "faulty.csv: column 2 has a different number of rows than the first column."),
				DataImportRegistry.getInstance().validate(file).getMessages());

		// The header ";;" holds only separators, which the reader counts as 0 columns.
		file = BlashFactory.importDataFile(project, Ui.csv("noheader.csv", ";;", "1;2;3"), new HashMap<QualifiedName, String>());
		assertFalse(BlashFactory.isValid(file));
		assertEquals(Arrays.asList("noheader.csv: the header line has 0 columns."),
				DataImportRegistry.getInstance().validate(file).getMessages());
	}
}
