/*
 * Editor action delegate that expands every node of the active ReportEditor's tree. The editor it
 * works on is the one last handed over through setActiveEditor.
 */
package de.solrirel.platform.ui.reportbrowser.custom.actions;

import de.solrirel.platform.ui.reportbrowser.custom.editor.ReportEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class ExpandReportTreeAction implements IEditorActionDelegate {

    ReportEditor _editor; // the currently active editor

    public void run(IAction action) {
        /*
         * expand the entire tree.
         */
        _editor.getTreeViewer().expandAll();
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

    public void setActiveEditor(IAction action, IEditorPart targetEditor) {
        // Any editor that is not a ReportEditor makes this cast throw ClassCastException.
        _editor = (ReportEditor) targetEditor;
    }
}
