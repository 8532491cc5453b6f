/*
 * Editor action delegate that lowers the number of decimal places shown by the active ReportEditor
 * by one, acting on the editor stored by setActiveEditor.
 */
package de.solrirel.platform.ui.reportbrowser.custom.actions;

import de.solrirel.platform.ui.reportbrowser.custom.editor.ReportEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class DecreaseNumberOfDecimalPlacesAction implements IEditorActionDelegate {

    ReportEditor _editor; // the currently active editor

    /**
     * From 1 place the request for 0 falls outside 1 to 8, so setDecimalPlaces keeps 1 and only
     * re-renders the selected part.
     */
    public void run(IAction action) {
        /*
         * Show one decimal place less in the active editor.
         */
        _editor.setDecimalPlaces(_editor.getDecimalPlaces() - 1);
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

    public void setActiveEditor(IAction action, IEditorPart targetEditor) {
        _editor = (ReportEditor) targetEditor;
    }
}
