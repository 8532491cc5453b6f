/*
 * Builds a project "Survey" from the fixture's model and its data written as CSV, with
 * missing-value properties, marks the data file selected and valid, and records the PLS inner
 * weights. It exports the project through the export wizard into a temporary folder, deletes it
 * with its contents, renames the archive to Study.splsp and imports that through the import
 * wizard. It then checks that the project takes the archive's name and that the data file keeps
 * its path, flags and properties. PLS must also give exactly the same weights. The wizards open
 * without blocking, so the test fills the page widgets and presses Finish itself.
 */
package de.solrirel.tests.workspace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static de.solrirel.tests.Widgets.find;
import static de.solrirel.tests.Widgets.press;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelAlgorithm;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmsService;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelSpecification;
import de.solrirel.core.logic.pathmodelvalidation.PathModelValidationService;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.resources.BlashFactory;
import de.solrirel.core.resources.pathmodelpersistence.PathModelXMLReader;
import de.solrirel.core.resources.pathmodelpersistence.PathModelXMLWriter;
import de.solrirel.missingvalues.wizards.MissingValueWizardPage;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;
import de.solrirel.tests.Fixture;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * Jobs 1 and 2 of the projects as archives: File > Export writes a project as
 * <code>&lt;name&gt;.splsp</code>, File > Import makes a project of it again (named after the
 * archive) with its files, the selected and valid data file and its missing-value properties,
 * and PLS runs on it as on the original. Both wizards come from the workbench's registries and
 * are finished through their pages.
 */
public class ProjectArchiveTest {

	/**
	 * Prefix of the wizard ids; with the class's simple name added, it finds the wizard in the
	 * workbench registries.
	 */
	private static final String WIZARDS = "de.solrirel.platform.ui.wizards.internal.";

	@Test
	public void exportedProjectImportedIntoAnEmptyWorkspaceRunsAsBefore() throws Exception {
		Fixture f = new Fixture();
		IProject project = BlashFactory.createSolriRelProject("Survey");
		IFile model = project.getFile("Survey.splsm");
		// The model is written with the XML writer, whose output the reader in paths parses again.
		model.create(new PathModelXMLWriter().write(f.model), true, null);
		HashMap<QualifiedName, String> missingValues = new HashMap<QualifiedName, String>();
		// Stored as persistent properties of the data file; the same two values are checked on the
		// imported file.
		missingValues.put(MissingValueWizardPage.CONTAINS_MISSING_VALUE, "true");
		missingValues.put(MissingValueWizardPage.MISSING_VALUE_PROP, "-99.0");
		IFile data = BlashFactory.importDataFile(project, csv(f).getPath(), missingValues);
		BlashFactory.setSelected(data, true);
		BlashFactory.setValid(data, true);
		// Weights of the original project, compared at the end with those of the imported one.
		double[] pathsBefore = paths(project, model);

		File folder = Files.createTempDirectory("splsp").toFile();
		IWorkbench workbench = PlatformUI.getWorkbench();
		WizardDialog export = open(workbench.getExportWizardRegistry().findWizard(WIZARDS + "ProjectExportWizard").createWizard());
		List projects = find(page(export), List.class);
		projects.select(projects.indexOf("Survey"));
		// List.select sends no event, so Selection is sent by hand for the page's listener to see
		// the chosen project.
		projects.notifyListeners(SWT.Selection, new Event());
		// The first Text on the page is taken to be the target folder.
		find(page(export), Text.class).setText(folder.getPath());
		finish(export);
		// The archive is named after the project, with the extension .splsp.
		File archive = new File(folder, "Survey.splsp");
		assertTrue(archive.exists());

		// an empty workspace that receives the archive under another name
		project.delete(true, true, null);
		File received = new File(folder, "Study.splsp");
		// renameTo returns false when the rename fails, so the assertion stops the test right
		// there.
		assertTrue(archive.renameTo(received));
		WizardDialog importDialog = open(workbench.getImportWizardRegistry().findWizard(WIZARDS + "ProjectImportWizard").createWizard());
		find(page(importDialog), Text.class).setText(received.getPath());
		finish(importDialog);

		// The project is named after the received archive, "Study", and not after the exported
		// one.
		IProject imported = ResourcesPlugin.getWorkspace().getRoot().getProject("Study");
		assertTrue(imported.isOpen());
		assertTrue(BlashFactory.isDomainContainer(imported, BlashFactory.SOLRIREL_PROJECT_CONTAINER_MARKER));
		IFile importedData = BlashFactory.getSelectedDataFile(imported);
		assertNotNull(importedData);
		// The data file keeps the name of the CSV file it was imported from, inside the project's
		// data folder.
		assertEquals("data/survey.csv", importedData.getProjectRelativePath().toString());
		assertTrue(BlashFactory.isValid(importedData));
		assertEquals("true", importedData.getPersistentProperty(MissingValueWizardPage.CONTAINS_MISSING_VALUE));
		assertEquals("-99.0", importedData.getPersistentProperty(MissingValueWizardPage.MISSING_VALUE_PROP));
		// Delta 0: every weight must match exactly, element by element, on the imported project.
		assertArrayEquals(pathsBefore, paths(imported, imported.getFile("Survey.splsm")), 0);
		imported.delete(true, true, null);
	}

