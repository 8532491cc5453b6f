package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.platform.ui.localization.Messages;

import java.util.Iterator;

import org.eclipse.gef.commands.Command;

/**
 * Allows to create a new {@link Connection} with a specified source, a target can be set later on using {@link #setTarget(AbstractVariable)}.
 */
public class ConnectionCreateCommand extends Command
{
	private Connection			connection;

	private final int			lineStyle;

	private final AbstractVariable	source;

	private AbstractVariable		target;

	/**
	 * Instantiate a new ConnectionCreateCommand using the given value as source of the Connection.
	 * 
	 * @param source
	 *            the new Connection's source endpoint
	 * @param lineStyle
	 *            the new Connection's style
	 */
	public ConnectionCreateCommand(AbstractVariable source, int lineStyle)
	{
		if (source == null)
		{
			throw new IllegalArgumentException();
		}
		setLabel(Messages.getString("ConnectionCreateCommand.CONNECTION_CREATION")); //$NON-NLS-1$
		this.source = source;
		this.lineStyle = lineStyle;
	}

	@Override
	public boolean canExecute()
	{
		// Refuses a connection from a variable to itself.
		if (source.equals(target)) return false;
		
		// Prevent duplicate connections
		for (Iterator iter = source.getSourceConnections().iterator(); iter.hasNext();)
		{
			Connection conn = (Connection)iter.next();
			if(conn.getTargetVariable().equals(target))
				return false;
		}

		return true;
	}

	/**
	 * Create a new Connection and associate it with its source and target endpoints.
	 */
	@Override
	public void execute()
	{
		// The connection is created once here. redo() and undo() reattach and detach this same
		// instance, so they depend on execute() having run first.
		connection = new Connection(source, target);
		connection.setLineStyle(lineStyle);
	}

	/**
	 * Reconnect the Connection to its source and target endpoints.
	 */
	public void redo()
	{
		connection.reconnect();
	}

	/**
	 * Specify the target endpoint of this connection.
	 * 
	 * @param target
	 *            the Connection's target endpoint.
	 */
	public void setTarget(AbstractVariable target)
	{
		if (target == null)
		{
			throw new IllegalArgumentException();
		}
		this.target = target;
	}

	/**
	 * Disconnect the Connection from its source and target endpoints.
	 */
	public void undo()
	{
		connection.disconnect();
	}
}
