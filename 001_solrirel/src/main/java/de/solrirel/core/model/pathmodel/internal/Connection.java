package de.solrirel.core.model.pathmodel.internal;

/**
 * Represents a connection between two variables as part of the path model
 */
public class Connection extends ModelElement {
	/**
	 * Property marked for a solid connection
	 */
	public static final Integer SOLID_CONNECTION = new Integer(1);
	/**
	 * Property marked for a dashed connection
	 */
	public static final Integer DASHED_CONNECTION = new Integer(2);
	/**
	 * Property marked for changing the line style
	 */
	public final static String LINESTYLE_PROP = "LineStyle"; //$NON-NLS-1$
	private final static String SOLID_STR = "Solid"; //$NON-NLS-1$
	private final static String DASHED_STR = "Dashed"; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;

	/**
	 * Says if this connection is connected between two variables
	 */
	private boolean _isConnected;
	/**
	 * The line style of the connection
	 */
	private int lineStyle = SOLID_CONNECTION;
	/**
	 * The source variable where the arrow should point to in case of a structural path
	 */
	private AbstractVariable _sourceVariable;
	/**
	 * The second variable at which the arrow should point to in case of a structural path
	 */
	private AbstractVariable _targetVariable;

	/**
	 * Creates a new connection between two variables
	 * @param source the source variable where the arrow should point to
	 * @param target the target variable at which the arrow should point to
	 */
	public Connection(AbstractVariable source, AbstractVariable target) {
		// On a new connection _isConnected is false, so the disconnect inside reconnect does
		// nothing and only the registration takes effect.
		reconnect(source, target);
	}

	/**
	 * Disconnects the connection from both variables
	 */
	public void disconnect() {
		// The guard makes repeated calls harmless: no second removal and no extra events.
		if (_isConnected) {
			_sourceVariable.removeConnection(this);
			_targetVariable.removeConnection(this);
			_isConnected = false;
		}
	}

	/**
	 * Determines the line style of the connection
	 * @return the line style of the connection
	 */
	public int getLineStyle() {
		return lineStyle;
	}

	/**
	 * Changes the source and target variable where the arrow should point at
	 */
	public void invert() {
		// Must run before the swap, because removeConnection picks the list by comparing the
		// current source and target with the variable.
		disconnect();
		AbstractVariable tmp = _sourceVariable;
		_sourceVariable = _targetVariable;
		_targetVariable = tmp;
		reconnect();
	}

	/**
	 * Get the source variable where the arrow should point to in case of a structural path
	 * @return the source variable where the arrow should point to in case of a structural path
	 */
	public AbstractVariable getSourceVariable() {
		return _sourceVariable;
	}

	/**
	 * Gets the target variable where the arrow should point at in case of a structural path
	 * @return the target variable where the arrow should point at in case of a structural path
	 */
	public AbstractVariable getTargetVariable() {
		return _targetVariable;
	}

	/**
	 * Marks the connection as connected
	 */
	public void reconnect() {
		// The guard keeps the connection from being added twice to the same lists.
		if (!_isConnected) {
			_sourceVariable.addConnection(this);
			_targetVariable.addConnection(this);
			_isConnected = true;
		}
	}

	/**
	 * Connect two variables with this connection
	 * @param newSource the source variable where the arrow should point to in case of a structural path
	 * @param newTarget the target variable at which the arrow should point to in case of a structural path
	 */
	public void reconnect(AbstractVariable newSource, AbstractVariable newTarget) {
		if (newSource == null || newTarget == null || newSource == newTarget)
			throw new IllegalArgumentException();
		// Old ends are detached first, so the connection stays listed only at its current source
		// and target.
		disconnect();
		_sourceVariable = newSource;
		_targetVariable = newTarget;
		reconnect();
	}

	/**
	 * Defines the line style of the connection
	 * @param lineStyle the line style of the connection
	 */
	public void setLineStyle(int lineStyle) {
		// Only 1 (solid) and 2 (dashed) are accepted; the Integer constants are unboxed for the
		// comparison.
		if (lineStyle != DASHED_CONNECTION && lineStyle != SOLID_CONNECTION)
			throw new IllegalArgumentException();
		this.lineStyle = lineStyle;
		firePropertyChange(LINESTYLE_PROP, null, new Integer(this.lineStyle));
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		try {
			Connection con = (Connection) obj;
			if (con.getSourceVariable() == this._sourceVariable) {
				con.getTargetVariable();
			}
		} catch (ClassCastException cce) {
		}
		return super.equals(obj);
	}

	/**
	 * Kept in line with equals, whose result also comes from ModelElement.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
