/*
 * Opens a Report in a ReportEditor on the active workbench page and returns a handle whose close()
 * shuts that editor again. The report, image descriptor and title reach the editor wrapped in a
 * ReportEditorInput, which ReportEditor.init unpacks. If the editor cannot be opened, the
 * PartInitException is logged and null is returned instead of a handle.
 */
package de.solrirel.platform.ui.reportbrowser.custom;

import de.solrirel.core.common.helpers.LogHelper;
import de.solrirel.core.logic.report.Report;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.reportbrowser.AbstractReportBrowserService;
import de.solrirel.platform.ui.reportbrowser.IReportBrowserHandle;
import de.solrirel.platform.ui.reportbrowser.custom.editor.ReportEditor;
import de.solrirel.platform.ui.reportbrowser.custom.editor.ReportEditorInput;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class CustomReportBrowserService extends AbstractReportBrowserService {

    @Override
    protected IReportBrowserHandle doOpenReport(String title, ImageDescriptor imageDescriptor, Report report) {
        // Stays null when openEditor throws, and that null is what the caller receives.
        IReportBrowserHandle handle = null;
        try {
            final String partTitle = title;

            /*
             * the Report is forwarded to
             * the content provider of the tree viewer
             */
            final IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                    .openEditor(new ReportEditorInput(report, imageDescriptor, partTitle), ReportEditor.ID);

            handle = new IReportBrowserHandle() {
                public void close() {
                    // The page is looked up when close() runs; if there is none there is nothing
                    // to close, and false closes the editor without asking to save.
                    IWorkbenchPage page = part.getSite().getPage();
                    if (page != null) {
                        page.closeEditor(part, false);
                    }
                }
            };
        } catch (PartInitException e) {
            LogHelper.logError(UiPlugin.getDefault().getLog(), "de.solrirel.platform.ui", e);
        }
        return handle;
    }
}
