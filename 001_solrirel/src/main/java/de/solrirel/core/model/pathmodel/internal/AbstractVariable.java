package de.solrirel.core.model.pathmodel.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Represents a variable as a part of the path model
 *
 */
public abstract class AbstractVariable extends ModelElement {

	/**
	 * Identifier for property location
	 */
	public final static String LOCATION_PROP = "Variable.Location"; //$NON-NLS-1$
	/**
	 * Identifier for property size
	 */
	public final static String SIZE_PROP = "Variable.Size"; //$NON-NLS-1$
	/**
	 * Identifier for property source connections
	 */
	public final static String SOURCE_CONNECTIONS_PROP = "Variable.SourceConnections"; //$NON-NLS-1$
	/**
	 * Identifier for property target connections
	 */
	public final static String TARGET_CONNECTIONS_PROP = "Variable.TargetConnections"; //$NON-NLS-1$
	/**
	 * The location of the variable where 0,0 is the top left corner (x,y value)
	 */
	private Point _location = new Point(0, 0);
	/**
	 * The size of the variable (width, height)
	 */
	private Dimension _size = new Dimension(75, 50);
	/**
	 * Has all connections where the variable is a source point
	 */
	private List<Connection> _sourceConnections = new ArrayList<Connection>();
	/**
	 * Has all connections where the variable is a target point
	 */
	private List<Connection> _targetConnections = new ArrayList<Connection>();
	
	/**
	 * Creates a variable with default location and size
	 */
	public AbstractVariable() {
	}

	/**
	 * Creates a variable at the position x,y
	 * 
	 * @param name
	 *            the caption of the variable
	 * @param x
	 *            the x coordinate of the top left corner of the variable
	 * @param y
	 *            the y coordinate of the top left corner of the variable
	 */
	public AbstractVariable(String name, double x, double y) {
		// this() runs the field initializers first; draw2d Point stores int, so fractional
		// coordinates are truncated, e.g. 10.7 becomes 10.
		this();
		setCaption(name);
		setLocation(new Point(x, y));
	}

	/**
	 * Returns all outgoing connections
	 * 
	 * @return all outgoing connections
	 */
	public List<Connection> getSourceConnections() {
		// Returns a copy so callers can iterate while connections are added or removed, as
		// AbstractLV and Connection.disconnect do.
		return new ArrayList<Connection>(_sourceConnections);
	}

	/**
	 * Returns all incoming connections
	 * 
	 * @return all incoming connections
	 */
	public List<Connection> getTargetConnections() {
		return new ArrayList<Connection>(_targetConnections);
	}

	/**
	 * Returns the coordinates of the top left corner of the variable
	 * 
	 * @return the coordinates of the top left corner of the variable
	 */
	public Point getLocation() {
		// A copy, so the location only changes through setLocation and its event.
		return _location.getCopy();
	}

	/**
	 * Sets the coordinates of the top left corner of the variable
	 * @param location the coordinates of the top left corner of the variable
	 */
	public void setLocation(Point location) {
		if (location == null) {
			throw new IllegalArgumentException();
		}
		// The stored Point is updated in place; the argument itself is not kept.
		_location.setLocation(location);
		firePropertyChange(LOCATION_PROP, null, _location);
	}

	/**
	 * Returns the size of the variable
	 * @return the size of the variable
	 */
	public Dimension getSize() {
		return _size.getCopy();
	}

	/**
	 * Sets the size of the variable
	 * @param dimension the size of the variable
	 */
	public void setSize(Dimension dimension) {
		if (dimension == null) {
			throw new IllegalArgumentException();
		}
		_size.setSize(dimension);
		firePropertyChange(SIZE_PROP, null, _size);
	}

	/**
	 * Connects this variable with another variable
	 * @param conn the connection to the other variable
	 */
	protected void addConnection(Connection conn) {
		// Null and self-loops are rejected; a connection with this variable at neither end is
		// ignored without an event.
		if (conn == null || conn.getSourceVariable() == conn.getTargetVariable())
			throw new IllegalArgumentException();
		// hinzufügen, wenn wir die entsprechende Quelle oder das entsprechende Ziel sind
		if (conn.getSourceVariable() == this) {
			_sourceConnections.add(conn);
			firePropertyChange(SOURCE_CONNECTIONS_PROP, null, conn);
		} else if (conn.getTargetVariable() == this) {
			_targetConnections.add(conn);
			firePropertyChange(TARGET_CONNECTIONS_PROP, null, conn);
		}
	}

	/**
	 * Disconnects the variable from another variable
	 * @param conn the connection to the other variable
	 */
	protected void removeConnection(Connection conn) {
		if (conn == null) {
			throw new IllegalArgumentException();
		}
		// Source and target always differ, so only one of the two lists changes per call.
		if (conn.getSourceVariable() == this) {
			_sourceConnections.remove(conn);
			firePropertyChange(SOURCE_CONNECTIONS_PROP, null, conn);
		} else if (conn.getTargetVariable() == this) {
			_targetConnections.remove(conn);
			firePropertyChange(TARGET_CONNECTIONS_PROP, null, conn);
		}
	}
}
