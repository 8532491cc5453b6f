package de.solrirel.tests.projects;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainResource;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Drives the program's UI as a user does: the Projects view's tree and context menu and the modal
 * dialogs the actions open (the widgets in them: {@link de.solrirel.tests.Widgets}).
 */
final class Ui {

	static final String PROJECTS = "de.solrirel.platform.ui.views.ResourceNavigationView";

	private Ui() {
	}

	/** Handles what waits on the display (e.g. the tree's refresh after a workspace change). */
	static void spin() {
		while (Display.getCurrent().readAndDispatch()) {
		}
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** A file of the given lines in a new temporary folder. */
	static String csv(String name, String... lines) throws Exception {
		File file = new File(Files.createTempDirectory("issue6-data").toFile(), name);
		Files.write(file.toPath(), (String.join("\n", lines) + "\n").getBytes());
		return file.getAbsolutePath();
	}

	/** Activates the Projects view and selects the tree element of the resource. */
	static TreeViewer selectInProjects(IResource resource) throws Exception {
		IViewPart view = page().showView(PROJECTS);
		page().activate(view);
		spin();
		TreeViewer viewer = (TreeViewer) view.getSite().getSelectionProvider();
		viewer.expandAll();
		TreeItem item = find(viewer.getTree().getItems(), resource);
		assertNotNull(resource + " in the Projects view", item);
		viewer.setSelection(new StructuredSelection(item.getData()), true);
		return viewer;
	}

	private static TreeItem find(TreeItem[] items, IResource resource) {
		for (TreeItem item : items) {
			if (item.getData() instanceof DomainResource && ((DomainResource) item.getData()).getResource().equals(resource)) {
				return item;
			}
			TreeItem found = find(item.getItems(), resource);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Shows the tree's context menu and returns the item of the contributed action. */
	static MenuItem menuItem(TreeViewer viewer, String actionId) {
		Menu menu = viewer.getControl().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (item.getData() instanceof IContributionItem && actionId.equals(((IContributionItem) item.getData()).getId())) {
				return item;
			}
		}
		throw new AssertionError("no " + actionId + " in the context menu");
	}

	interface Step<T> {
		void on(T window) throws Exception;
	}

	/**
	 * Runs the step on the window of the type once it is open, while the action that opened it
	 * waits for it; a failing step closes the window and done() throws its failure.
	 */
	static <T extends Window> Driver<T> whenOpen(Class<T> type, Step<T> step) {
		Driver<T> driver = new Driver<T>(type, step);
		Display.getCurrent().timerExec(50, driver);
		return driver;
	}

	static final class Driver<T extends Window> implements Runnable {
		private final Class<T> _type;
		private final Step<T> _step;
		private int _tries;
		private boolean _ran;
		private Throwable _failure;

		Driver(Class<T> type, Step<T> step) {
			_type = type;
			_step = step;
		}

		public void run() {
			for (Shell shell : Display.getCurrent().getShells()) {
				if (_type.isInstance(shell.getData()) && shell.isVisible()) {
					T window = _type.cast(shell.getData());
					_ran = true;
					try {
						_step.on(window);
					} catch (Throwable t) {
						_failure = t;
						window.close();
					}
					return;
				}
			}
			if (++_tries < 200) {
				Display.getCurrent().timerExec(50, this);
			}
		}

		void done() throws Throwable {
			if (_failure != null) {
				throw _failure;
			}
			assertTrue(_type.getSimpleName() + " opened", _ran);
		}
	}
}
