/*
 * Supplies an IWorkbenchAdapter for PathModelAlgorithmDescriptor objects so workbench views can
 * show them as flat items without parent or children, labelled with the descriptor's name and an
 * icon loaded from the descriptor's plugin. getAdapterList advertises only IWorkbenchAdapter, and
 * getAdapter builds a new anonymous adapter on each such request.
 */
package de.solrirel.platform.ui.internal.adapters;

import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmDescriptor;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class PathModelAlgorithmDescriptorAdapterFactory implements	IAdapterFactory {

	public Object getAdapter(Object adaptableObject, @SuppressWarnings("rawtypes")Class adapterType) {
		assert (adaptableObject instanceof PathModelAlgorithmDescriptor):"adaptableObject instanceof PathModelAlgorithmDescriptor";
		Object result = null;
		// Any other adapter type yields null, the IAdapterFactory signal that this factory offers
		// no adapter for it.
		if (adapterType == IWorkbenchAdapter.class) {
			result = new IWorkbenchAdapter() {

				// Null rather than an empty array, so callers must handle null children.
				public Object[] getChildren(Object o) {
					return null;
				}

				public ImageDescriptor getImageDescriptor(Object object) {
					assert (object instanceof PathModelAlgorithmDescriptor):"object instanceof PathModelAlgorithmDescriptor";
					PathModelAlgorithmDescriptor descriptor = (PathModelAlgorithmDescriptor)object;
					ImageDescriptor imageDescr = null;
					// An exception while resolving the icon is swallowed, so the caller gets null
					// instead of an exception.
					try {
						imageDescr = AbstractUIPlugin.imageDescriptorFromPlugin(descriptor.getPluginId(), descriptor.getIconPath());
					} catch (Exception e) {
					}
					return imageDescr;
				}

				public String getLabel(Object object) {
					assert (object instanceof PathModelAlgorithmDescriptor):"object instanceof PathModelAlgorithmDescriptor";
					PathModelAlgorithmDescriptor descriptor = (PathModelAlgorithmDescriptor)object;
					return descriptor.getName();
				}

				public Object getParent(Object o) {
					return null;
				}				
			};
		}
		return result;
	}

	/**
	 * Must list the type handled in getAdapter, since the platform asks this factory only for the
	 * types listed here.
	 */
	@SuppressWarnings("rawtypes")
	public Class[] getAdapterList() {
		return new Class[] { IWorkbenchAdapter.class };
	}

}
