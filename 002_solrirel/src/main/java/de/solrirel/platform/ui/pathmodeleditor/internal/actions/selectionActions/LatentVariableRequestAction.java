package de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions;

import de.solrirel.platform.ui.pathmodeleditor.internal.editparts.AbstractLVEditPart;
import de.solrirel.platform.ui.pathmodeleditor.internal.editparts.treeviewer.AbstractLVTreeEditPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Sends a request of one type to every selected LV part, in the diagram or in the outline tree,
 * and executes the commands they answer with.
 */
public abstract class LatentVariableRequestAction extends PathModelEditorSelectionAction{

	private final String _requestType;

	protected LatentVariableRequestAction(IWorkbenchPart part, String id, String requestType) {
		super(part, id);
		_requestType = requestType;
		setLazyEnablementCalculation(false);
	}

	/**
	 * Returns null when no LV part is selected. Parts that do not answer the request are skipped,
	 * and an empty compound cannot execute.
	 */
	private Command createCommand() {
		CompoundCommand result = null;

		List<EditPart> lvParts = getSelectedLvParts();
		if (!lvParts.isEmpty()) {
			Request request = new Request(_requestType);
			result = new CompoundCommand(getText());
			for (EditPart lvPart : lvParts) {
				Command cmd = lvPart.getCommand(request);
				if (cmd != null) {
					result.add(cmd);
				}
			}
		}
		return result;
	}

	public void run() {
		execute(createCommand());
	}

	protected boolean calculateEnabled() {
		Command cmd = createCommand();
		if (cmd == null)
			return false;
		return cmd.canExecute();
	}

	/**
	 * Selected objects that are not LV parts are ignored.
	 */
	private List<EditPart> getSelectedLvParts() {
		List<EditPart> result = new ArrayList<EditPart>();
		for (Object o : getSelectedObjects()) {
			if (o instanceof AbstractLVEditPart || o instanceof AbstractLVTreeEditPart) {
				result.add((EditPart) o);
			}
		}
		return result;
	}
}
