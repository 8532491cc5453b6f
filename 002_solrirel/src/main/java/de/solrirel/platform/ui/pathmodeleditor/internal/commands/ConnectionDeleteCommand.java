package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import de.solrirel.core.model.pathmodel.internal.Connection;

import org.eclipse.gef.commands.Command;

/**
 * Deletes a {@link Connection} by detaching it from its source and target variable. Undo attaches
 * the same connection again.
 */
public class ConnectionDeleteCommand extends Command
{
	private final Connection	connection;

	/**
	 * Instantiate a new ConnectionDeleteCommand for the given Connection.
	 */
	public ConnectionDeleteCommand(Connection conn)
	{
		if (conn == null)
		{
			throw new IllegalArgumentException();
		}
		connection = conn;
	}

	/**
	 * Disconnect the Connection from its source and target endpoints.
	 */
	@Override
	public void execute()
	{
		connection.disconnect();
	}

	/**
	 * Reconnect the Connection to its source and target endpoints.
	 */
	@Override
	public void undo()
	{
		connection.reconnect();
	}
}
