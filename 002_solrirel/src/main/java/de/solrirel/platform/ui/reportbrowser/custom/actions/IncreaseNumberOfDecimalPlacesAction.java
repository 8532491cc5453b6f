/*
 * Editor action delegate that raises the number of decimal places shown by the active ReportEditor
 * by one, using the editor stored by setActiveEditor.
 */
package de.solrirel.platform.ui.reportbrowser.custom.actions;

import de.solrirel.platform.ui.reportbrowser.custom.editor.ReportEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class IncreaseNumberOfDecimalPlacesAction implements IEditorActionDelegate {

    private ReportEditor _editor; // the currently active editor
    private FileDialog _fileDialog;

    /**
     * From 8 places the request for 9 falls outside 1 to 8, so setDecimalPlaces keeps 8 and only
     * re-renders the selected part.
     */
    public void run(IAction action) {
        /*
         * Show one more decimal place in the active editor.
         */
        _editor.setDecimalPlaces(_editor.getDecimalPlaces() + 1);
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

    public void setActiveEditor(IAction action, IEditorPart targetEditor) {
        _editor = (ReportEditor) targetEditor;
    }
}
