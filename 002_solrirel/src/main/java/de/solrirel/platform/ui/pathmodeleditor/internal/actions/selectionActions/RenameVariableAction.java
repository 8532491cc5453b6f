/*
 * Lets the user rename a single selected path model variable through a text input dialog. When the
 * user confirms, it runs a RenameVariableCommand for the change. Variables are collected from both
 * graphical and tree edit parts. The command is built only when exactly one variable is selected.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions;

import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.RenameVariableCommand;
import de.solrirel.platform.ui.pathmodeleditor.internal.editparts.AbstractVariableEditPart;
import de.solrirel.platform.ui.pathmodeleditor.internal.editparts.treeviewer.AbstractVariableTreeEditPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action für das Umbenennen von Variablen.
 */
public class RenameVariableAction extends PathModelEditorSelectionAction {

	public RenameVariableAction(final IWorkbenchPart part) {
		super(part, PathModelEditorActionConstants.RENAME_VARIABLE_ACTION);
		// Enablement is computed eagerly instead of on demand. calculateEnabled always returns
		// true, so the action stays enabled no matter what is selected.
		setLazyEnablementCalculation(false);
	}

	/**
	 * Returns null if the selection does not hold exactly one variable, or if the dialog is
	 * cancelled. Selecting two variables, for example, gives a list of size 2 and no command.
	 */
	private Command createCommand() {
		Command result = null;

		final List<AbstractVariable> variables = getSelectedVariables();

		if (!variables.isEmpty() && variables.size() == 1) {

			final AbstractVariable variable = variables.get(0);
			final String oldValue = variable.getCaption();
			String newValue = oldValue;

			// The dialog is prefilled with the current caption. The validator is null, so any
			// text, including an empty string, is accepted on OK.
			final InputDialog id = new InputDialog(Display.getCurrent().getActiveShell(), Messages
					.getString("RenameVariableAction.DIALOG_TITLE"), Messages
							.getString("RenameVariableAction.DIALOG_MESSAGE"), oldValue, null);

			if (id.open() == Window.OK) {
				newValue = id.getValue();
				result = new RenameVariableCommand(variable, newValue);
			}

		}

		return result;
	}

	@Override
	public void run() {
		// createCommand may return null. In that case GEF's command stack executes nothing.
		execute(createCommand());
	}

	@Override
	protected boolean calculateEnabled() {
		return true;
	}

	/**
	 * Picks variable models out of the selection and ignores every other selected object.
	 * Selecting one variable and one connection, for example, gives a list of size 1.
	 */
	private List<AbstractVariable> getSelectedVariables() {
		final List<AbstractVariable> result = new ArrayList<AbstractVariable>();

		for (final Object o : getSelectedObjects()) {

			if (o instanceof AbstractVariableEditPart) {
				result.add((AbstractVariable) ((AbstractVariableEditPart) o).getModel());

			} else if (o instanceof AbstractVariableTreeEditPart) {
				result.add((AbstractVariable) ((AbstractVariableTreeEditPart) o).getModel());
			}
		}

		return result;
	}
}
