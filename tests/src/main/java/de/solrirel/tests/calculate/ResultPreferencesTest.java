/*
 * Sets values on the real preference pages, then runs PLS from an open path model editor and
 * checks that the result follows them. Before each test a new project gets the fixture data with
 * gaps as its selected data file, and the fixture model opens in the editor. After each test every
 * editor closes without saving and the three keys the tests change go back to their defaults. The
 * display settings test moves R Square from the diagram list to the tooltip list and looks for it
 * on latent variable C. The missing value test lowers the row selection bound and compares the
 * processed matrix from the custom report with column means.
 */
package de.solrirel.tests.calculate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.report.PartProxy;
import de.solrirel.core.logic.report.Report;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.missingvalues.algorithms.RowSelectionProcessor;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.propertypages.internal.TreeDialog;
import de.solrirel.tests.Fixture;
import de.solrirel.tests.Widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * What is set on the preference pages of the display settings and of the missing value
 * algorithms (Window > Preferences) is what the next run from the editor shows and uses.
 */
public class ResultPreferencesTest {

	/**
	 * Appended to the project name ("preferences0", "preferences1", ...) so that each test creates
	 * a project under a new name; no project is removed after a test.
	 */
	private static int projects;

	/**
	 * Kept so that the processed matrix can be checked against the data as it was imported.
	 */
	private Matrix<String, IManifestVariable> data;
	private IEditorPart editor;

	@Before
	public void openModel() throws Exception {
		Fixture fixture = new Fixture();
		data = CalculateFromEditorTest.withGaps(fixture.data);
		IProject project = EditorRun.project("preferences" + projects++, data, true);
		editor = EditorRun.open(project, "model", fixture.model);
	}

	@After
	public void closeEditorsAndRestoreDefaults() {
		// False closes without asking to save. The store is shared by all tests, so values
		// accepted with OK would otherwise reach the next test.
		EditorRun.page().closeAllEditors(false);
		IPreferenceStore store = UiPlugin.getDefault().getPreferenceStore();
		store.setToDefault("UiProperties.partProxy.direct");
		store.setToDefault("UiProperties.partProxy.tooltip");
		store.setToDefault(RowSelectionProcessor.PROPERTY_ROWBASED_LOWERBOUND);
	}

