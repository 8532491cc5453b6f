package de.solrirel.platform.ui.domainresources.internal;

import java.util.HashMap;

import org.eclipse.core.resources.IResource;

/**
 * Maps resources in workspace to application model.
 *
 */
public class WorkspaceResourceMapper {
	
	/**
	 * Keyed by resource equality. Storing again for the same resource replaces the earlier object,
	 * and entries are never removed.
	 */
	private HashMap<IResource, Object> _mapping = new HashMap<IResource, Object>();
	private static WorkspaceResourceMapper _instance;
	
	
	private WorkspaceResourceMapper() {
		//singleton
	}
	
	public static WorkspaceResourceMapper getInstance() {
		if(_instance==null) {
			_instance = new WorkspaceResourceMapper();
		}
		return _instance;
	}
	
	/**
	 * 
	 * @param resource
	 * @return TRUE, if domain object exists for the given resource
	 */
	public boolean hasDomainObject(IResource resource) {
		assert resource!=null : "resource!=null";
		return _mapping.keySet().contains(resource);
	}
	
	/**
	 * Retrieves domain object of a resource. 
	 * @param resource
	 * @return the domain object stored for the resource
	 */
	public Object getDomainObject(IResource resource) {
		assert resource!=null : "resource!=null";
		// With assertions disabled, an unmapped resource yields null instead of failing here.
		assert hasDomainObject(resource) : "hasDomainObject(resource)";
		return _mapping.get(resource);
	}
	
	/**
	 * Store domain object for resource.
	 * @param resource
	 * @param domainObject
	 */
	public void storeDomainObject(IResource resource, Object domainObject) {
		assert resource!=null : "resource!=null";
		assert domainObject!=null : "domainObject!=null";
		_mapping.put(resource, domainObject);
	}
	
}
