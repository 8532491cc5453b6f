/*
 * Sets the initial workbench layout: a resource navigator takes 30 percent to the left of the
 * editor area, and the manifest variables and outline views split off below it.
 */
package de.solrirel.platform.ui.perspectives;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class DefaultPerspective implements IPerspectiveFactory {

	public static final String ID = "de.solrirel.platform.ui.perspectives.DefaultPerspective";

	public void createInitialLayout(IPageLayout layout) {

		String projectView = "de.solrirel.platform.ui.views.ResourceNavigationView";
		String mvView = "de.solrirel.platform.ui.views.ManifestVariablesView";
		String outlineView = "org.eclipse.ui.views.ContentOutline";

		layout.addView(projectView, IPageLayout.LEFT, (float) 0.3, layout.getEditorArea());
		layout.addView(mvView, IPageLayout.BOTTOM, (float) 0.4, projectView);
		layout.addView(outlineView, IPageLayout.BOTTOM, (float) 0.4, projectView);

		// Only the navigator and the manifest variables view are pinned; the outline can still be
		// closed.
		layout.getViewLayout(projectView).setCloseable(false);
		layout.getViewLayout(mvView).setCloseable(false);
	}

}
