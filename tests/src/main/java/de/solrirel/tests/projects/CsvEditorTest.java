/*
 * Imports a two-column semicolon file with -99 as its missing value, opens it from the Projects
 * view by a double click, and checks the CSV editor's raw text, missing-value field, separator
 * chooser and preview. Switching to Comma merges the columns into one, dirties the editor and
 * makes Validate report both rows; switching back validates. Saving stores the chosen separator as
 * a persistent property. The finally block closes editors unsaved, so later tests start with none
 * open. Validate works through Ui.whenOpen, whose step collects the dialog's lines and then closes
 * it.
 */
package de.solrirel.tests.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.resources.BlashFactory;
import de.solrirel.missingvalues.wizards.MissingValueWizardPage;
import de.solrirel.tests.Widgets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.junit.Test;

/**
 * The CSV editor opened from the Projects view on an imported data file: the first lines, the
 * separator detected at the import with its preview (missing values marked), Validate with either
 * separator, Save.
 */
public class CsvEditorTest {

	@Test
	public void editADataFile() throws Throwable {
		IProject project = BlashFactory.createSolriRelProject("Editing");
		HashMap<QualifiedName, String> properties = new HashMap<QualifiedName, String>();
		properties.put(MissingValueWizardPage.CONTAINS_MISSING_VALUE, "true");
		properties.put(MissingValueWizardPage.MISSING_VALUE_PROP, "-99.0");
		// The map carries the missing-value settings that the import stores on the file.
		IFile file = BlashFactory.importDataFile(project, Ui.csv("survey.csv", "x1;x2", "1;2", "3;-99"), properties);

		// DefaultSelection on the tree acts as the double click that opens the selected file in
		// its editor.
		Ui.selectInProjects(file).getControl().notifyListeners(SWT.DefaultSelection, new Event());
		IEditorPart editor = Ui.page().getActiveEditor();
		try {
			assertEquals("de.solrirel.dataimport.editors.CSVEditor", editor.getSite().getId());
			// the workbench window; its only tables, Validate button and texts are the editor's
			Composite parent = editor.getSite().getShell();
			List<Text> texts = Widgets.controls(parent, Text.class);
			// The raw text ends in a newline because Ui.csv appends one after the last line.
			assertTrue(texts.stream().anyMatch(t -> t.getText().equals("x1;x2\n1;2\n3;-99\n")));
			assertTrue(texts.stream().anyMatch(t -> t.getText().equals("-99.0") && t.isEnabled()));

			List<Table> tables = Widgets.controls(parent, Table.class);
			// The chooser is the table with no columns and four items; the preview is the table
			// whose header is visible.
			Table chooser = tables.stream().filter(t -> t.getColumnCount() == 0 && t.getItemCount() == 4).findFirst().get();
			Table preview = tables.stream().filter(t -> t.getHeaderVisible()).findFirst().get();
			assertEquals("Semicolon", chooser.getSelection()[0].getText());
			assertEquals("[x1, x2]", columns(preview));
			// Preview item 1 is the data row 3;-99, and its column 1 shows -99 with an asterisk
			// marking it missing.
			assertEquals("-99*", preview.getItem(1).getText(1));

			choose(chooser, "Comma");
			// With a comma the header line holds no separator, so the preview has one column named
			// "x1;x2".
			assertEquals("[x1;x2]", columns(preview));
			assertTrue(editor.isDirty());
			// Each data row is then a single non-numeric value in column 0, so there is one error
			// per row, shown in Texts of a Dialog. A valid file gets a MessageDialog whose message
			// is a Label.
			assertEquals("[Row 1: 1;2 in column 0 is not a number., Row 2: 3;-99 in column 0 is not a number.]",
					validate(parent, Dialog.class, Text.class));
			choose(chooser, "Semicolon");
			assertEquals("[The file is valid.]", validate(parent, MessageDialog.class, Label.class));

			// false saves without asking for confirmation.
			Ui.page().saveEditor(editor, false);
			assertFalse(editor.isDirty());
			// The separator is stored in upper case under this qualified name.
			assertEquals("SEMICOLON", file.getPersistentProperty(new QualifiedName("de.solrirel.dataparsers", "separationsign")));
			assertTrue(BlashFactory.isValid(file));
			assertTrue(BlashFactory.isSelected(file));
		} finally {
			Ui.page().closeAllEditors(false);
		}
	}

	private static void choose(Table chooser, String label) {
		// The loop selects every item with the label and does not stop at the first match. The
		// Selection event is sent by hand because setSelection notifies no listeners.
		for (int i = 0; i < chooser.getItemCount(); i++) {
			if (chooser.getItem(i).getText().equals(label)) {
				chooser.setSelection(i);
				chooser.notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	private static String columns(Table preview) {
		List<String> result = new ArrayList<String>();
		// Header texts in List.toString form, e.g. "[x1, x2]".
		for (TableColumn column : preview.getColumns()) {
			result.add(column.getText());
		}
		return result.toString();
	}

	/** Clicks Validate and returns the texts of the given kind in the dialog it opens. */
	private static <T extends Dialog, C extends org.eclipse.swt.widgets.Control> String validate(Composite editor,
			Class<T> dialogType, final Class<C> textType) throws Throwable {
		// The list is final so the anonymous step can add to it.
		final List<String> result = new ArrayList<String>();
		Ui.Driver<T> driver = Ui.whenOpen(dialogType, new Ui.Step<T>() {
			public void on(T dialog) {
				for (C control : Widgets.controls(dialog.getShell(), textType)) {
					// Only Text and Label are passed as textType; any other control type would
					// fail the Label cast.
					String text = control instanceof Text ? ((Text) control).getText() : ((Label) control).getText();
					// Splitting on newlines and dropping blank lines gives one entry per message,
					// trimmed.
					for (String line : text.split("\n")) {
						if (line.trim().length() > 0) {
							result.add(line.trim());
						}
					}
				}
				// The step closes the dialog itself; the Validate click waits in the modal dialog
				// until then.
				dialog.close();
			}
		});
		Button validate = Widgets.button(editor, "Validate");
		Widgets.click(validate);
		// done() rethrows a failure from the step, or fails if no dialog of the type was found
		// within the driver's 200 tries at 50 ms.
		driver.done();
		return result.toString();
	}
}
