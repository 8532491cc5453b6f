/*
 * Holds the metadata of one algorithm contribution read from the extension registry and builds
 * algorithm instances on demand. Id, name, description, plugin id, icon path and required
 * algorithm ids are stored as plain values for display and dependency lookup. The configuration
 * element is kept so that createNewAlgorithm can instantiate the contributed class only when
 * asked. The getters return the stored values unchanged.
 */
package de.solrirel.core.logic.pathmodelalgorithms;

import de.solrirel.core.CorePlugin;
import de.solrirel.core.common.helpers.LogHelper;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class PathModelAlgorithmDescriptor implements IAdaptable 
{
	private String _id;
	private String _name;
	private String _pluginId;
	private String _iconPath;
	private List<String> _requiredAlgorithmIds;

	private IConfigurationElement _element;
	private String _description;

	/**
	 * The checks are Java assertions and run only with assertions enabled. The list is stored by
	 * reference, not copied, so later changes by the caller show through the getter.
	 */
	public PathModelAlgorithmDescriptor(String id, String name, String description,
			String pluginId, String iconPath, List<String> requiredAlgorithmIdsm,
			IConfigurationElement element)
	{
		// Validate parameters
		assert id != null : "id!=null";
		assert name != null : "name!=null";
		assert description != null : "description!=null";
		assert pluginId != null : "pluginId!=null";
		assert iconPath != null : "iconPath!=null";
		assert requiredAlgorithmIdsm != null : "requiredAlgorithmIdsm!=null";
		assert element != null : "element!=null";

		_id = id;	
		_name = name;
		_description = description;
		_pluginId = pluginId;
		_iconPath = iconPath;
		_requiredAlgorithmIds = requiredAlgorithmIdsm;
		_element = element;
	}

	public IPathModelAlgorithm createNewAlgorithm()
	{
		IPathModelAlgorithm algorithm = null;

		try
		{
			// Instantiates the class named by the element's "class" attribute, giving a new
			// instance on each call. Any failure is logged and null is returned, so callers must
			// check for null.
			algorithm = (IPathModelAlgorithm) _element.createExecutableExtension("class");
		}
		catch( Exception e )
		{
			LogHelper.logError(CorePlugin.getDefault().getLog(),
					"de.solrirel.platform.core", e);
		}

		return algorithm;
	}

	public String getIconPath()
	{
		return _iconPath;
	}

	public String getId()
	{
		return _id;
	}

	public String getName()
	{
		return _name;
	}

	public String getPluginId()
	{
		return _pluginId;
	}

	/**
	 * Returns the stored list itself, so changes to it alter this descriptor.
	 */
	public List<String> getRequiredAlgorithmIds()
	{
		return _requiredAlgorithmIds;
	}

	/**
	 * Delegates to the platform adapter manager.
	 */
	public Object getAdapter(Class adapter)
	{
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	public String getDescription()
	{
		return _description;
	}
}
