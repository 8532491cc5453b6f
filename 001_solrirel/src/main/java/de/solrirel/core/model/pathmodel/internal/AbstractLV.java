package de.solrirel.core.model.pathmodel.internal;

import de.solrirel.core.localization.Messages;
import de.solrirel.core.model.pathmodel.ILatentVariable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * Represents a latent variable in a path model design
 */
public abstract class AbstractLV extends AbstractVariable implements ILatentVariable {

	/**
	 * Identifier for the property determining the measurement model (reflective
	 * or formative measurement model).
	 * 
	 */
	public static final String MEASUREMENT_MODEL_PROP = "LatentVariable.Reflective";
	/**
	 * Identifier for the property determining if the latent variable is folded
	 */
	public final static String FOLDED_PROP = "LatentVariable.Folded";
	/**
	 * Identifier for the property determining where the manifest variables of
	 * the latent variable can be drawn
	 */
	public final static String MV_ALIGNMENT_PROP = "LatentVariable.MvAlignment";
	/**
	 * Indicates if the latent variable is folded
	 */
	private boolean _folded = false;
	/**
	 * Determines where the manifest variables of the latent variable can be
	 * drawn
	 */
	private MVAlignment _mvAlignment;

	/**
	 * Creates a latent variable with a default name at position 0,0
	 */
	public AbstractLV() {
		// Delegates to the positioned constructor so the default instance also gets the latent
		// variable size.
		this(Messages.getString("LatentVariable.DEFAULT_NAME"), 0.0, 0.0);
	}

	/**
	 * Creates a latent variable with a default size
	 * 
	 * @param name
	 *            the caption of the latent variable
	 * @param x
	 *            the x coordinate of the top left corner of the latent
	 * @param y
	 *            the y coordinate of the top left corner of the latent
	 */
	public AbstractLV(final String name, final double x, final double y) {
		super(name, x, y);
		// Runs after the super constructor and so replaces its 75 by 50 default with 60 wide and
		// 74 high.
		setSize(new Dimension(60, 74));
	}

	/**
	 * Returns the mv alignment property which says how the manifest variables
	 * are drawn with respect to the latent variable
	 * 
	 * @return the a mv alignment property which says how the manifest variables
	 *         are drawn with respect to the latent variable
	 */
	public MVAlignment getMvAlignment() {
		// A null alignment, whether never set or set to null, reads as LEFT.
		if (_mvAlignment == null) {
			_mvAlignment = MVAlignment.LEFT;
		}
		return _mvAlignment;
	}

	/**
	 * Set how manifest variables are drawn with respect to the latent variable
	 * 
	 * @param mvAlignment
	 *            says how manifest variables are drawn with respect to the
	 *            latent variable
	 */
	public void setMvAlignment(final MVAlignment mvAlignment) {
		_mvAlignment = mvAlignment;
		firePropertyChange(MV_ALIGNMENT_PROP, null, _mvAlignment);
	}

	/**
	 * Determines if the latent variable has a reflective measurement model.
	 * Reflective manifest variables have the priority of determining the
	 * measurement model; without any manifest variables it is reflective
	 * 
	 * @return true if the latent variable has a reflective measurement model,
	 *         false if it has a formative measurement model
	 */
	public boolean isReflective() {
	    // Incoming connections from manifest variables count as formative, outgoing ones to
	    // manifest variables as reflective.
	    boolean result=true;
		boolean foundFormativeMvs = false;
		List<Connection> targetCons = getTargetConnections(); // from mvs
		for (final Connection c : targetCons) {

			assert (c.getTargetVariable() == this) : "c.getTargetVariable()==this"; //$NON-NLS-1$
			if (c.getSourceVariable() instanceof AbstractMV) {
				foundFormativeMvs = true;
			}
		}
		boolean foundReflectiveMvs = false;
		List<Connection> sourceCons = getSourceConnections();// to mvs
		for (Connection c : sourceCons) {

			assert(c.getSourceVariable()==this):"c.getSourceVariable()==this"; //$NON-NLS-1$
			if (c.getTargetVariable() instanceof AbstractMV)
				foundReflectiveMvs=true;			
		}
		// Equals foundReflectiveMvs || !foundFormativeMvs: no manifest variables gives true, any
		// outgoing one gives true even with incoming ones, and only incoming ones give false.
		result = ((!foundFormativeMvs)&&(!foundReflectiveMvs)) ? true : foundReflectiveMvs;
		return result;
	}

