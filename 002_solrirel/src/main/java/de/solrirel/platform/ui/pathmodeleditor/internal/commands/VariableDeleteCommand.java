/*
 * Removes a variable from the path model together with the manifest variables attached through its
 * connections, and disconnects those connections; undo restores all of them.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.platform.ui.localization.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class VariableDeleteCommand extends Command {

	private final AbstractVariable _variable;
	private final PathModel _pathModel;
	private List<Connection> _sourceConnections;
	private List<Connection> _targetConnections;
    private List<AbstractMV> _deletedChildMvs;
	private boolean _wasRemoved;

	public VariableDeleteCommand(PathModel parent, AbstractVariable child) {
		if (parent == null || child == null)
			throw new IllegalArgumentException();
		setLabel(Messages.getString("VariableDeleteCommand.DELETE_VARIABLE")); //$NON-NLS-1$
		_pathModel = parent;
		_variable = child;
		_deletedChildMvs = new ArrayList<>();
	}

	@Override
	public boolean canUndo() {
		return true;
	}

	@Override
	public void execute() {
		// Connections are captured once, before the first removal, so redo and undo act on the
		// same connection objects.
		_sourceConnections = _variable.getSourceConnections();
		_targetConnections = _variable.getTargetConnections();
		redo();
	}

	@Override
	public void redo() {
		// Children are touched only if the model actually removed the variable. Validation stays
		// off while manifest variables and connections are removed and is switched on again
		// afterwards.
		_wasRemoved = _pathModel.removeVariable(_variable);
		_pathModel.setValidationOn(false);

		if (_wasRemoved) {
			// Cleared on every redo so that a repeated redo does not list the same manifest
			// variable twice.
			_deletedChildMvs.clear();
			for (Connection con : _sourceConnections) {
				AbstractVariable v = con.getTargetVariable();
				if (v instanceof AbstractMV){
					_deletedChildMvs.add((AbstractMV) v);
					_pathModel.removeVariable(v);
				}
				con.disconnect();
			}

			for (Connection con : _targetConnections) {
				AbstractVariable v = con.getSourceVariable();
				if (v instanceof AbstractMV){
					_deletedChildMvs.add((AbstractMV) v);
					_pathModel.removeVariable(v);
				}
				con.disconnect();
			}
		}
		_pathModel.setValidationOn(true);
		assert _pathModel.isValidationOn(): "_parent.isValidationOn()";
	}

	@Override
	public void undo() {
		// The variable goes back first, then its manifest variables, so each connection's
		// endpoints are in the model again before it is reconnected.
		_pathModel.addVariable(_variable);

		_pathModel.setValidationOn(false);

		for (AbstractMV mv: _deletedChildMvs){
			_pathModel.addVariable(mv);
		}

		for (Connection con : _sourceConnections) {
			con.reconnect();
		}

		for (Connection con : _targetConnections) {
			con.reconnect();
		}

		_pathModel.setValidationOn(true);
		assert _pathModel.isValidationOn(): "_parent.isValidationOn()";
	}

}
