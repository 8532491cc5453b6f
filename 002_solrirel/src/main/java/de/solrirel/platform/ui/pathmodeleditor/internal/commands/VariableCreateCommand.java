/*
 * Adds a variable supplied by a GEF creation request to the path model, as an undoable command.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.platform.ui.localization.Messages;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Create a new variable.
 * 
 */
public class VariableCreateCommand extends Command {

	private AbstractVariable _newVariable;
	private final PathModel _pathModel;
	private final CreateRequest _request;
	private boolean _done;

	/**
	 * Rejects a null model or request, and any request whose new object is not an
	 * AbstractVariable, so the cast in execute cannot fail.
	 */
	public VariableCreateCommand(PathModel pathModel, CreateRequest req) {
		if (pathModel == null || req == null
				|| !(req.getNewObject() instanceof AbstractVariable))
			throw new IllegalArgumentException();
		_pathModel = pathModel;
		_request = req;
		setLabel(Messages.getString("VariableCreateCommand.CREATE_VARIABLE")); //$NON-NLS-1$
	}

	@Override
	public boolean canUndo() {
		return _done;
	}

	@Override
	public void execute() {
		_newVariable = (AbstractVariable) _request.getNewObject();
		// The request's size is applied only when it has one, but the caption is always the
		// model's next latent-variable caption, whatever kind of variable was created.
		if (_request.getSize() != null)
			_newVariable.setSize(_request.getSize());
		_newVariable.setCaption(_pathModel.getNextCaptionForLatentVariable());
		_newVariable.setLocation(_request.getLocation());
		redo();
	}

	@Override
	public void redo() {
		_pathModel.addVariable(_newVariable);
		_done = true;
	}

	@Override
	public void undo() {
		_pathModel.removeVariable(_newVariable);
	}
}
