/*
 * Imports two valid CSV files and one with a non-numeric value, then drives Select Data File from
 * the Projects view's context menu. The action is disabled on the faulty file, and selecting the
 * second file takes the selection from the first, which switches each file's enablement. Opening
 * the model and showing the Manifest Variables view lists the selected file's columns in sorted
 * order, and the toolbar's sort action reverses them.
 */
package de.solrirel.tests.projects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.resources.BlashFactory;
import de.solrirel.platform.ui.views.ManifestVariablesView;
import de.solrirel.tests.Widgets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/**
 * Select Data File in the Projects view's context menu, enabled only on a valid data file that is
 * not yet selected; the Manifest Variables view then lists the columns of the selected file for
 * the project's model, and Sort Bottom-Up reverses the list.
 */
public class DataFileSelectionTest {

	/**
	 * Contribution id the context menu item is looked up by.
	 */
	private static final String SELECT = "de.solrirel.platform.ui.views.ResourceNavigationView.SelectDataFileAction";

	/**
	 * Contribution id of the sort action in the view's toolbar.
	 */
	private static final String SORT = "de.solrirel.platform.ui.views.actions.SortBottomUpAction";

	@Test
	public void selectADataFileAndListItsColumns() throws Exception {
		IProject project = BlashFactory.createSolriRelProject("Selection");
		IFile model = BlashFactory.createModelFile(project, "Selection");
		// An empty property map: none of the files declares a missing value.
		HashMap<QualifiedName, String> none = new HashMap<QualifiedName, String>();
		IFile first = BlashFactory.importDataFile(project, Ui.csv("first.csv", "q1;q2", "1;2", "3;4"), none);
		IFile second = BlashFactory.importDataFile(project, Ui.csv("second.csv", "b;c;a", "1;2;3", "4;5;6"), none);
		// "x" is not a number, so this file is imported but invalid.
		IFile faulty = BlashFactory.importDataFile(project, Ui.csv("faulty.csv", "b;c", "1;x"), none);

		assertFalse(Ui.menuItem(Ui.selectInProjects(faulty), SELECT).isEnabled());
		Widgets.click(Ui.menuItem(Ui.selectInProjects(first), SELECT));
		// After second is selected, first is no longer selected, and only the unselected valid
		// file offers the action.
		Widgets.click(Ui.menuItem(Ui.selectInProjects(second), SELECT));
		assertTrue(BlashFactory.isSelected(second));
		assertFalse(BlashFactory.isSelected(first));
		assertFalse(Ui.menuItem(Ui.selectInProjects(second), SELECT).isEnabled());
		assertTrue(Ui.menuItem(Ui.selectInProjects(first), SELECT).isEnabled());

		TreeViewer projects = Ui.selectInProjects(model);
		// The double click opens the model in its editor before the view is shown.
		projects.getControl().notifyListeners(SWT.DefaultSelection, new Event());
		ManifestVariablesView view = (ManifestVariablesView) Ui.page().showView(ManifestVariablesView.ID);
		// spin runs the pending display work so the view's tree is filled before it is read.
		Ui.spin();
		// second.csv's header b;c;a is listed alphabetically.
		assertEquals("[a, b, c]", columns(view));
		((ActionContributionItem) view.getViewSite().getActionBars().getToolBarManager().find(SORT)).getAction().run();
		assertEquals("[c, b, a]", columns(view));
		// the next view starts with the default order again
		Ui.page().hideView(view);
		// Editors close without saving.
		Ui.page().closeAllEditors(false);
	}

	private static String columns(ManifestVariablesView view) {
		List<String> result = new ArrayList<String>();
		// Top-level item texts in tree order, as "[a, b, c]".
		for (TreeItem item : view.getViewer().getTree().getItems()) {
			result.add(item.getText());
		}
		return result.toString();
	}
}
