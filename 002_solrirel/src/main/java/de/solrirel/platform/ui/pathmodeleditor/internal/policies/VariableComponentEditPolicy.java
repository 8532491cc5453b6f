/*
 * Builds a variable's delete as one compound step: remove the variable from the path model, then
 * run a structural change command on that model.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.policies;

import de.solrirel.core.model.pathmodel.IVariable;
import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.StructuralChangeCommand;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.VariableDeleteCommand;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * The component edit policy for variables
 */
public class VariableComponentEditPolicy extends ComponentEditPolicy {

	@Override
	protected Command createDeleteCommand(GroupRequest deleteRequest) {
		// The path model comes from the root's first child edit part, not from the host's parent,
		// so that child must hold the PathModel.
		Object parent = ((EditPart) getHost().getRoot().getChildren().get(0)).getModel();
		Object child = getHost().getModel();

		if (parent instanceof PathModel && child instanceof IVariable) {
			CompoundCommand command = new CompoundCommand();
			command.add(new VariableDeleteCommand((PathModel) parent, (AbstractVariable) child));
			command.add(new StructuralChangeCommand((PathModel) parent));
			return command;
		}

		// Any other case falls back to GEF's default, which asks the host's parent for the delete
		// command.
		return super.createDeleteCommand(deleteRequest);
	}

}
