/*
 * Turns a finished direct edit on a variable's label into a LabelDirectEditCommand built from the
 * host's model and the request.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.policies;

import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.LabelDirectEditCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

/**
 * The policy to enable direct edit for variable labels.
 */
public class LabelDirectEditPolicy extends DirectEditPolicy {
	/**
	 * Returns the {@link LabelDirectEditCommand}
	 */
	@Override
	protected Command getDirectEditCommand(DirectEditRequest directEditRequest) {
		// Assumes the host's model is an AbstractVariable; any other model throws
		// ClassCastException.
		AbstractVariable variable = (AbstractVariable) getHost().getModel();
		return new LabelDirectEditCommand(variable, directEditRequest);
	}

	/**
	 * Left empty, so the figure shows no live feedback while typing.
	 */
	@Override
	protected void showCurrentEditValue(DirectEditRequest request) {
	}
}
