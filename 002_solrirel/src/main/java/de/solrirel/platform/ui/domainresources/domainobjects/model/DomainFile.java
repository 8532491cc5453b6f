/*
 * Domain object for a single workspace file: it adapts to the IFile itself and supplies a
 * workbench adapter whose icon comes from the editor registry for the file name, while the label
 * and other adapter types come from DomainResource.
 */
package de.solrirel.platform.ui.domainresources.domainobjects.model;

import de.solrirel.platform.ui.domainresources.internal.WorkbenchAdapterProxy;

import java.io.Serializable;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class DomainFile extends DomainResource implements Serializable{
	public DomainFile(IFile file, DomainContainer parent) {
		super(file, parent);
		// Checked only when assertions are enabled.
		assert parent != null : "parent!=null";
	}
	public Object getAdapter(final Class adapter) {
		if (adapter.equals(IFile.class)) {
			return getResource();
		}
		if (adapter.equals(IWorkbenchAdapter.class)) {
			IWorkbenchAdapter superAdapter = (IWorkbenchAdapter)super.getAdapter(adapter);
			IWorkbenchAdapter result = new WorkbenchAdapterProxy(superAdapter) {
				public ImageDescriptor getImageDescriptor(final Object object) {
					// Looked up by file name, so files sharing an extension get the same editor
					// icon.
					ImageDescriptor result = PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(DomainFile.this.getResource().getName());
					return result;
				}
				public String getLabel(Object object) {
					return superAdapter.getLabel(object);
				}
			};
			return result;
		}
		else {
			return super.getAdapter(adapter);
		}
	}

	public IFile getFile() {
		return ((IFile)getResource());
	}
}
