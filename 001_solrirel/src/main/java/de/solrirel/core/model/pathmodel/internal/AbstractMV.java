package de.solrirel.core.model.pathmodel.internal;

import de.solrirel.core.model.pathmodel.IManifestVariable;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * Represents a manifest variable as a part of the path model with no association to any data column
 */
public abstract class AbstractMV extends AbstractVariable implements IManifestVariable
{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Identifier for the manifest variable property name
	 */
	public static final String DATA_COLUMN_PROP = "ManifestVariable.DataColumn"; //$NON-NLS-1$
	
	/**
	 * Identifier for the manifest variable property whether the data column is available
	 */
	public static final String DATA_COLUMN_AVAILABLE_PROP="ManifestVariable.DataColumnAvailable"; //$NON-NLS-1$
	
	/**
	 * Indicates if the data column is available
	 */
	private boolean _dataColumnAvailable=true;
	
	
	/**
	 * Creates a MV with a default size at a position given as parameter
	 * @param name the caption of the MV
	 * @param x the x coordinate of the top left corner of the MV
	 * @param y the y coordinate of the top left corner of the MV
	 */
	public AbstractMV(String name, double x, double y) {
		super(name, x, y);
		// Replaces the 75 by 50 default from AbstractVariable with 75 wide and 25 high.
		setSize(new Dimension(75, 25));
	}
	
	/**
	 * Has to be called if the data column is not available anymore 
	 * @param dataColumnAvailable indicates if the data column is available
	 */
	public void setDataColumnAvailable(boolean dataColumnAvailable) {
		// The field starts true, so a new manifest variable counts as available until this is
		// called with false.
		this._dataColumnAvailable=dataColumnAvailable;
		this.firePropertyChange(DATA_COLUMN_AVAILABLE_PROP, null, dataColumnAvailable);
	}
	
	/**
	 * Says whether data column of pls is available
	 * @return indicates if the data column is available
	 */
	public boolean isDataColumnAvailable() {
		return this._dataColumnAvailable;
	}
}
