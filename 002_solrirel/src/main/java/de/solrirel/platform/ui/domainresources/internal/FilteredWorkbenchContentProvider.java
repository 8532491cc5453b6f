/*
 * Filters tree children from the base workbench provider: DomainContainer children pass only when
 * BlashFactory.isDomainContainer accepts their underlying container with the marker given at
 * construction, while any other child passes unchanged.
 */
package de.solrirel.platform.ui.domainresources.internal;

import de.solrirel.core.resources.BlashFactory;
import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainContainer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.model.BaseWorkbenchContentProvider;

/**
 * WorkbenchContentProvider for specific lassi container types.
 */
public class FilteredWorkbenchContentProvider extends BaseWorkbenchContentProvider {
	
	private String _containerMarker;
		
	public FilteredWorkbenchContentProvider(String containerMarker) {
		super();
		_containerMarker = containerMarker;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.model.WorkbenchContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object element) {
		List<Object> result = new ArrayList<Object>();
		Object[] children = super.getChildren(element);
		for (Object o : children) {
			if(o instanceof DomainContainer) {
				DomainContainer c = (DomainContainer) o;
				if(BlashFactory.isDomainContainer(c.getContainer(), _containerMarker)) {
					result.add(c);
				}
			} else {
				result.add(o);
			}
		}
		// Surviving children keep the base provider's order; an element without children yields an
		// empty array.
		return result.toArray();
	}
}
