package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * This Abstract Command encapsulates a Compound Command.<br>
 * This eases the use if its needed to add some control whether to do this (only) you need to override the abstract <code>fillCompoundCommand()</code>-method.<br>
 * This method is called at the beginning of the <code>execute</code>-method.
 */
public abstract class AbstractCompoundWrapperCommand extends Command
{
	/**
	 * The compound is filled in execute() rather than in the constructor, so subclasses decide
	 * what to wrap at execution time. An empty fill makes execute, undo and redo do nothing.
	 */
	private CompoundCommand	_compoundCommand	= new CompoundCommand();

	/**
	 * Fills the <code>_compoundCommand</code> with the commands for wrapping.
	 * 
	 * @param compoundCommand
	 *            The object to fill.
	 */
	protected abstract void fillCompoundCommand(CompoundCommand compoundCommand);

	/**
	 * @return Returns, whether this command can be undone. If the compound-command doesn't get any commands, <code>true</code> is returned.
	 */
	@Override
	public boolean canUndo()
	{
		// With no wrapped commands nothing was changed, so undo is allowed and has no effect.
		boolean result = false;
		if (_compoundCommand.getCommands().size() == 0)
		{
			result = true;
		}
		else
		{
			result = _compoundCommand.canUndo();
		}
		return result;
	}

	@Override
	public void undo()
	{
		if (_compoundCommand.getCommands().size() > 0)
			_compoundCommand.undo();
	}

	@Override
	public void execute()
	{
		fillCompoundCommand(_compoundCommand);
		if (_compoundCommand.getCommands().size() > 0 && _compoundCommand.canExecute())
		{
			_compoundCommand.execute();
		}
	}

	@Override
	public void redo()
	{
		// Applies the same guard as execute(), so redo runs only when the wrapped commands would
		// run now.
		if (_compoundCommand.getCommands().size() > 0 && _compoundCommand.canExecute())
		{
			_compoundCommand.redo();
		}
	}
}