	/** Opens the preference page of the given id as Window > Preferences does. */
	private static PreferenceDialog preferences(String pageId) {
		// The dialog does not block, so open returns at once and the test can work the page on the
		// same thread.
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(editor().getSite().getShell(), pageId, null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/**
	 * The static helpers cannot reach the editor field, so they take the active editor, which is
	 * the model editor while no other editor is on top.
	 */
	private static IEditorPart editor() {
		return EditorRun.page().getActiveEditor();
	}

	/** Presses OK on the page and closes the dialog. */
	private static void ok(PreferenceDialog dialog) {
		// performOk writes the page's values into the store; the assertion fails if the page
		// refuses them. The dialog is then closed without its own OK button.
		assertTrue(((PreferencePage) dialog.getSelectedPage()).performOk());
		dialog.close();
	}

	/** Calculate > PLS with the given missing value algorithm, Finish. */
	private void runPls(final String missingValueAlgorithm) throws Exception {
		// The handler runs from EditorRun's timer once the wizard is visible; the algorithm is
		// chosen by its label in the first combo.
		EditorRun.run(EditorRun.calculate(editor, Fixture.PLS), WizardDialog.class, new EditorRun.DialogHandler<WizardDialog>() {
			public void handle(WizardDialog dialog) {
				EditorRun.chooseMissingValueAlgorithm(dialog, missingValueAlgorithm);
				Widgets.press(Widgets.button(dialog.getShell(), IDialogConstants.FINISH_LABEL));
			}
		});
	}

	@Test
	public void displaySettingsMoveRSquareFromTheDiagramIntoTheTooltip() throws Exception {
		PreferenceDialog dialog = preferences("de.solrirel.platform.ui.propertypages.DisplaySettingsPreferencePage");
		Composite page = (Composite) ((PreferencePage) dialog.getSelectedPage()).getControl();
		// The page has more than one list editor: the first List is taken as the diagram values,
		// and below the second Add button is taken as the tooltip list's, so the order of the
		// editors on the page matters.
		org.eclipse.swt.widgets.List direct = Widgets.controls(page, org.eclipse.swt.widgets.List.class).get(0);
		direct.select(direct.indexOf("R Square"));
		// SWT does not send Selection for a programmatic select, so it is sent by hand to let the
		// list editor enable Remove.
		direct.notifyListeners(SWT.Selection, new Event());
		Widgets.press(Widgets.button(page, JFaceResources.getString("ListEditor.remove")));
		List<Button> add = new ArrayList<Button>();
		for (Button button : Widgets.controls(page, Button.class)) {
			if (button.getText().equals(JFaceResources.getString("ListEditor.add"))) {
				add.add(button);
			}
		}
		final Button addToTooltips = add.get(1);
		// Add opens the part tree as a modal dialog, so it is pressed through EditorRun.run and
		// handled from the timer while that dialog runs.
		EditorRun.run(new Runnable() {
			public void run() {
				Widgets.press(addToTooltips);
			}
		}, TreeDialog.class, new EditorRun.DialogHandler<TreeDialog>() {
			public void handle(TreeDialog parts) {
				Report report = (Report) parts.getTreeViewer().getInput();
				Object rSquare = report.deepFirstSearch("de.solrirel.pls.reportparts.LatentVariableRSquarePart");
				assertNotNull(rSquare);
				// The tree is expanded first so that the R Square part has an item to select; the
				// assertion shows that the selection took.
				parts.getTreeViewer().expandAll();
				parts.getTreeViewer().setSelection(new StructuredSelection(rSquare), true);
				assertFalse(parts.getTreeViewer().getSelection().isEmpty());
				Widgets.press(Widgets.button(parts.getShell(), IDialogConstants.OK_LABEL));
			}
		});
		ok(dialog);

		runPls("Mean replacement");
		AbstractLV c = EditorRun.lv(EditorRun.model(editor), "C");
		// R Square must be gone from the diagram values and present in the tooltip with a value
		// between 0.5 and 1; the path coefficients on A to C show that the other diagram values
		// are still there.
		assertFalse(c.getDisplayValues().toString(), c.getDisplayValues().containsKey("R Square"));
		Double r2 = c.getToolTipValues().get("R Square");
		assertTrue(c.getToolTipValues().toString(), r2 != null && r2 > 0.5 && r2 < 1);
		assertTrue(EditorRun.path(EditorRun.model(editor), "A", "C").getDisplayValues().containsKey("Path Coefficients"));
	}

	/**
	 * With the row selection's lower bound at 5 %, a case lacking one of six values (17 %) gets
	 * the column mean; at the default 30 % it would get the value of the nearest complete case.
	 */
	@Test
	public void missingValuePageSetsTheBoundsOfTheNextRowSelection() throws Exception {
		PreferenceDialog dialog = preferences("de.solrirel.missingvalues.preferences.MissingValueAlgorithmsPreferencePage");
		// The first text field of the page is the lower bound, entered in percent.
		Text lowerBound = Widgets.controls((Composite) ((PreferencePage) dialog.getSelectedPage()).getControl(), Text.class).get(0);
		lowerBound.setText("5");
		ok(dialog);

		runPls("Per row by share of missing values");
		Report report = EditorRun.customReport(editor).getReport();
		@SuppressWarnings("unchecked")
		Matrix<String, IManifestVariable> processed = (Matrix<String, IManifestVariable>) ((PartProxy) report
				.deepFirstSearch("Preprocessing.Part_1")).calculateMatrix();
		// The row count is compared first, so that any case the preprocessing dropped shows up
		// before the values are compared.
		assertEquals(data.rows(), processed.rows());
		for (int i = 0; i < data.rows(); i += 10) {
			// Every tenth case is checked in column (i / 10) modulo the column count, e.g. with
			// six columns case 20 in column 2 and case 70 in column 1; each is expected to hold
			// the column's mean from the original data, with the marker passed to arithmeticMean.
			int j = (i / 10) % data.columns();
			assertEquals("case " + i, data.arithmeticMean(j, EditorRun.MARKER), processed.get(i, j), 1e-9);
		}
	}
}
