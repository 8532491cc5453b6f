package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.platform.ui.localization.Messages;

import org.eclipse.gef.commands.Command;

/**
 * Command for renaming a variable.
 * 
 *
 */
public class RenameVariableCommand extends Command {

	private AbstractVariable _variable;
	private String _oldCaption;
	private String _newCaption;
	private boolean _captionChanged;
	
	/**
	 * Creates a new command instance for renaming specified variable to given new caption.
	 * 
	 * @param variable
	 * @param newCaption
	 */
	public RenameVariableCommand(final AbstractVariable variable,
			final String newCaption) {
		super();
		_variable = variable;
		_newCaption = newCaption;
		
		setLabel(Messages.getString("Action.RenameVariableAction.TEXT"));
	}


	/**
	 * Undo is allowed only after execute or redo, until the next undo.
	 */
	public boolean canUndo() {return _captionChanged;}
	
	
	public void execute() {
		// The old caption is taken here and not in redo, so repeated undo and redo keep the
		// original.
		_oldCaption = _variable.getCaption();
		redo();
	}

	
	public void redo() {
		_variable.setCaption(_newCaption);
		_captionChanged = true;
	}


	public void undo() {
		_variable.setCaption(_oldCaption);
		_captionChanged = false;
	}

}
