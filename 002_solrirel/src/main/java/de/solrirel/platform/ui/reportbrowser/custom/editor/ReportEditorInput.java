/*
 * Carries a Report, a title image descriptor and a part name from CustomReportBrowserService to
 * ReportEditor, which reads them in init.
 */
package de.solrirel.platform.ui.reportbrowser.custom.editor;

import de.solrirel.core.logic.report.Report;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class ReportEditorInput implements IEditorInput {

    private ImageDescriptor _imageDescriptor;
    private Report _report;
    private String _name;

    public ReportEditorInput(Report report, ImageDescriptor descriptor, String name) {
        _imageDescriptor = descriptor;
        _name = name;
        _report = report;
    }

    public Report getReport() {
        return _report;
    }

    /**
     * False tells the workbench the input has no backing resource, so it is not kept in the list
     * of recently opened editors.
     */
    public boolean exists() {
        return false;
    }

    public ImageDescriptor getImageDescriptor() {
        return _imageDescriptor;
    }

    public String getName() {
        return _name;
    }

    /**
     * Null means the editor is not saved with the workbench state and is not reopened after a
     * restart.
     */
    public IPersistableElement getPersistable() {
        return null;
    }

    public String getToolTipText() {
        return "";
    }

    @SuppressWarnings("rawtypes")
    public Object getAdapter(Class adapter) {
        return null;
    }
}
