/*
 * Domain object for a workspace folder or project whose children are built from the resource's
 * members on demand. Each member is mapped to a domain object by a factory chosen by container
 * marker or file extension, and results are cached in WorkspaceResourceMapper so later lookups
 * return the same instance. The workbench adapter exposes these children to viewers, and
 * getSubContainers filters them by type or marker.
 */
package de.solrirel.platform.ui.domainresources.domainobjects.model;

import de.solrirel.core.resources.BlashFactory;
import de.solrirel.platform.ui.domainresources.internal.DomainObjectFactoryRegistry;
import de.solrirel.platform.ui.domainresources.internal.WorkbenchAdapterProxy;
import de.solrirel.platform.ui.domainresources.internal.WorkspaceResourceMapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class DomainContainer extends DomainResource implements Serializable{
	
	public DomainContainer(IContainer resource, DomainContainer parent) {
		super(resource, parent);
	}
public IContainer getContainer(){
	return (IContainer)getResource();
}

/**
 * Rebuilds the list on each call from the current members; a failing members() call is logged and
 * yields an empty array, and members with no matching factory are left out.
 */
public Object[] getChildren() {
	IResource[] resources = null;
	try {
		resources = ((IContainer)getResource()).members();
	} catch (CoreException e) {
		e.printStackTrace();
		return new Object[0];
	}
	assert resources != null : "resources!=null";
	List<Object> domainObjectList = new ArrayList<Object>();
	for (int i = 0; i < resources.length; i++) {
		IResource r = resources[i];
		Object domainObject = createDomainObject(r);
		if (domainObject != null) {
			domainObjectList.add(domainObject);
		}
	}
	return domainObjectList.toArray();
}

/**
 * Returns the subcontainers.
 *
 * @return DomainContainer-list
 */
public List<DomainContainer> getSubContainers() {
	List<DomainContainer> result = new ArrayList<DomainContainer>();
	for(Object o:this.getChildren()){
		if(o instanceof DomainContainer){
			result.add((DomainContainer)o);
		}
	}
	return result;
}


/**
 * Returns the subcontainers of the given type.
 *
 * @param containerMarker
 *            the marker
 * @return DomainContainer-list
 */
public List<DomainContainer> getSubContainers(String containerMarker) {
	List<DomainContainer> result = new ArrayList<DomainContainer> ();
	for(DomainContainer c:this.getSubContainers()){
		try {
			// A container whose marker read fails is logged and skipped; matching uses equals on
			// the stored marker, so the text must agree exactly, case included.
			if(c.getResource().getPersistentProperty(BlashFactory.CONTAINER_MARKER).equals(containerMarker)){
				result.add(c);
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	return result;
}
	public Object getAdapter(final Class adapter) {
		if (adapter.equals(IWorkbenchAdapter.class)) {
			IWorkbenchAdapter superAdapter = (IWorkbenchAdapter)super.getAdapter(adapter);
			Object result = new WorkbenchAdapterProxy(superAdapter) {
				// Replaces the inherited children with the mapped domain objects from getChildren,
				// so viewers walking this adapter see those objects.
				public Object[] getChildren(final Object object) {
					return DomainContainer.this.getChildren();
				}
			};
			return result;
		}
		else {
			return super.getAdapter(adapter);
		}

	}
	private Object createDomainObject(IResource resource) {
		Object domainObject = null;
		// A cached object wins, so each resource keeps one domain object across calls and
		// factories run only on a miss.
		if (WorkspaceResourceMapper.getInstance().hasDomainObject(resource)) {
			domainObject = WorkspaceResourceMapper.getInstance().getDomainObject(resource);
		} else {
			if (resource instanceof IContainer) {
				IContainer container = (IContainer)resource;
				try {
					// A project is opened before its marker property is read; a CoreException from
					// either step is logged and the container maps to nothing.
					if (container instanceof IProject) {
						((IProject)container).open(null);
					}
					String containerMarker = null;
					
					containerMarker = container.getPersistentProperty(BlashFactory.CONTAINER_MARKER);
					
					IDomainContainerFactory factory = null;
					if (containerMarker != null) {
						factory = DomainObjectFactoryRegistry.getInstance().getLassiContainerFactory(containerMarker);
						if  (factory != null) {
							domainObject = factory.createDomainContainer(container, this);
						}
					}
				} catch (CoreException e) {
					e.printStackTrace();
				}
			} else if (resource instanceof IFile) {
				IFile file = (IFile)resource;
				IDomainFileFactory factory = DomainObjectFactoryRegistry.getInstance().getDomainObjectFactory(file.getFileExtension());
				if (factory != null) {
					domainObject = factory.createDomainFile(file, this);
				}
			}
			// Only non-null results are cached, so a resource without a factory is looked up again
			// on every later call.
			if (domainObject != null) {
				WorkspaceResourceMapper.getInstance().storeDomainObject(resource, domainObject);
			}
		}
		return domainObject;
	}
}
