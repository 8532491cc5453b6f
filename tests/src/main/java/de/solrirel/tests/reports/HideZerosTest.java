/*
 * Runs the PLS fixture, opens its report in the custom report browser, and selects the report part
 * with the InnerWeightsPart id in the editor's tree. The Text beside the tree that shows the part
 * is then read. Checking Hide Zeros and running the action removes the zero values; unchecking it
 * and running it again brings them back. The finally block closes the report.
 */
package de.solrirel.tests.reports;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.logic.report.Report;
import de.solrirel.platform.ui.reportbrowser.IReportBrowserHandle;
import de.solrirel.platform.ui.reportbrowser.ReportBrowserRegistry;
import de.solrirel.platform.ui.reportbrowser.custom.editor.ReportEditor;
import de.solrirel.tests.Fixture;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * Hide Zeros of the report editor, checked and unchecked as a user does, on the path coefficients
 * of a PLS run (zero wherever the model has no path).
 */
public class HideZerosTest {

	@Test
	public void checkedHideZerosHidesTheZeros() throws Exception {
		Fixture fixture = new Fixture();
		Report report = fixture.run(Fixture.PLS, fixture.settings()).report;
		IReportBrowserHandle handle = null;
		// Of the registered browsers, only the one with the custom id opens the report.
		for (ReportBrowserRegistry.BrowserDescriptor browser : ReportBrowserRegistry.getInstance().getBrowsers()) {
			if (browser.getId().equals("de.solrirel.platform.ui.reportbrowser.custom")) {
				handle = browser.getBrowserService().openReport("model", ImageDescriptor.getMissingImageDescriptor(), report);
			}
		}
		try {
			ReportEditor editor = (ReportEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.getActiveEditor();
			editor.getTreeViewer().setSelection(
					new StructuredSelection(report.deepFirstSearch("de.solrirel.pls.reportparts.internal.InnerWeightsPart")), true);
			// The loop keeps the last Text among the tree's siblings as the display.
			Text display = null;
			for (Control control : editor.getTreeViewer().getTree().getParent().getChildren()) {
				if (control instanceof Text) {
					display = (Text) control;
				}
			}
			// The leading space makes " 0.0000" match a whole zero written to four decimals. The
			// display text is the failure message.
			assertTrue(display.getText(), display.getText().contains(" 0.0000"));

			IAction hideZeros = ((ActionContributionItem) editor.getEditorSite().getActionBars().getMenuManager()
					.findUsingPath("de.solrirel.platform.ui.menus.reportEditor/"
							+ "de.solrirel.platform.ui.reportbrowser.custom.actions.HideZerosAction")).getAction();
			// setChecked alone runs nothing, so the state is set as a menu click would set it and
			// then run() is called.
			hideZeros.setChecked(true);
			hideZeros.run();
			assertFalse(display.getText(), display.getText().contains(" 0.0000"));
			hideZeros.setChecked(false);
			hideZeros.run();
			assertTrue(display.getText(), display.getText().contains(" 0.0000"));
		} finally {
			handle.close();
		}
	}
}
