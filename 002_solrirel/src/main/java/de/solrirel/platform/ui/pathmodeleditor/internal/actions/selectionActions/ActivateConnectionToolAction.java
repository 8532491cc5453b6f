/*
 * Checkable editor action that switches the path model editor to a connection creation tool for
 * solid connections. update checks the action whenever the editor's active tool is this action's
 * own tool class, and run installs a new tool only while the action is checked.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions;

import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.pathmodeleditor.PathModelEditor;

import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.ConnectionCreationTool;
import org.eclipse.gef.ui.actions.UpdateAction;

public class ActivateConnectionToolAction extends PathModelEditorAction implements UpdateAction{
	public void update() {
		super.update();
		setChecked(_pathModelEditor.getActiveTool() instanceof MyConnectionCreationTool);
	}

	public ActivateConnectionToolAction(PathModelEditor pathModelEditor) {
		super(pathModelEditor,"de.solrirel.platform.ui.commands.activateConnectionTool");
	}
	
	public void setChecked(boolean value) {
	    super.setChecked(value);
	}
	
	public void run(){
		// Unchecking installs no other tool; only the checked state leads to a new tool.
		if(isChecked()){
			ConnectionCreationTool tool = new MyConnectionCreationTool();
			getPathModelEditor().setActiveTool(tool);
		}
	}
	
	protected boolean calculateEnabled(){
		return true;
	}
	

	class MyConnectionCreationTool extends ConnectionCreationTool{

			public MyConnectionCreationTool(){
				// The factory supplies only the object type SOLID_CONNECTION, and getNewObject
				// returns null.
				setFactory(new CreationFactory(){
					public Object getNewObject() {
						return null;
					}
					public Object getObjectType() {
						return Connection.SOLID_CONNECTION;
					}
				});
				// The preference decides whether the tool unloads after one connection or stays
				// active for further inserts.
				setUnloadWhenFinished(UiPlugin.getDefault().getPreferenceStore().getBoolean("de.solrirel.platform.ui.preferencepages.PathModelEditorPreferencePage.switchToSelectionToolAfterInsertOperation"));
			}

	}
}
