/*
 * Moves and resizes a latent variable and shifts its manifest variables by the same offset, so
 * they keep their position relative to it. undo restores the old bounds and shifts the MVs back.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.platform.ui.localization.Messages;

import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Command that processes a move of a {@link AbstractLV}.
 */
public class LatentVariableSetConstraintCommand extends Command
{
	private final Rectangle	_newBounds;
	private Rectangle		_oldBounds;
	private final ChangeBoundsRequest	_request;
	private final AbstractLV			_lv;

	public LatentVariableSetConstraintCommand(AbstractLV variable, ChangeBoundsRequest req, Rectangle newBounds)
	{
		if (variable == null || req == null || newBounds == null)
		{
			throw new IllegalArgumentException();
		}
		_lv = variable;
		_request = req;
		_newBounds = newBounds.getCopy();
		setLabel(Messages.getString("VariableSetConstraintCommand.MOVE_RESIZE")); //$NON-NLS-1$
	}

	/**
	 * Disallows if the command concerns other events than moving or resizing.
	 */
	@Override
	public boolean canExecute()
	{
		Object type = _request.getType();
		// Only move, move children, resize and resize children requests are accepted; any other
		// request type makes the command refuse to run.
		if (!"move".equals(type) && !"move children".equals(type) && !"resize".equals(type) && !"resize children".equals(type))
		{
			return false;
		}
		return true;
	}

	@Override
	public void execute()
	{
		// Captured at execute rather than in the constructor, so it reflects the LV as it is when
		// the command actually runs.
		_oldBounds = new Rectangle(_lv.getLocation(), _lv.getSize());
		redo();
	}

	@Override
	public void redo()
	{
		_lv.setSize(_newBounds.getSize());
		_lv.setLocation(_newBounds.getLocation());
		
		// Move MV's with LV 
		Dimension diff = _oldBounds.getLocation().getDifference(_newBounds.getLocation());
		List<AbstractMV> mvs = _lv.getManifestVariables();
		for(AbstractMV mv : mvs)
		{
			Point mvLoc = mv.getLocation();
			// diff is the old location minus the new one, so subtracting it applies the LV's
			// displacement: old (10,10) and new (30,15) give diff (-20,-5), moving an MV from
			// (50,50) to (70,55).
			mv.setLocation(new Point(mvLoc.x - diff.width, mvLoc.y - diff.height));
		}
	}

	@Override
	public void undo()
	{
		_lv.setSize(_oldBounds.getSize());
		_lv.setLocation(_oldBounds.getLocation());
		
		// Move MV's with LV 
		Dimension diff = _oldBounds.getLocation().getDifference(_newBounds.getLocation());
		List<AbstractMV> mvs = _lv.getManifestVariables();
		for(AbstractMV mv : mvs)
		{
			Point mvLoc = mv.getLocation();
			// Adding diff reverses that shift, returning the MV to (50,50); a change in the LV's
			// size never moves the MVs.
			mv.setLocation(new Point(mvLoc.x + diff.width, mvLoc.y + diff.height));
		}
	}
}
