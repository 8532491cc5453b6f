/*
 * Runs the PLS fixture to get a report and opens it through the registered browser whose service
 * is a CustomReportBrowserService; the test relies on this making a ReportEditor the active
 * editor. It checks that the editor holds the very same report and shows a labelled tree, and that
 * five actions are in the toolbar by id. It then runs the decimal-place and expand/collapse
 * actions from the Report menu and checks their effect on the editor's state. The handle returned
 * by openReport is closed in finally, so the editor does not stay open for later tests.
 */
package de.solrirel.tests.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.logic.report.Report;
import de.solrirel.platform.ui.reportbrowser.AbstractReportBrowserService;
import de.solrirel.platform.ui.reportbrowser.IReportBrowserHandle;
import de.solrirel.platform.ui.reportbrowser.ReportBrowserRegistry;
import de.solrirel.platform.ui.reportbrowser.custom.CustomReportBrowserService;
import de.solrirel.platform.ui.reportbrowser.custom.editor.ReportEditor;
import de.solrirel.tests.Fixture;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * The report editor as the Custom report browser opens it: the report tree (labels through the
 * ReportElement adapter) and the actions of its editor contribution in the Report menu.
 */
public class ReportEditorActionsTest {

	/**
	 * Prefix of the contribution ids; joined with an action's simple name, it finds the action in
	 * both the toolbar and the menu.
	 */
	private static final String ACTIONS = "de.solrirel.platform.ui.reportbrowser.custom.actions.";

	@Test
	public void reportEditorWithItsActions() throws Exception {
		Fixture fixture = new Fixture();
		Report report = fixture.run(Fixture.PLS, fixture.settings()).report;
		AbstractReportBrowserService custom = null;
		// The loop does not stop at a match, so if several browsers match, the last one is used.
		for (ReportBrowserRegistry.BrowserDescriptor browser : ReportBrowserRegistry.getInstance().getBrowsers()) {
			if (browser.getBrowserService() instanceof CustomReportBrowserService) {
				custom = browser.getBrowserService();
			}
		}
		IReportBrowserHandle handle = custom.openReport("model", ImageDescriptor.getMissingImageDescriptor(), report);
		try {
			// The active editor is read right after openReport, so opening must also have
			// activated the editor.
			ReportEditor editor = (ReportEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.getActiveEditor();
			assertSame(report, editor.getReport());
			assertTrue(editor.getTreeViewer().getTree().getItemCount() > 0);
			// A non-empty label on the first item shows the tree's label provider produced text
			// for report elements.
			assertTrue(editor.getTreeViewer().getTree().getItem(0).getText().length() > 0);

			IActionBars bars = editor.getEditorSite().getActionBars();
			IMenuManager menu = bars.getMenuManager().findMenuUsingPath("de.solrirel.platform.ui.menus.reportEditor");
			assertNotNull(menu);
			for (String name : new String[] { "IncreaseNumberOfDecimalPlacesAction", "DecreaseNumberOfDecimalPlacesAction",
					"HideZerosAction", "ExpandReportTreeAction", "CollapseReportTreeAction" }) {
				assertNotNull(name, bars.getToolBarManager().find(ACTIONS + name));
			}
			// Starts at 4; one increase and two decreases give 4 → 5 → 4 → 3.
			assertEquals(4, editor.getDecimalPlaces());
			action(menu, "IncreaseNumberOfDecimalPlacesAction").run();
			assertEquals(5, editor.getDecimalPlaces());
			action(menu, "DecreaseNumberOfDecimalPlacesAction").run();
			action(menu, "DecreaseNumberOfDecimalPlacesAction").run();
			assertEquals(3, editor.getDecimalPlaces());
			// Collapse runs first, so the expand that follows must itself expand at least one
			// element to pass.
			action(menu, "CollapseReportTreeAction").run();
			assertEquals(0, editor.getTreeViewer().getExpandedElements().length);
			action(menu, "ExpandReportTreeAction").run();
			assertTrue(editor.getTreeViewer().getExpandedElements().length > 0);
			// HideZerosAction is only checked to be a check-box toggle; it is never run.
			assertEquals(IAction.AS_CHECK_BOX, action(menu, "HideZerosAction").getStyle());
		} finally {
			handle.close();
		}
	}

	/**
	 * Finds a menu contribution by id and returns its action. A missing item fails with the action
	 * name as the message; the cast expects an ActionContributionItem.
	 */
	private static IAction action(IMenuManager menu, String name) {
		ActionContributionItem item = (ActionContributionItem) menu.find(ACTIONS + name);
		assertNotNull(name, item);
		return item.getAction();
	}
}
