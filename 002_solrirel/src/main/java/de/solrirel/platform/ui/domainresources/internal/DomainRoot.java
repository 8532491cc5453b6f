/*
 * Provides one lazily created container on the workspace root with a null second argument, so
 * every caller shares a single domain root; getInstance is unsynchronized.
 */
package de.solrirel.platform.ui.domainresources.internal;

import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainContainer;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;

/**
 * Root container for solrirel elements in workspace. 
 *
 */
public class DomainRoot extends DomainContainer implements IAdaptable {

	private static DomainRoot _instance;
	
	private DomainRoot() {
		super(ResourcesPlugin.getWorkspace().getRoot(), null);
	}
	
	public static  DomainRoot getInstance() {
		if(_instance==null) {
			_instance = new DomainRoot();
		}
		return _instance; 
	}
	
}
