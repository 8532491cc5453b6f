/*
 * Exports a report as an HTML file by passing it to the shared HTMLExporter; subclasses decide
 * through areTablesWrapped whether wide matrices are split into narrower tables.
 */
package de.solrirel.platform.ui.reportbrowser.html;

import de.solrirel.core.logic.report.Report;
import de.solrirel.platform.ui.reportbrowser.ExternalFileReportBrowserService;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Abstract class for HTML-based report browser services, exporting the
 * report to an HTML file.
 */
public abstract class AbstractHtmlReportBrowserService extends ExternalFileReportBrowserService {

	
	protected String getFileNameSuffix() {
		return ".html";
	}

	protected boolean exportReportToFile(String title, ImageDescriptor imageDescriptor, Report report, File targetFile) {
		HTMLExporter.getInstance().export(targetFile, report, title, areTablesWrapped());
		// Always reports success; I/O errors surface as a RuntimeException from export rather than
		// as false.
		return true;
	}
	
	/**
	 * When true, matrices are split into tables of four data columns, so 10 columns give tables of
	 * 4, 4 and 2.
	 */
	protected abstract boolean areTablesWrapped();

}
