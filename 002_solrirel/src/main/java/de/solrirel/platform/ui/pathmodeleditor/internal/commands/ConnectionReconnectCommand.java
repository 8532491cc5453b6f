package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.platform.ui.localization.Messages;

import java.util.Iterator;

import org.eclipse.gef.commands.Command;

/**
 * Reconnect an existing Connection to new variables.
 */
public class ConnectionReconnectCommand extends Command
{
	private Connection			connection;

	/**
	 * At most one of these is set. Each setter clears the other, so the last setter called decides
	 * which end moves.
	 */
	private AbstractVariable		newSource;
	private AbstractVariable		newTarget;

	private final AbstractVariable	oldSource;
	private final AbstractVariable	oldTarget;

	/**
	 * Instantiate a new ConnectionReconnectCommand using the given Connection.
	 */
	public ConnectionReconnectCommand(Connection conn)
	{
		if (conn == null)
		{
			throw new IllegalArgumentException();
		}
		connection = conn;
		// Old endpoints are captured at construction, so undo() restores the ends the connection
		// had when the command was created.
		oldSource = conn.getSourceVariable();
		oldTarget = conn.getTargetVariable();
	}

	/**
	 * Returns <code>true</code> if the reconnection can be executed.
	 * 
	 * @return <code>true</code> if the reconnection can be executed
	 * @see org.eclipse.gef.commands.Command#canExecute()
	 */
	@Override
	public boolean canExecute()
	{
		// A pending source move is checked first. With neither end set the command is refused, and
		// execute() would throw.
		if (newSource != null)
		{
			return checkSourceReconnection();
		}
		if (newTarget != null)
		{
			return checkTargetReconnection();
		}
		return false;
	}

	/**
	 * Auxiliary routine. Check if reconnecting the source of the connection is allowed.
	 * 
	 * @return <code>true</code> if reconnection is allowed.
	 */
	private boolean checkSourceReconnection()
	{
		// Prevent connections from a variable to itself
		if (newSource.equals(oldTarget))
		{
			return false;
		}
		// Prevent duplicate connections
		for (Iterator iter = newSource.getSourceConnections().iterator(); iter.hasNext();)
		{
			Connection conn = (Connection)iter.next();
			// If we already have a connection from NewSource to OldTarget
			if (conn.getTargetVariable().equals(oldTarget) && !conn.equals(connection))
			{
				return false;
			}
		}
		// A manifest variable may not become the new source
		if (newSource instanceof IManifestVariable) {
			return false;
		}
		return true;
	}

	/**
	 * Auxiliary routine. Check if reconnecting the target of the connection is allowed.
	 * 
	 * @return <code>true</code> if reconnection is allowed.
	 */
	private boolean checkTargetReconnection()
	{
		// Prevent connections from a variable to itself
		if (newTarget.equals(oldSource))
		{
			return false;
		}
		// Prevent duplicate connections
		for (Iterator iter = newTarget.getTargetConnections().iterator(); iter.hasNext();)
		{
			Connection conn = (Connection)iter.next();
			// If we already have a connection from OldSource to NewTarget
			if (conn.getSourceVariable().equals(oldSource) && !conn.equals(connection))
			{
				return false;
			}
		}
		// A manifest variable may not become the new target
		if (newTarget instanceof IManifestVariable) {
			return false;
		}
		return true;
	}

	/**
	 * Reconnect the connection to its new source and target endpoints.
	 */
	@Override
	public void execute()
	{
		if (newSource != null)
		{
			// We are moving an endpoint from the source to something else
			connection.reconnect(newSource, oldTarget);
		}
		else if (newTarget != null)
		{
			// We are moving and endpoint from a target to something else
			connection.reconnect(oldSource, newTarget);
		}
		else
		{
			throw new IllegalStateException("Should not happen");
		}
	}

	/**
	 * Specify the source endpoint of this connection.
	 * 
	 * @param connectionSource
	 *            the source endpoint
	 */
	public void setNewSource(AbstractVariable connectionSource)
	{
		if (connectionSource == null)
		{
			throw new IllegalArgumentException();
		}
		setLabel(Messages.getString("ConnectionReconnectCommand.MOVE_CONNECTION_STARTPOINT")); //$NON-NLS-1$
		newSource = connectionSource;
		newTarget = null;
	}

	/**
	 * Specify the target endpoint of this connection.
	 * 
	 * @param connectionTarget
	 *            the target endpoint
	 */
	public void setNewTarget(AbstractVariable connectionTarget)
	{
		if (connectionTarget == null)
		{
			throw new IllegalArgumentException();
		}
		setLabel(Messages.getString("ConnectionReconnectCommand.MOVE_CONNECTION_ENDPOINT")); //$NON-NLS-1$
		newSource = null;
		newTarget = connectionTarget;
	}

	/**
	 * Make sure the connection gets reattached to it's old source and target
	 */
	public void undo()
	{
		// Both ends are reset, whichever one was moved.
		connection.reconnect(oldSource, oldTarget);
	}
}
