package de.solrirel.platform.ui.reportbrowser.html;

/**
 * Specific implementation for HTML (with wrapped tables)
 */
public class HtmlPrintReportBrowserService extends AbstractHtmlReportBrowserService {

    /**
     * Matrices are split into tables of four data columns each.
     */
    protected boolean areTablesWrapped() {
        return true;
    }

}
