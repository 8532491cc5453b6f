/*
 * Holds one IWorkbenchAdapter, fixed at construction, and hands each of the four queries and its
 * argument straight to it, returning its answer untouched.
 */
package de.solrirel.platform.ui.internal;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

// Creates a wrapper around a IWorkbenchAdapter that
// delegates every call to the wrapped adapter.
public class WorkbenchAdapterProxy implements IWorkbenchAdapter {
	/**
	 * Set only in the constructor; no null check is made, so every later call depends on a
	 * non-null client.
	 */
	private final IWorkbenchAdapter _client;

	public WorkbenchAdapterProxy(IWorkbenchAdapter client) {
		super();
		this._client = client;
	}
	public Object[] getChildren(Object o) {
		return this._client.getChildren(o);
	}
	public ImageDescriptor getImageDescriptor(Object object) {
		return this._client.getImageDescriptor(object);
	}
	public String getLabel(Object o) {
		return this._client.getLabel(o);
	}
	public Object getParent(Object o) {
		return this._client.getParent(o);
	}
}
