package de.solrirel.platform.ui.reportbrowser;

/**
 * Interface for generated reports.
 * 
 *
 */
public interface IReportBrowserHandle {

	/**
	 * Destructor-Method, which should close the report.
	 */
	public void close();
}
