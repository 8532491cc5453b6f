/*
 * Opens the report part names preference page twice, each time in its own shell, and renames one
 * report part in place. Each time, the test finds the part's tree item by its ReportElement id and
 * sends it a left mouse-down, which makes the page put a Text editor into the tree. The first
 * round checks the default name, types a new one and sends Enter, then reads the preference store
 * to see that the name was stored. The second round opens a new page and expects the stored name
 * to be offered. Shells are kept in _shells and disposed in finally, and the preference is reset
 * to its default.
 */
package de.solrirel.tests.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import de.solrirel.core.logic.report.ReportElement;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.preferencepages.ReportPartNamesPreferencePage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * Renaming a report part in place on ReportPartNamesPreferencePage as a user does: a click on the
 * part opens its name for editing, Enter stores the new name; the next time the field offers the
 * name shown.
 */
public class ReportPartNamesPageTest {

	/**
	 * Id of the part being renamed: it is matched against the tree items' ReportElement ids and is
	 * also the suffix of the preference key that is checked and reset.
	 */
	private static final String PATHS = "de.solrirel.pls.reportparts.internal.InnerWeightsPart";

	/**
	 * Every shell editName opens, so the finally block can dispose the first one even when the
	 * second round fails.
	 */
	private final List<Shell> _shells = new ArrayList<Shell>();

	@Test
	public void renameAPartInPlace() throws Exception {
		try {
			Text field = editName();
			// The default name, which holds only while the key is at its default; the finally
			// block puts it back there.
			assertEquals("Path Coefficients", field.getText());
			field.setText("Paths renamed");
			// DefaultSelection is the event a Text sends on Enter, and notifyListeners runs the
			// page's listener at once, so the store can be read on the next line.
			field.notifyListeners(SWT.DefaultSelection, new Event());
			assertEquals("Paths renamed", UiPlugin.getDefault().getPreferenceStore()
					.getString("de.solrirel.core.logic.report.partname." + PATHS));

			// A new page in a new shell, so this name can only come from the preference store and
			// not from the first page's widgets.
			assertEquals("Paths renamed", editName().getText());
		} finally {
			for (Shell shell : _shells) {
				shell.dispose();
			}
			UiPlugin.getDefault().getPreferenceStore().setToDefault("de.solrirel.core.logic.report.partname." + PATHS);
		}
	}

	/** Opens the page in a new shell and clicks on the path coefficients; the name field. */
	private Text editName() {
		ReportPartNamesPreferencePage page = new ReportPartNamesPreferencePage();
		page.init(PlatformUI.getWorkbench());
		Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		_shells.add(shell);
		shell.setLayout(new FillLayout());
		page.createControl(shell);
		shell.setSize(600, 800);
		shell.open();
		Tree tree = find(shell, Tree.class);
		TreeItem item = item(tree.getItems());
		assertNotNull(item);
		tree.showItem(item);
		Rectangle bounds = item.getBounds();
		Event click = new Event();
		// The click lands just inside the left edge of the row, at its vertical middle: bounds
		// (20, 40, 100, 18) give x = 25 and y = 40 + 9 = 49.
		click.x = bounds.x + 5;
		click.y = bounds.y + bounds.height / 2;
		click.button = 1;
		// notifyListeners only calls listeners and does no native handling, so the selection a
		// real click would make is set by hand before the mouse-down.
		tree.setSelection(item);
		tree.notifyListeners(SWT.MouseDown, click);
		// The editor is searched for below the tree; if the page made none, find returns null and
		// the caller's getText fails.
		return find(tree, Text.class);
	}

	/**
	 * Depth-first search in pre-order: an item is checked before its children, and its children
	 * before its next sibling. Returns null when no item holds a ReportElement with the id PATHS.
	 */
	private static TreeItem item(TreeItem[] items) {
		for (TreeItem item : items) {
			// The instanceof check skips items whose data is null or of another type.
			if (item.getData() instanceof ReportElement && ((ReportElement) item.getData()).getId().equals(PATHS)) {
				return item;
			}
			TreeItem result = item(item.getItems());
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Pre-order search of the control tree that returns the first control of the given type. A
	 * composite that matches is returned before its children are looked at; returns null when
	 * nothing matches.
	 */
	private static <T> T find(Composite parent, Class<T> type) {
		for (Control control : parent.getChildren()) {
			if (type.isInstance(control)) {
				return type.cast(control);
			}
			if (control instanceof Composite) {
				T result = find((Composite) control, type);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}
}
