/*
 * Checks the workbench window the test run starts with. The first test checks the active page's
 * perspective, that the resource navigation view's viewer has the plug-in's domain root as input,
 * and that the Manifest Variables and Outline views are present. The second test closes all
 * editors so that only the window's own menus remain. It then reads the menu bar and its submenus
 * as label lists through Widgets.label, leaving out separators and items with empty labels.
 */
package de.solrirel.tests.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.perspectives.DefaultPerspective;
import de.solrirel.platform.ui.views.ManifestVariablesView;
import de.solrirel.platform.ui.views.ResourceNavigationView;
import de.solrirel.tests.Widgets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.junit.Test;

/**
 * The start: behind the licence check the workbench window opens in the default
 * perspective with the project tree, the Manifest Variables view and the Outline view, and with
 * the File, Window and Help menus of WorkbenchActionBuilder (File > New and Help holding the
 * program's actions).
 */
public class WorkbenchWindowTest {

	@Test
	public void windowWithDefaultPerspectiveAndViews() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		assertNotNull(window);
		IWorkbenchPage page = window.getActivePage();
		assertEquals(DefaultPerspective.ID, page.getPerspective().getId());

		IViewPart tree = page.findView("de.solrirel.platform.ui.views.ResourceNavigationView");
		assertTrue(tree instanceof ResourceNavigationView);
		// The view's selection provider is taken to be its viewer, so its input is the root the
		// tree shows.
		StructuredViewer viewer = (StructuredViewer) tree.getSite().getSelectionProvider();
		assertSame(UiPlugin.getDefault().getDomainRoot(), viewer.getInput());
		assertTrue(page.findView(ManifestVariablesView.ID) instanceof ManifestVariablesView);
		boolean outline = false;
		// getView(false) does not restore views that have not been created yet, so only an Outline
		// view that already exists counts.
		for (IViewReference view : page.getViewReferences()) {
			outline |= view.getView(false) instanceof ContentOutline;
		}
		assertTrue(outline);
	}

	@Test
	public void fileWindowAndHelpMenus() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// the window's own menus (an editor adds its menus between File and Window)
		window.getActivePage().closeAllEditors(false);
		Menu bar = window.getShell().getMenuBar();
		List<String> menus = labels(bar);
		// Exactly three menus; the list in the message shows what was there instead.
		assertEquals(menus.toString(), 3, menus.size());
		assertEquals("File", menus.get(0));
		assertEquals("Window", menus.get(1));
		assertEquals("Help", menus.get(2));

		List<String> file = labels(Widgets.submenu(bar, "File"));
		assertTrue(file.toString(), file.containsAll(Arrays.asList("New", "Import...", "Export...",
				"Switch Workspace...", "Exit")));
		// Submenus are found by label, one level at a time: File, then New.
		List<String> fileNew = labels(Widgets.submenu(Widgets.submenu(bar, "File"), "New"));
		assertTrue(fileNew.toString(), fileNew.containsAll(Arrays.asList("Project...", "Model...")));
		List<String> windowMenu = labels(Widgets.submenu(bar, "Window"));
		assertTrue(windowMenu.toString(), windowMenu.contains("Preferences"));
		List<String> help = labels(Widgets.submenu(bar, "Help"));
		assertTrue(help.toString(), help.contains("Report a Problem..."));
	}

	/** Labels of the visible items, without mnemonics and accelerators. */
	private static List<String> labels(Menu menu) {
		List<String> result = new ArrayList<String>();
		for (MenuItem item : menu.getItems()) {
			// Skips separators and items whose label is empty.
			if ((item.getStyle() & SWT.SEPARATOR) == 0 && Widgets.label(item).length() > 0) {
				result.add(Widgets.label(item));
			}
		}
		return result;
	}
}
