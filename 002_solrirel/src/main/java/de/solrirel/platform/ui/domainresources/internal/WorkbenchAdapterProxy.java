/*
 * Forwards all four IWorkbenchAdapter calls unchanged to the adapter given at construction and
 * adds no behavior of its own.
 */
package de.solrirel.platform.ui.domainresources.internal;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Wrapper for IWorkbenchAdapter
 *
 */
public class WorkbenchAdapterProxy  implements IWorkbenchAdapter {

	private final IWorkbenchAdapter _client;

	/**
	 * A null adapter is accepted here but makes every forwarded call throw NullPointerException.
	 */
	public WorkbenchAdapterProxy(IWorkbenchAdapter workbenchAdapter) {
		_client = workbenchAdapter; 
	}

	@Override
	public Object[] getChildren(Object o) {
		return _client.getChildren(o);
	}

	@Override
	public ImageDescriptor getImageDescriptor(Object object) {
		return _client.getImageDescriptor(object);
	}

	@Override
	public String getLabel(Object o) {
		return _client.getLabel(o);
	}

	@Override
	public Object getParent(Object o) {
		return _client.getParent(o);
	}

}
