/*
 * Base domain object that wraps one workspace resource and its parent container and answers
 * adapter requests. The workbench adapter it returns gives the parent, a label from the resource's
 * persistent label property or else its name, and an image set through setImageDescriptor or else
 * the resource.png icon; IResource requests return the resource and any other type returns null.
 */
package de.solrirel.platform.ui.domainresources.domainobjects.model;

import de.solrirel.platform.ui.UiPlugin;

import java.io.Serializable;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.model.WorkbenchAdapter;

public class DomainResource implements IAdaptable , Serializable{
IResource _resource;
DomainContainer _parent;
/**
 * Null until setImageDescriptor is called; while null, the default icon is used.
 */
ImageDescriptor _imageDescriptor;

public DomainResource(IResource resource, DomainContainer parent) {
	assert resource != null : "resource!=null";
	this._resource = resource;
	this._parent = parent;
	this._imageDescriptor = null;
}

public void setImageDescriptor(ImageDescriptor imageDescriptor) {
	this._imageDescriptor = imageDescriptor;
}

public IResource getResource() {
	return _resource;
}



public Object getAdapter(final Class adapter) {
	if (adapter.equals(IWorkbenchAdapter.class)) {
		return new WorkbenchAdapter() {
			public Object getParent(Object object) {
				return DomainResource.this._parent;
			}
			public String getLabel(final Object object) {
				String label = null;
				// A failing property read is logged and leaves label null, so the resource name is
				// used; e.g. a file report.csv with no label property shows report.csv.
				try {
					label = DomainResource.this._resource.getPersistentProperty(new QualifiedName("org.eclipse.core.resources", "label"));
				}  catch (CoreException e) {
					e.printStackTrace();
				}
				
				String result = label != null ? label : DomainResource.this._resource.getName();
				return result;
			}
			public ImageDescriptor getImageDescriptor(final Object object) {
				ImageDescriptor result = null;
					if (DomainResource.this._imageDescriptor != null) {
						result = DomainResource.this._imageDescriptor;
					}
					else {
						result = UiPlugin.getImageDescriptor("icons/resource.png");
					}
				return result;
			}
		};
	} else if (adapter == IResource.class) {
		return getResource();
	} else {
		return null;
	}
}


public String toString() {
	if (_resource != null) {
		return _resource.getName();
	} else {
		return super.toString();
	}

}
}