	/** The Fixture's data as a CSV file, a header line of the indicator names. */
	private static File csv(Fixture f) throws Exception {
		// Header of captions joined by ';', then one line per row with its values joined by ';';
		// captions a and b with a row 1.0, 2.0 give "a;b\n1.0;2.0\n".
		StringBuilder text = new StringBuilder();
		for (IManifestVariable mv : f.data.getColumnHeaderObjects()) {
			// A ';' goes only before entries after the first, so no line begins with a separator.
			text.append(text.length() == 0 ? "" : ";").append(mv.getCaption());
		}
		for (int i = 0; i < f.data.rows(); i++) {
			text.append('\n');
			for (int j = 0; j < f.data.columns(); j++) {
				text.append(j == 0 ? "" : ";").append(f.data.get(i, j));
			}
		}
		// A new temporary folder on each call, so the fixed name survey.csv never clashes; the
		// import keeps this name.
		File file = new File(Files.createTempDirectory("data").toFile(), "survey.csv");
		// The final newline ends the last data row.
		Files.writeString(file.toPath(), text.append('\n'));
		return file;
	}

	/**
	 * PLS on the project's model file and the scores of its selected data file, as the algorithm
	 * wizard joins them: the inner weights, row by row.
	 */
	private static double[] paths(IProject project, IFile modelFile) throws Exception {
		PathModel model = new PathModelXMLReader().read(modelFile.getContents());
		// validate runs before isValid is read, which checks its result.
		PathModelValidationService.getInstance().validate(model);
		assertTrue(model.isValid());
		Matrix<String, IManifestVariable> scores = model.getMvScores(project);
		// One score row per case shows that every CSV data row was read and the header line was
		// not counted.
		assertEquals(Fixture.CASES, scores.rows());
		IPathModelAlgorithm<?> pls = PathModelAlgorithmsService.getInstance().getPathModelAlgorithmDescriptor(Fixture.PLS)
				.createNewAlgorithm();
		ChinAlgorithmOutput output = (ChinAlgorithmOutput) pls.solve(
				new PathModelSpecification(model.getInnerModel(), model.getOuterModel(), scores),
				new Fixture().settings(), new NullProgressMonitor());
		Matrix<?, ?> paths = output.getInnerWeights();
		// Row-major flattening: index i is row i / columns and column i % columns; with 3 columns,
		// i = 7 is row 2, column 1.
		double[] result = new double[paths.rows() * paths.columns()];
		for (int i = 0; i < result.length; i++) {
			result[i] = paths.get(i / paths.columns(), i % paths.columns());
		}
		// Weights that are all zero would make the later equality check prove nothing, so they
		// fail here.
		assertFalse(Arrays.stream(result).allMatch(x -> x == 0));
		return result;
	}

	private static WizardDialog open(IWorkbenchWizard wizard) {
		// init runs before the dialog is built, with an empty selection.
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// Without blocking, open returns at once and the test can drive the pages itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	private static Composite page(WizardDialog dialog) {
		// The current page's top control, which the widget searches start from.
		return (Composite) dialog.getCurrentPage().getControl();
	}

	/** Presses Finish and checks that the wizard closed. */
	private static void finish(WizardDialog dialog) {
		press(dialog.getShell(), IDialogConstants.FINISH_ID);
		// A closed WizardDialog has no shell, so null shows that Finish completed and closed the
		// wizard.
		assertNull(dialog.getShell());
	}
}
