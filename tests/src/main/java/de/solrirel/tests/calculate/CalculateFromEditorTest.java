package de.solrirel.tests.calculate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.dataprocessing.PreprocessingResult;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmsService;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.missingvalues.MissingValueAlgorithmRegistry;
import de.solrirel.missingvalues.algorithms.MeanProcessor;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.tests.Fixture;
import de.solrirel.tests.Widgets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorPart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Running the algorithms from the path model editor's Calculate menu: the execution wizard with
 * its sections, Finish with the results on the diagram, and the error dialogs before it. The
 * model and data are those of {@link Fixture}, the data with ten missing values (one in every
 * tenth case) marked as the import wizard records them.
 */
public class CalculateFromEditorTest {

	private static final String MEAN = "Mean replacement";

	private static int projects;

	private Fixture fixture;
	private Matrix<String, IManifestVariable> data;
	private IEditorPart editor;

	@Before
	public void openModel() throws Exception {
		fixture = new Fixture();
		data = withGaps(fixture.data);
		IProject project = EditorRun.project("calculate" + projects++, data, true);
		editor = EditorRun.open(project, "model", fixture.model);
	}

	@After
	public void closeEditors() {
		EditorRun.page().closeAllEditors(false);
	}

	static Matrix<String, IManifestVariable> withGaps(Matrix<String, IManifestVariable> data) {
		Matrix<String, IManifestVariable> result = data.clone();
		for (int i = 0; i < result.rows(); i += 10) {
			result.set(i, (i / 10) % result.columns(), EditorRun.MARKER);
		}
		return result;
	}

	private static String name(String algorithmId) {
		return PathModelAlgorithmsService.getInstance().getPathModelAlgorithmDescriptor(algorithmId).getName();
	}

	/**
	 * Each algorithm of the menu opens the wizard with the missing value section, the PLS
	 * section for the algorithms that need PLS, and its own section with its contribution's
	 * defaults; a rejected value shows its message and keeps Finish off.
	 */
	@Test
	public void calculateMenuOpensTheWizardWithTheSectionsOfTheAlgorithm() throws Exception {
		final String missingValues = Messages.getString("AlgorithmExecutionWizard.LABEL.MISSING_VALUES") + " - Settings";
		final String pls = name(Fixture.PLS) + " - Settings";
		HashMap<String, List<String>> defaults = new HashMap<String, List<String>>();
		defaults.put(Fixture.PLS, Arrays.asList("300", "1.0E-5", "1.0"));
		defaults.put(Fixture.BLINDFOLDING, Arrays.asList("7"));
		defaults.put(Fixture.BOOTSTRAPPING, Arrays.asList("100", "200"));
		defaults.put(Fixture.FIMIX, Arrays.asList("3", "1.0E-4", "200"));
		for (final String id : defaults.keySet()) {
			final List<String> sections = new ArrayList<String>(Arrays.asList(missingValues, pls));
			if (!id.equals(Fixture.PLS)) {
				sections.add(name(id) + " - Settings");
			}
			final List<String> own = defaults.get(id);
			EditorRun.run(EditorRun.calculate(editor, id), WizardDialog.class, new EditorRun.DialogHandler<WizardDialog>() {
				public void handle(WizardDialog dialog) {
					List<String> headers = new ArrayList<String>();
					for (Button button : Widgets.controls(EditorRun.page(dialog), Button.class)) {
						if (button.getText().endsWith(" - Settings")) {
							headers.add(button.getText());
						}
					}
					assertEquals(id, sections, headers);
					List<String> texts = EditorRun.texts(dialog);
					assertEquals(id, own, texts.subList(texts.size() - own.size(), texts.size()));
					Button finish = Widgets.button(dialog.getShell(), IDialogConstants.FINISH_LABEL);
					if (id.equals(Fixture.BLINDFOLDING)) {
						// no construct chosen yet
						assertFalse(finish.isEnabled());
						Tree constructs = Widgets.controls(EditorRun.page(dialog), Tree.class).get(0);
						constructs.getItem(2).setChecked(true);
						Event check = new Event();
						check.detail = SWT.CHECK;
						check.item = constructs.getItem(2);
						constructs.notifyListeners(SWT.Selection, check);
						assertNull(dialog.getCurrentPage().getErrorMessage());
						assertTrue(finish.isEnabled());
						Text distance = Widgets.controls(EditorRun.page(dialog), Text.class).get(texts.size() - 1);
						distance.setText("0");
						assertTrue(dialog.getCurrentPage().getErrorMessage(),
								dialog.getCurrentPage().getErrorMessage().startsWith(name(id) + ": "));
						assertFalse(finish.isEnabled());
					} else {
						assertNull(dialog.getCurrentPage().getErrorMessage());
						assertTrue(finish.isEnabled());
					}
					Widgets.press(Widgets.button(dialog.getShell(), IDialogConstants.CANCEL_LABEL));
				}
			});
		}
	}

