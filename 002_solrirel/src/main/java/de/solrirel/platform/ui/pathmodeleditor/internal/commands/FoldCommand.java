package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.AbstractMV;

import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * This command folds and unfolds a lv, depending on its current state.
 * Folding hides the mvs of the lv, unfolding shows them again.
 * Calling <code>undo()</code> restores the state the lv had when the command was executed.
 */
public class FoldCommand extends Command
{
	AbstractLV _lv;
	private boolean _done;
	private boolean _isFolded;

	public FoldCommand(AbstractLV latentVariable)
	{
		_lv = latentVariable;
	}

	@Override
	public boolean canUndo()
	{
		return _done;
	}

	@Override
	public void execute()
	{
		// The fold state is read once. redo() always applies the inverse of this captured state,
		// so repeated redos do not toggle back and forth.
		_isFolded = _lv.isFolded();
		redo();
	}

	@Override
	public void redo()
	{
		// An unfolded LV (false) gets its MVs hidden, and a folded LV (true) gets them shown
		// again.
		changeVisibilityOfMvsAndConnections(_isFolded);
		_lv.setFolded(! _isFolded);
		_done = true;
	}

	@Override
	public void undo()
	{
		changeVisibilityOfMvsAndConnections( ! _isFolded);
		_lv.setFolded(_isFolded);
		_done = false;
	}

	private void changeVisibilityOfMvsAndConnections(boolean visible)
	{
		List<AbstractMV> mvs = _lv.getManifestVariables();
		for (AbstractMV mv : mvs)
		{
			mv.setVisible(visible);
		}
	}
}
