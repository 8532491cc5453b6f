/*
 * Checkable action that makes a plain GEF selection tool the editor's active tool. It is shown
 * checked whenever the active tool is any SelectionTool.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions;

import de.solrirel.platform.ui.pathmodeleditor.PathModelEditor;

import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.gef.ui.actions.UpdateAction;

public class ActivateSelectionToolAction extends PathModelEditorAction implements UpdateAction{

	public ActivateSelectionToolAction(PathModelEditor pathModelEditor) {
		super(pathModelEditor,"de.solrirel.platform.ui.commands.activateSelectionTool");
	}

	public void update() {
		super.update();
		// instanceof also matches SelectionTool subclasses.
		setChecked(_pathModelEditor.getActiveTool() instanceof SelectionTool);
	}

	public void setChecked(boolean value) {
	    super.setChecked(value);
	}

	public void run() {
		if(isChecked()) {
			SelectionTool tool = new SelectionTool(); 
			// The selection tool stays active after each operation instead of unloading.
			tool.setUnloadWhenFinished(false);
			getPathModelEditor().setActiveTool(tool);
		}
	}

	protected boolean calculateEnabled() {
		return true;
	}
}
