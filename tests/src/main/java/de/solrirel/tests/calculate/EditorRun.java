package de.solrirel.tests.calculate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.resources.BlashFactory;
import de.solrirel.core.resources.pathmodelpersistence.PathModelXMLWriter;
import de.solrirel.missingvalues.wizards.MissingValueWizardPage;
import de.solrirel.platform.ui.IExecutionContext;
import de.solrirel.platform.ui.common.FileEditorInput;
import de.solrirel.platform.ui.reportbrowser.custom.editor.ReportEditor;
import de.solrirel.tests.Widgets;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * A project as a user leaves it before calculating: its data file imported (with the missing
 * value marker of the import wizard's page) and selected, a model file written, the model open in
 * the path model editor. The algorithms are started from the editor's Calculate menu and the
 * dialogs they open are handled on the UI thread while they are open.
 */
class EditorRun {

	static final String EDITOR_ID = "de.solrirel.platform.ui.pathmodeleditor.PathModelEditor";
	static final double MARKER = -99;

	/** Something done with a dialog while it is open. */
	interface DialogHandler<D extends Window> {
		void handle(D dialog) throws Exception;
	}

	/** Creates a project with the given data (null for none) as data.csv, selected if asked. */
	static IProject project(String name, Matrix<String, IManifestVariable> data, boolean selected) throws IOException {
		IProject project = BlashFactory.createSolriRelProject(name);
		if (data != null) {
			File csv = new File(Files.createTempDirectory("data").toFile(), "data.csv");
			Writer out = new FileWriter(csv);
			try {
				List<String> row = new ArrayList<String>();
				for (IManifestVariable mv : data.getColumnHeaderObjects()) {
					row.add(mv.getCaption());
				}
				out.write(String.join(";", row) + "\n");
				for (int i = 0; i < data.rows(); i++) {
					row.clear();
					for (int j = 0; j < data.columns(); j++) {
						row.add(String.valueOf(data.get(i, j)));
					}
					out.write(String.join(";", row) + "\n");
				}
			} finally {
				out.close();
			}
			HashMap<QualifiedName, String> properties = new HashMap<QualifiedName, String>();
			properties.put(MissingValueWizardPage.CONTAINS_MISSING_VALUE, "true");
			properties.put(MissingValueWizardPage.MISSING_VALUE_PROP, String.valueOf(MARKER));
			// the separator as the data file's editor records it (DataParsersPlugin.QNAME_SEPARATION_SIGN):
			// the column names hold digits, which the guess from the header line takes for separators
			properties.put(new QualifiedName("de.solrirel.dataparsers", "separationsign"), "SEMICOLON");
			IFile file = BlashFactory.importDataFile(project, csv.getAbsolutePath(), properties);
			if (selected) {
				// as the data file's editor does once the file is valid
				BlashFactory.setValid(file, true);
				BlashFactory.setSelected(file, true);
			}
		}
		return project;
	}

	/** Writes the model into the project and opens it in the path model editor. */
	static IEditorPart open(IProject project, String name, PathModel model) throws CoreException {
		IFile file = BlashFactory.createModelFile(project, name);
		file.setContents(new PathModelXMLWriter().write(model), true, false, null);
		return page().openEditor(new FileEditorInput(file), EDITOR_ID);
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** The action of the given id in a menu the editor adds to the menu bar. */
	static IAction menuAction(IEditorPart editor, String menuId, String actionId) {
		IMenuManager menu = editor.getEditorSite().getActionBars().getMenuManager().findMenuUsingPath(menuId);
		assertNotNull(menuId, menu);
		IContributionItem item = menu.find(actionId);
		if (item instanceof SubContributionItem) {
			item = ((SubContributionItem) item).getInnerItem();
		}
		assertNotNull(actionId, item);
		return ((ActionContributionItem) item).getAction();
	}

	/** Calculate > the algorithm of the given id. */
	static IAction calculate(IEditorPart editor, String algorithmId) {
		return menuAction(editor, "de.solrirel.platform.ui.menus.calculate", algorithmId + ".action");
	}

	/**
	 * Runs the action; the dialog of the given type it opens is handed to the handler once it is
	 * open. Fails if no such dialog opened or the handler failed (the dialog is closed then).
	 */
	static <D extends Window> void run(final IAction action, Class<D> dialogType, DialogHandler<D> handler) throws Exception {
		run(new Runnable() {
			public void run() {
				action.run();
			}
		}, dialogType, handler);
	}

	/** Runs the action, handing the dialog of the given type it opens to the handler. */
	@SuppressWarnings("unchecked")
	static <D extends Window> void run(Runnable action, final Class<D> dialogType, final DialogHandler<D> handler) throws Exception {
		final Display display = Display.getCurrent();
		final Throwable[] failure = new Throwable[1];
		final boolean[] handled = new boolean[1];
		display.timerExec(100, new Runnable() {
			private int polls;

			public void run() {
				for (Shell shell : display.getShells()) {
					if (!handled[0] && dialogType.isInstance(shell.getData()) && shell.isVisible()) {
						handled[0] = true;
						D dialog = (D) shell.getData();
						try {
							handler.handle(dialog);
						} catch (Throwable e) {
							failure[0] = e;
							dialog.close();
						}
					}
				}
				if (!handled[0] && ++polls < 300) {
					display.timerExec(100, this);
				} else if (!handled[0]) {
					// another dialog instead: close it, so that the action returns
					for (Shell shell : display.getShells()) {
						if (shell.getData() instanceof Dialog && shell.isVisible()) {
							failure[0] = new AssertionError("instead of a " + dialogType.getSimpleName() + ": " + labels(shell));
							((Dialog) shell.getData()).close();
						}
					}
				}
			}
		});
		action.run();
		while (display.readAndDispatch()) {
		}
		if (failure[0] instanceof Error) {
			throw (Error) failure[0];
		} else if (failure[0] != null) {
			throw (Exception) failure[0];
		}
		assertTrue("no " + dialogType.getSimpleName() + " opened", handled[0]);
	}

	/** The texts of the labels in the shell. */
	static List<String> labels(Shell shell) {
		List<String> result = new ArrayList<String>();
		for (Label label : Widgets.controls(shell, Label.class)) {
			result.add(label.getText());
		}
		return result;
	}

	/** The page of the algorithm wizard. */
	static Composite page(WizardDialog dialog) {
		return (Composite) dialog.getCurrentPage().getControl();
	}

	/** The texts of the wizard's text fields, in the order of the sections. */
	static List<String> texts(WizardDialog dialog) {
		List<String> result = new ArrayList<String>();
		for (Text text : Widgets.controls(page(dialog), Text.class)) {
			result.add(text.getText());
		}
		return result;
	}

	/** Chooses the missing value algorithm of the given label in the wizard's first combo. */
	static void chooseMissingValueAlgorithm(WizardDialog dialog, String label) {
		Combo combo = Widgets.controls(page(dialog), Combo.class).get(0);
		combo.select(combo.indexOf(label));
		assertTrue(label, combo.getSelectionIndex() >= 0);
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/** The model of the editor. */
	static PathModel model(IEditorPart editor) {
		return ((IExecutionContext) editor).getPathModel();
	}

	static AbstractLV lv(PathModel model, String caption) {
		for (AbstractLV lv : model.getLatentVariables()) {
			if (lv.getCaption().equals(caption)) {
				return lv;
			}
		}
		throw new AssertionError("no latent variable " + caption);
	}

	static AbstractMV mv(PathModel model, String caption) {
		for (AbstractMV mv : model.getManifestVariables()) {
			if (mv.getCaption().equals(caption)) {
				return mv;
			}
		}
		throw new AssertionError("no indicator " + caption);
	}

	/** The path between the latent variables of the given captions. */
	static Connection path(PathModel model, String from, String to) {
		return model.getDirectedConnectionBetween(lv(model, from), lv(model, to));
	}

	/** Report > Custom Report: the report editor it opens on the latest result. */
	static ReportEditor customReport(IEditorPart editor) {
		menuAction(editor, "de.solrirel.platform.ui.menus.report", "de.solrirel.platform.ui.reportbrowser.custom").run();
		ReportEditor report = (ReportEditor) page().getActiveEditor();
		page().activate(editor);
		return report;
	}
}
