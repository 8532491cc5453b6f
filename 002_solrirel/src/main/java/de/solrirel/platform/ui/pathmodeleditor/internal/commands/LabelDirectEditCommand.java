/*
 * Sets a variable's caption to the text entered in a direct-edit cell editor, keeping the previous
 * caption so undo can restore it.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import de.solrirel.core.model.pathmodel.internal.AbstractVariable;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.DirectEditRequest;

public class LabelDirectEditCommand extends Command
{

	private AbstractVariable	_variable;
	private String			_oldCaption;
	private String			_newCaption;
	private boolean			_captionChanged;

	private final DirectEditRequest	_request;

	public LabelDirectEditCommand(AbstractVariable variable, DirectEditRequest request)
	{
		_variable = variable;
		_request = request;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.commands.Command#canUndo()
	 */
	@Override
	public boolean canUndo()
	{
		// False before the first run and again after each undo.
		return _captionChanged;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute()
	{
		_oldCaption = _variable.getCaption();
		// The cell editor value is read only here and cast to String; redo reuses _newCaption, so
		// a redo after undo applies the same text without consulting the editor again.
		_newCaption = (String) _request.getCellEditor().getValue();
		redo();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.commands.Command#redo()
	 */
	@Override
	public void redo()
	{
		_variable.setCaption(_newCaption);
		_captionChanged = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo()
	{
		_variable.setCaption(_oldCaption);
		_captionChanged = false;
	}

}
