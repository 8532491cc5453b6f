/*
 * Domain container for data folders that changes only the icon: its workbench adapter is built on
 * the one inherited from DomainContainer, which supplies the children, and returns datafolder.png
 * as image.
 */
package de.solrirel.platform.ui.domainobjects;

import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainContainer;
import de.solrirel.platform.ui.domainresources.internal.WorkbenchAdapterProxy;

import org.eclipse.core.resources.IContainer;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Subclass for special data folder handling
 */
public final class SolriRelDataFolder extends DomainContainer {
	/**
	 * Package-private, so code outside this package makes data folders through
	 * SolriRelDataFolderFactory.
	 */
	SolriRelDataFolder(final IContainer resource, final DomainContainer parent) {
		super(resource, parent);
	}

	public Object getAdapter(final Class adapter) {
		if (adapter.equals(IWorkbenchAdapter.class)) {
			IWorkbenchAdapter superAdapter = (IWorkbenchAdapter)super.getAdapter(adapter);
			return new WorkbenchAdapterProxy(superAdapter) {
				public ImageDescriptor getImageDescriptor(final Object object) {
					return UiPlugin.getImageDescriptor("icons/datafolder.png");
				}
			};
		}
		else {
			// All other adapter types resolve as in DomainContainer and DomainResource, so
			// IResource still maps to the folder and unknown types yield null.
			return super.getAdapter(adapter);
		}

	}
}