	/**
	 * Finish runs PLS on the data the chosen missing value algorithm made (applied by
	 * default: the wizard has no stored choice yet), and the results appear on the diagram as the
	 * default display settings choose; the report is kept for the report browsers.
	 */
	@Test
	public void finishRunsPlsWithTheChosenMissingValueAlgorithmAndDecoratesTheDiagram() throws Exception {
		IDialogSettings wizardSettings = UiPlugin.getDefault().getDialogSettings().getSection("AlgorithmExecutionWizard");
		if (wizardSettings != null && wizardSettings.getSection("missingValues") != null) {
			wizardSettings.getSection("missingValues").put("MV_APPLY", (String) null);
		}
		EditorRun.run(EditorRun.calculate(editor, Fixture.PLS), WizardDialog.class, new EditorRun.DialogHandler<WizardDialog>() {
			public void handle(WizardDialog dialog) {
				EditorRun.chooseMissingValueAlgorithm(dialog, MEAN);
				Widgets.press(Widgets.button(dialog.getShell(), IDialogConstants.FINISH_LABEL));
			}
		});

		// the same run as the wizard joins it, on the data the mean replacement makes
		List<PreprocessingResult> preprocessing = new ArrayList<PreprocessingResult>();
		preprocessing.add(new PreprocessingResult("Original data", data));
		preprocessing.add(new PreprocessingResult("Processed data",
				new MeanProcessor().process(data.clone(), EditorRun.MARKER, null)));
		HashMap<String, Object> settings = fixture.settings();
		settings.put("MV_VALUE", EditorRun.MARKER);
		settings.put("MV_ALGORITHM", MissingValueAlgorithmRegistry.getInstance().getAlgorithmDescriptor(MeanProcessor.ID));
		Fixture.Run expected = fixture.run(Fixture.PLS, settings, preprocessing);
		Matrix<ILatentVariable, ILatentVariable> paths = expected.part("de.solrirel.pls.reportparts.internal.InnerWeightsPart");

		PathModel model = EditorRun.model(editor);
		Connection ac = EditorRun.path(model, "A", "C");
		assertEquals(paths.getByHeaders(fixture.a, fixture.c), ac.getDisplayValues().get("Path Coefficients"), 1e-9);
		assertTrue(ac.getToolTipValues().isEmpty());
		Double r2 = EditorRun.lv(model, "C").getDisplayValues().get("R Square");
		assertTrue(String.valueOf(r2), r2 > 0.5 && r2 < 1);
		Double loading = model.getConnectionBetween(EditorRun.mv(model, "a1"), EditorRun.lv(model, "A")).getDisplayValues()
				.get("Outer Model (Weights or Loadings)");
		assertTrue(String.valueOf(loading), loading > 0.5 && loading < 1);
		assertNotNull(EditorRun.customReport(editor).getReport().deepFirstSearch("Preprocessing.Part_1"));
	}

	/**
	 * FIMIX-PLS shows its path coefficients per segment on the paths under the default display
	 * settings.
	 */
	@Test
	public void fimixShowsThePathCoefficientsOfEachSegmentOnThePaths() throws Exception {
		EditorRun.run(EditorRun.calculate(editor, Fixture.FIMIX), WizardDialog.class, new EditorRun.DialogHandler<WizardDialog>() {
			public void handle(WizardDialog dialog) {
				EditorRun.chooseMissingValueAlgorithm(dialog, MEAN);
				Widgets.press(Widgets.button(dialog.getShell(), IDialogConstants.FINISH_LABEL));
			}
		});
		Connection ac = EditorRun.path(EditorRun.model(editor), "A", "C");
		List<String> segments = new ArrayList<String>();
		for (String key : ac.getDisplayValues().keySet()) {
			if (key.startsWith("Path Coefficients per Segment")) {
				segments.add(key);
			}
		}
		assertEquals(ac.getDisplayValues().toString(), 3, segments.size());
	}

	/**
	 * An invalid model, and a model in a project whose data file was never selected, get
	 * the handler's error dialog instead of the wizard.
	 */
	@Test
	public void invalidModelAndProjectWithoutSelectedDataShowTheErrorDialog() throws Exception {
		final String message = Messages.getString("PathModelAlgorithmActionHandler.PATH_MODEL_REQUIRED");
		EditorRun.DialogHandler<MessageDialog> pathModelRequired = new EditorRun.DialogHandler<MessageDialog>() {
			public void handle(MessageDialog dialog) {
				assertTrue(EditorRun.labels(dialog.getShell()).toString(), EditorRun.labels(dialog.getShell()).contains(message));
				dialog.close();
			}
		};
		Fixture unconnected = new Fixture();
		unconnected.lv("D");
		IEditorPart invalid = EditorRun.open(EditorRun.project("calculate" + projects++, data, true), "invalid", unconnected.model);
		EditorRun.run(EditorRun.calculate(invalid, Fixture.PLS), MessageDialog.class, pathModelRequired);

		IEditorPart withoutData = EditorRun.open(EditorRun.project("calculate" + projects++, data, false), "model", new Fixture().model);
		EditorRun.run(EditorRun.calculate(withoutData, Fixture.PLS), MessageDialog.class, pathModelRequired);
	}
}
