/*
 * Flips the direction of each connection between one latent variable and a manifest variable,
 * leaving connections with no manifest variable at either end untouched; undo runs the same flip
 * again.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.PathModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * Inverts the measure model, depending on the current direction.
 */
public class InvertMeasureModelCommand extends Command
{
	private AbstractLV _lv;
	private PathModel _pathModel;
	private boolean _done;

	public InvertMeasureModelCommand(AbstractLV latentVariable, PathModel pathModel)
	{
		assert latentVariable != null : "latentVariable!=null";assert pathModel != null : "pathModel!=null";
		_lv = latentVariable;
		_pathModel = pathModel;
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
		invertConnections();
		_done = true;
	}

	@Override
	public void undo()
	{
		invertConnections();
		_done = false;
	}

	private void invertConnections()
	{
		// Outgoing and incoming connections are copied into a new list before any is inverted, so
		// the loop works on the set taken at the start.
		List<Connection> allConnections = new ArrayList<Connection>();
		allConnections.addAll(_lv.getSourceConnections());
		allConnections.addAll(_lv.getTargetConnections());

		// Validation is switched off for the whole batch and turned back on only after the last
		// inversion.
		_pathModel.setValidationOn(false);
		boolean isReflective = _lv.isReflective();
		for (Connection con : allConnections)
		{
			if (con.getTargetVariable() instanceof IManifestVariable
					|| con.getSourceVariable() instanceof IManifestVariable)
			{
				con.invert();
			}
		}
		_pathModel.setValidationOn(true);
		assert _pathModel.isValidationOn() : "_pathModel.isValidationOn()";
	}
}
