/*
 * Editor action delegate that switches whether the active ReportEditor renders zeros, driven by
 * the action's checked state.
 */
package de.solrirel.platform.ui.reportbrowser.custom.actions;

import de.solrirel.platform.ui.reportbrowser.custom.editor.ReportEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class HideZerosAction implements IEditorActionDelegate {

    ReportEditor _editor; // the currently active editor

    /**
     * A checked action hides the zeros.
     */
    public void run(IAction action) {
        // The flag is the inverse of the checked state: checked passes false, unchecked passes
        // true, and the editor re-renders the selected part either way.
        _editor.setDisplayZeros(!action.isChecked());
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

    public void setActiveEditor(IAction action, IEditorPart targetEditor) {
        _editor = (ReportEditor) targetEditor;
    }
}
