package de.solrirel.platform.ui;

import de.solrirel.platform.ui.internal.CustomMediaFactory;

/**
 * Container class for SolriRel UI services and components.
 * 
 */
public class SolriRelPlatformUI {

	/**
	 * (Singleton) media factory component.
	 * 
	 * @return media factory singleton instance
	 */
	public static IMediaFactory getMediaFactory(){
		// Holds no instance of its own; every call asks CustomMediaFactory.getInstance().
		return CustomMediaFactory.getInstance();
	}
}
