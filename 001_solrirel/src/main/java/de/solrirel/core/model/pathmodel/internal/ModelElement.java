package de.solrirel.core.model.pathmodel.internal;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** ModelElement is the parent class for every element of a path model.
 * It offers all commonly used methods, when it comes to validation, display, visibility as well as
 * persistence.
 *
 */
public abstract class ModelElement
  implements Comparable {

	// property ids	------------------------------------------------------------------------

	public static final String VALID_PROP = "ModelElement.Valid";

	public static final String TOOLTIP_VALUES_PROP = "ModelElement.ToolTipValues";

	public static final String DISPLAY_VALUES_PROP = "ModelElement.DisplayValues";

	public static final String VISIBLE_PROP = "ModelElement.Visibility";

	public static final String CAPTION_PROP = "ModelElement.Caption";

	// properties ------------------------------------------------------------------------------

	private String _caption;

	private boolean _isValid;

	// toolTip property
	private HashMap<String, Double> _toolTipValues;

	// display property
	private HashMap<String, Double> _displayValues;

	// visibility property
	private boolean _isVisible;

	// other instance variables----------------------------------------------------------------

	List<String> _invalidMessages;

	/**
	 * Transient, so it is not serialized. readObject creates a fresh, empty delegate, so listeners
	 * registered before serialization are not carried over.
	 */
	private transient PropertyChangeSupport _pcsDelegate;

	// constructor ============================================================================

	public ModelElement() {
		// The caption starts empty and is never null: setCaption rejects null, and getCaption
		// asserts it.
		this._caption = "";

		this._isValid = true;
		this._isVisible = true;
		this._toolTipValues = new HashMap();
		this._displayValues = new HashMap();
		this._invalidMessages = new ArrayList();
		this._pcsDelegate = new PropertyChangeSupport(this);
	}

	// Methods --------------------------------------------------------------------------------

	/**
	 * @return Returns the toolTipValues.
	 */
	public HashMap<String, Double> getToolTipValues() {
		// Returns the live map, not a copy. clearValues replaces the map, so a reference kept by a
		// caller stops tracking values after a clear.
		return this._toolTipValues;
	}

	/**
	 * @return Returns the displayValue.
	 */
	public HashMap<String, Double> getDisplayValues() {
		return this._displayValues;
	}

	/** Adds a value to either the map that is used for the display or to the tooltip
	 * 
	 * @param name
	 * @param value
	 * @param tooltip
	 * @param display
	 */
	public void addValue(final String name, final Double value, final boolean tooltip,
	  final boolean display) {
		// A value may go into both maps, one of them or neither. Null names and values are stored
		// as given, since HashMap accepts them.
		if (tooltip) {
			this._toolTipValues.put(name, value);
		}

		if (display) {
			this._displayValues.put(name, value);
		}

		// both events are fired even when no value was set
		this.firePropertyChange(ModelElement.TOOLTIP_VALUES_PROP, null, this._toolTipValues);
		this.firePropertyChange(ModelElement.DISPLAY_VALUES_PROP, null, this._displayValues);
	}

	/** This method clears all values from the both maps. */
	public void clearValues() {
		// Emptiness is checked before the maps are replaced. That way an event fires only for a
		// map that had entries, and listeners receive the new empty map.
		boolean fireDisplayEvent = !this._displayValues.isEmpty();
		boolean fireTooltipEvent = !this._toolTipValues.isEmpty();
		this._displayValues = new HashMap<String, Double>();
		this._toolTipValues = new HashMap<String, Double>();

		if (fireDisplayEvent) {
			this.firePropertyChange(ModelElement.DISPLAY_VALUES_PROP, null, this._displayValues);
		}
		if (fireTooltipEvent) {
			this.firePropertyChange(ModelElement.TOOLTIP_VALUES_PROP, null, this._toolTipValues);
		}
	}

	/**
	 * Null is rejected here, whereas removePropertyChangeListener silently ignores it.
	 */
	public synchronized void addPropertyChangeListener(final PropertyChangeListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException();
		}
		this._pcsDelegate.addPropertyChangeListener(listener);
	}

	/**
	 * Every caller passes null as the old value, so PropertyChangeSupport never drops an event as
	 * unchanged. Nothing fires when no listener is registered for this property or for all
	 * properties.
	 */
	public void firePropertyChange(final String property, final Object oldValue,
	  final Object newValue) {
		if (this._pcsDelegate.hasListeners(property)) {
			this._pcsDelegate.firePropertyChange(property, oldValue, newValue);
		}
	}

	/** Special handling for serialization/deserialization.
	   * After deserialization we have to recreate the <code>PropertyChangeSupport</code> delegate.
	   */
	private void readObject(final ObjectInputStream in)
	  throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		this._pcsDelegate = new PropertyChangeSupport(this);
	}

	public synchronized void removePropertyChangeListener(
	  final PropertyChangeListener l) {
		if (l != null) {
			this._pcsDelegate.removePropertyChangeListener(l);
		}
	}

	public String getCaption() {
		assert this._caption != null : "_caption!=null";
		return this._caption;
	}

	public void setCaption(final String caption) {
		if (caption == null) {
			throw new IllegalArgumentException();
		}
		this._caption = caption;
		this.firePropertyChange(ModelElement.CAPTION_PROP, null, this._caption);
	}

	public boolean isVisible() {
		return this._isVisible;
	}

	public void setVisible(final boolean visible) {
		this._isVisible = visible;
		this.firePropertyChange(ModelElement.VISIBLE_PROP, null, this._isVisible);

	}

	public boolean isValid() {
		return this._isValid;
	}

	public void setInvalid() {
		this._isValid = false;
		this.firePropertyChange(ModelElement.VALID_PROP, null, this._isValid);
	}

	/**
	 * Messages are cleared even when the element is already valid. The event fires only on a
	 * change from invalid to valid.
	 */
	public void setValid() {
		this._invalidMessages.clear();
		boolean fireEvent = !this._isValid;
		this._isValid = true;
		if (fireEvent) {
			this.firePropertyChange(ModelElement.VALID_PROP, null, this._isValid);
		}
	}

	/**
	 * Adding a message does not itself make the element invalid; isValid is unchanged until
	 * setInvalid is called.
	 */
	public void addInvalidMessage(final String message) {
		this._invalidMessages.add(message);
		this.firePropertyChange(ModelElement.VALID_PROP, null, this._isValid);
	}

	/**
	 * 
	 * @return The list of invalid messages for that model element. Might be an empty list.
	 */
	public List<String> getInvalidMessages() {
		// Returns the live list, not a copy.
		return this._invalidMessages;
	}

	@Override
	public String toString() {
		return this._caption;
	}

	/**
	 * Default <code>compareTo</code> implementation. Will by default compare the
	 * <code>toString()</code> representation of this element with the provided object. If the
	 * provided object is a <code>ModelElement</code>, then the result of <code>getCaption()</code>
	 * will be used for comparison.
	 */
	public int compareTo(final Object o) {
		// Comparison uses the case-sensitive String.compareTo. A non-ModelElement is compared by
		// its toString, so a null argument throws NullPointerException.
		String compareString = "";
		if (o instanceof ModelElement) {
			compareString = ((ModelElement) o).getCaption();
		} else {
			compareString = o.toString();
		}
		return this.getCaption().compareTo(compareString);
	}

}
