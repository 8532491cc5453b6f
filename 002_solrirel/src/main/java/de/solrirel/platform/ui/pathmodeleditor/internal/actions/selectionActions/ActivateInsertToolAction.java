/*
 * Checkable editor action that switches the path model editor to a creation tool which inserts new
 * StandardLV objects. update checks the action while the active tool is a MyInsertTool, and run
 * installs a new tool only when checked. The addPropertyChangeListener and setChecked overrides
 * only delegate to the superclass.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions;

import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.pathmodeleditor.PathModelEditor;

import org.eclipse.gef.requests.SimpleFactory;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.gef.ui.actions.UpdateAction;
import org.eclipse.jface.util.IPropertyChangeListener;

public class ActivateInsertToolAction extends PathModelEditorAction implements UpdateAction{
	
	public ActivateInsertToolAction(PathModelEditor pathModelEditor) {
		super(pathModelEditor,"de.solrirel.platform.ui.commands.activateInsertTool");
	}	

	public void update() {
		super.update();
		// Checks by tool class, so the action shows checked for any MyInsertTool, including one
		// installed elsewhere.
		setChecked(_pathModelEditor.getActiveTool() instanceof MyInsertTool);
	}	
	
	public void addPropertyChangeListener(
			IPropertyChangeListener propertyChangeListener) {
		super.addPropertyChangeListener(propertyChangeListener);
	}
	
	public void setChecked(boolean value) {
	    super.setChecked(value);
	}
	
	public void run(){
		if(isChecked()){
			MyInsertTool tool = new MyInsertTool();
			getPathModelEditor().setActiveTool(tool);
		}
	}
	
	protected boolean calculateEnabled(){
		return true;
	}
	
	class MyInsertTool extends CreationTool{
		
		public MyInsertTool(){
			// SimpleFactory creates a new StandardLV from the class for each creation request.
			setFactory(new SimpleFactory(StandardLV.class));
			// Reads the same preference as the connection tool, so both insert tools either unload
			// after one use or stay active.
			setUnloadWhenFinished(UiPlugin.getDefault().getPreferenceStore().getBoolean("de.solrirel.platform.ui.preferencepages.PathModelEditorPreferencePage.switchToSelectionToolAfterInsertOperation"));
		}
	}
}