	/**
	 * Determines if the latent variable is folded (at the moment only visiual)
	 * 
	 * @return true if the latent variable is folded, else false
	 */
	public boolean isFolded() {
		return _folded;
	}

	/**
	 * Sets if the latent variable is folded
	 * 
	 * @param folded
	 *            true if the latent variable should be drawn folded
	 */
	public void setFolded(final boolean folded) {
		_folded = folded;
		firePropertyChange(FOLDED_PROP, null, _folded);
	}

	/**
	 * Returns the connected latent variables which are connected with structural
	 * path relationships
	 * 
	 * @return a list of the connected latent variables which are connected with
	 *         structural path relationships
	 */
	public List<AbstractLV> getPredecessors() {
		// One entry per incoming connection, so a latent variable linked by several connections is
		// listed several times.
		List<AbstractLV> result = new ArrayList<AbstractLV>();
		for (Connection con : getTargetConnections()) {
			if (con.getSourceVariable() instanceof AbstractLV)
				result.add((AbstractLV) con.getSourceVariable());
		}
		return result;
	}

	/**
	 * Returns the connected latent variables which are connected with structural
	 * path relationships
	 * 
	 * @return the connected latent variables which are connected with
	 *         structural path relationships
	 */
	public List<AbstractLV> getSuccessors() {
		List<AbstractLV> result = new ArrayList<AbstractLV>();
		for (Connection con : getSourceConnections()) {
			if (con.getTargetVariable() instanceof AbstractLV)
				result.add((AbstractLV) con.getTargetVariable());
		}
		return result;
	}

	/**
	 * Returns the connected manifest variables which are connected to a latent
	 * variable
	 * 
	 * @return a list of connected manifest variables which are connected to a
	 *         latent variable
	 */
	public List<AbstractMV> getManifestVariables() {
		// Incoming (formative) manifest variables come first, then outgoing ones, with one entry
		// per connection.
		List<AbstractMV> result = new ArrayList<AbstractMV>();
		for (Connection con : getTargetConnections()) {
			if (con.getSourceVariable() instanceof AbstractMV)
				result.add((AbstractMV) con.getSourceVariable());
		}
		for (Connection con : getSourceConnections()) {
			if (con.getTargetVariable() instanceof AbstractMV)
				result.add((AbstractMV) con.getTargetVariable());
		}
		return result;
	}

	/**
	 * Returns all connections which belong to connected manifest variables
	 * (-> deletion of latent variables)
	 * 
	 * @return a list of all connections which belong to connected manifest
	 *         variables
	 */
	public List<Connection> getManifestVariableConnections() {
		// Same order and per-connection rule as getManifestVariables.
		List<Connection> result = new ArrayList<Connection>();
		for (Connection con : getTargetConnections()) {
			if (con.getSourceVariable() instanceof AbstractMV)
				result.add(con);
		}
		for (Connection con : getSourceConnections()) {
			if (con.getTargetVariable() instanceof AbstractMV)
				result.add(con);
		}
		return result;
	}

	/**
	 * Returns all connections which belong to connected latent variables
	 * (-> deletion of latent variables)
	 * 
	 * @return a list of all connections which belong to connected latent
	 *         variables
	 */
	public List<Connection> getLatentVariableConnections() {
		List<Connection> result = new ArrayList<Connection>();
		for (Connection con : getTargetConnections()) {
			if (con.getSourceVariable() instanceof AbstractLV)
				result.add(con);
		}
		for (Connection con : getSourceConnections()) {
			if (con.getTargetVariable() instanceof AbstractLV)
				result.add(con);
		}
		return result;
	}
}
