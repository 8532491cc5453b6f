package de.solrirel.platform.ui.reportbrowser;

import de.solrirel.core.logic.report.Report;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Services for a BrowserDescriptor must extend this and be referenced in the plugin.xml
 * 
 */
public abstract class AbstractReportBrowserService {

	
	/**
	 * Generates a new report, appending the current date and time to the title.
	 *  
	 * @return a Handle to the generated report.
	 */
	public IReportBrowserHandle openReport(String title, ImageDescriptor imageDescriptor, Report report) {
		// Long date with medium time in the default locale, so the title text depends on the
		// user's locale.
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
		String timeStamp = format.format(new Date());
		
		// Subclasses receive the title with the timestamp already appended, e.g. "Summary" plus a
		// space and the date.
		return doOpenReport(title + " " + timeStamp, imageDescriptor, report);
	}

	/**
	 * Implements generation of this Report.
	 * 
	 * @param title The report's title.
	 * @param report The report itself.
	 * @return A handle to the generated report.
	 */
	protected abstract IReportBrowserHandle doOpenReport(String title, ImageDescriptor imageDescriptor, Report report);
}
