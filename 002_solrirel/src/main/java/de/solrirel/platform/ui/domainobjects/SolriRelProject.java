/*
 * Domain container for projects that differs from a plain DomainContainer only in its icon: the
 * workbench adapter builds on the inherited one and reports project.png as image.
 */
package de.solrirel.platform.ui.domainobjects;

import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainContainer;
import de.solrirel.platform.ui.domainresources.internal.WorkbenchAdapterProxy;

import org.eclipse.core.resources.IContainer;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Subclass for special project handling
 */
public class SolriRelProject extends DomainContainer {
	/**
	 * Package-private, so code outside this package creates projects through
	 * SolriRelProjectFactory.
	 */
	SolriRelProject(final IContainer resource, final DomainContainer parent) {
		super(resource, parent);
	}

	/**
	 * A fresh proxy is built on each call, so callers get a new adapter object every time rather
	 * than a shared one.
	 */
	public Object getAdapter(final Class adapter) {
		if (adapter.equals(IWorkbenchAdapter.class)) {
			IWorkbenchAdapter superAdapter = (IWorkbenchAdapter)super.getAdapter(adapter);
			return new WorkbenchAdapterProxy(superAdapter) {
				public ImageDescriptor getImageDescriptor(final Object object) {
					return UiPlugin.getImageDescriptor("icons/project.png");
				}
			};
		} else {
			return super.getAdapter(adapter);
		}

	}
}
