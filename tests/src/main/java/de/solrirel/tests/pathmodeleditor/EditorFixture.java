package de.solrirel.tests.pathmodeleditor;

import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.core.resources.BlashFactory;
import de.solrirel.platform.ui.common.FileEditorInput;
import de.solrirel.platform.ui.pathmodeleditor.PathModelEditor;
import de.solrirel.platform.ui.pathmodeleditor.internal.dnd.MVDropRequest;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.MultipleFailureException;
import org.junit.runners.model.Statement;

/**
 * A project as the new project wizard leaves it (a model file and a selected CSV data file with
 * the columns a1, a2, b1, b2, c1, c2), its model opened in the path model editor as the project
 * tree opens it, and the means to work the editor as a user does: requests to its edit parts,
 * its registered actions, mouse events on its canvas and answers to the dialogs it opens. A test
 * class holds it as its rule, which creates the project before each test and closes it after.
 */
class EditorFixture implements TestRule {

	static final String EDITOR_ID = "de.solrirel.platform.ui.pathmodeleditor.PathModelEditor";

	private static int _projects;

	private final boolean _openModel;

	IProject project;
	IFile modelFile;
	PathModelEditor editor;

	private EditorFixture(boolean openModel) {
		_openModel = openModel;
	}

	/**
	 * The fixture as the rule of a test class whose tests all work on the opened model: before
	 * each test it creates the project and opens its model, after the test (also a failed one) it
	 * closes the fixture, as a @Before and an @After method would.
	 */
	static EditorFixture openForEachTest() {
		return new EditorFixture(true);
	}

	/** As {@link #openForEachTest()}, but the model is not opened: the test opens what it needs. */
	static EditorFixture projectForEachTest() {
		return new EditorFixture(false);
	}

	public Statement apply(final Statement test, Description description) {
		return new Statement() {
			public void evaluate() throws Throwable {
				List<Throwable> errors = new ArrayList<Throwable>();
				try {
					createProject();
					if (_openModel) {
						open();
					}
					test.evaluate();
				} catch (Throwable e) {
					errors.add(e);
				} finally {
					try {
						close();
					} catch (Throwable e) {
						errors.add(e);
					}
				}
				MultipleFailureException.assertEmpty(errors);
			}
		};
	}

	private void createProject() throws IOException {
		project = BlashFactory.createSolriRelProject("editor" + ++_projects);
		File csv = File.createTempFile("data", ".csv");
		FileWriter out = new FileWriter(csv);
		out.write("a1,a2,b1,b2,c1,c2\n1,2,3,4,5,6\n2,3,4,5,6,1\n3,4,5,6,1,2\n");
		out.close();
		IFile data = BlashFactory.importDataFile(project, csv.getAbsolutePath(), new HashMap<QualifiedName, String>());
		BlashFactory.setSelected(data, true);
		modelFile = BlashFactory.createModelFile(project, "model");
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	PathModelEditor open() throws PartInitException {
		editor = (PathModelEditor) page().openEditor(new FileEditorInput(modelFile), EDITOR_ID);
		processEvents();
		return editor;
	}

	void close() throws CoreException {
		page().closeAllEditors(false);
		processEvents();
		project.delete(true, true, null);
	}

	PathModel model() {
		return editor.getPathModel();
	}

	GraphicalViewer viewer() {
		return (GraphicalViewer) editor.getAdapter(GraphicalViewer.class);
	}

	CommandStack commandStack() {
		return (CommandStack) editor.getAdapter(CommandStack.class);
	}

	IAction action(String id) {
		return ((ActionRegistry) editor.getAdapter(ActionRegistry.class)).getAction(id);
	}

	GraphicalEditPart part(Object model) {
		return (GraphicalEditPart) viewer().getEditPartRegistry().get(model);
	}

	/** Selects the parts of the given model elements in the diagram, as clicks would. */
	void select(Object... models) {
		List<EditPart> parts = new ArrayList<EditPart>();
		for (Object model : models) {
			parts.add(part(model));
		}
		viewer().setSelection(new StructuredSelection(parts));
		processEvents();
	}

	StandardLV lv(String caption, int x, int y) {
		StandardLV lv = new StandardLV(caption, x, y);
		model().addVariable(lv);
		processEvents();
		return lv;
	}

	/** Drops the column names onto the latent variable, as a drag from the Manifest Variables view does. */
	void drop(AbstractLV lv, String... columns) {
		MVDropRequest request = new MVDropRequest();
		request.setMvNames(columns);
		commandStack().execute(part(lv).getCommand(request));
		processEvents();
	}

	/** The centre of the element's figure in the coordinates of the canvas. */
	Point center(Object model) {
		IFigure figure = part(model).getFigure();
		Rectangle bounds = figure.getBounds().getCopy();
		figure.translateToAbsolute(bounds);
		return bounds.getCenter();
	}

	void click(Point at) {
		mouse(SWT.MouseMove, at, 0, 0);
		mouse(SWT.MouseDown, at, 1, 0);
		mouse(SWT.MouseUp, at, 1, SWT.BUTTON1);
		processEvents();
	}

	void doubleClick(Point at) {
		mouse(SWT.MouseMove, at, 0, 0);
		mouse(SWT.MouseDown, at, 1, 0);
		mouse(SWT.MouseUp, at, 1, SWT.BUTTON1);
		mouse(SWT.MouseDown, at, 1, 0);
		mouse(SWT.MouseDoubleClick, at, 1, 0);
		mouse(SWT.MouseUp, at, 1, SWT.BUTTON1);
		processEvents();
	}

	void drag(Point from, Point to) {
		mouse(SWT.MouseMove, from, 0, 0);
		mouse(SWT.MouseDown, from, 1, 0);
		for (int i = 1; i <= 10; i++) {
			mouse(SWT.MouseMove, new Point(from.x + (to.x - from.x) * i / 10, from.y + (to.y - from.y) * i / 10), 0,
					SWT.BUTTON1);
		}
		mouse(SWT.MouseUp, to, 1, SWT.BUTTON1);
		processEvents();
	}

	private void mouse(int type, Point at, int button, int stateMask) {
		Event event = new Event();
		event.x = at.x;
		event.y = at.y;
		event.button = button;
		event.stateMask = stateMask;
		viewer().getControl().notifyListeners(type, event);
	}

	static void processEvents() {
		Display display = Display.getCurrent();
		while (display.readAndDispatch()) {
		}
	}

	/** What to do with a dialog once it is open. */
	interface Answer<W extends Window> {
		void answer(W window, Shell shell);
	}

	/**
	 * Answers the next dialog of the type that opens (the dialogs the editor opens are modal, so
	 * the answer runs in their event loop).
	 */
	static <W extends Window> void whenOpen(final Class<W> type, final Answer<W> answer) {
		final Display display = Display.getCurrent();
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (type.isInstance(shell.getData()) && shell.isVisible()) {
						answer.answer(type.cast(shell.getData()), shell);
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
	}
}
