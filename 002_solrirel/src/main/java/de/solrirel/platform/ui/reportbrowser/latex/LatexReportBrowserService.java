/*
 * Adds LaTeX output to the external-file report browser. The base class asks for a file suffix,
 * then passes in the target file, and this subclass answers ".tex" and hands the writing to the
 * shared TEXExporter.
 */
package de.solrirel.platform.ui.reportbrowser.latex;

import de.solrirel.core.logic.report.Report;
import de.solrirel.platform.ui.reportbrowser.ExternalFileReportBrowserService;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;

public class LatexReportBrowserService extends ExternalFileReportBrowserService {

    /*
     * @see ExternalFileReportBrowserService#getFileNameSuffix()
     */
    protected String getFileNameSuffix() {
        return ".tex"; //$NON-NLS-1$
    }

    /*
     * @see ExternalFileReportBrowserService#exportReportToFile(String,
     *      ImageDescriptor, Report, File)
     */
    protected boolean exportReportToFile(String pLabel,
                                         ImageDescriptor pImageDescriptor, Report pReport,
                                         File pFileHandle) {
        // TEXExporter.export catches and logs its own IOException, so no failure reaches this
        // method.
        TEXExporter.getInstance().export(pFileHandle, pReport, pLabel);
        return true;
    }
}
