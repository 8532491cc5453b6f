/*
 * Base class for actions bound to one PathModelEditor. The given id serves both as action id and
 * as command definition id, so the workbench's key binding for that command triggers the action.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions;

import de.solrirel.platform.ui.pathmodeleditor.PathModelEditor;

import org.eclipse.gef.ui.actions.WorkbenchPartAction;

public abstract class PathModelEditorAction extends WorkbenchPartAction{

	/**
	 * Package-private so subclasses in this package read it directly, as their update methods do.
	 */
	PathModelEditor _pathModelEditor;
	
	public PathModelEditorAction(PathModelEditor pathModelEditor,String id) {
		super(pathModelEditor);
		assert pathModelEditor != null : "pathModelEditor!=null";
		setPathModelEditor(pathModelEditor);
		setId(id);
		setActionDefinitionId(id);
	}

	
	public void setPathModelEditor(PathModelEditor pathModelEditor) {
		_pathModelEditor = pathModelEditor;
	}
	
	public PathModelEditor getPathModelEditor(){
		return _pathModelEditor;
	}

}
