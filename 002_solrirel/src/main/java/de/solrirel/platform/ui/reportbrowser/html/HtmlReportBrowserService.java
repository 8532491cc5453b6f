package de.solrirel.platform.ui.reportbrowser.html;

/**
 * Specific implementation for HTML (no wrapping of tables)
 */
public class HtmlReportBrowserService extends AbstractHtmlReportBrowserService {

    protected boolean areTablesWrapped() {
        // Each matrix is written as one table with all its columns.
        return false;
    }

}
