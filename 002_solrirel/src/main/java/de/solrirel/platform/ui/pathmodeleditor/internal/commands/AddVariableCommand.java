/*
 * Wraps adding one variable to a path model as an undoable step; execute and redo both call the
 * model's add, and undo removes the variable again.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.core.model.pathmodel.internal.PathModel;

import org.eclipse.gef.commands.Command;

/**
 * Command for adding the specified variable to the passed PathModel.<br>
 * The variable is expected to be added successfully.
 */
public class AddVariableCommand extends Command
{
	/**
	 * Holds the result of the add, so canUndo refuses undo until the command has run at least
	 * once.
	 */
	private boolean			_done;

	private final PathModel	_pathModel;

	private AbstractVariable	_variable;

	public AddVariableCommand(PathModel pathModel, AbstractVariable variable)
	{
		assert variable != null : "variable!=null";
		_pathModel = pathModel;
		_variable = variable;
		setLabel("add variable");
	}

	@Override
	public boolean canUndo()
	{
		return _done;
	}

	@Override
	public void execute()
	{
		redo();
	}

	@Override
	public void redo()
	{
		_done = _pathModel.addVariable(_variable);
		assert _done : "_done==true";
	}

	@Override
	public void undo()
	{
		// _done is cleared only when the model reports that the removal succeeded.
		if (_pathModel.removeVariable(_variable))
		{
			_done = false;
		}
		assert !_done : "_done==false";
	}
}
