package de.solrirel.platform.ui.workbench;

import de.solrirel.core.common.helpers.LogHelper;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.perspectives.DefaultPerspective;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.ide.IDE;

/**
 * Workbench advisor of the application: opens windows in the default perspective and saves the
 * workspace when the workbench has shut down.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	public void initialize(IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		// Workspace resources get their workbench adapters (labels, icons, children), which the
		// platform's resource dialogs and wizards rely on.
		IDE.registerAdapters();
	}

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	public String getInitialWindowPerspectiveId() {
		return DefaultPerspective.ID;
	}

	public void postShutdown() {
		// Without a save the resources plug-in finds unsaved workspace state at exit.
		try {
			ResourcesPlugin.getWorkspace().save(true, null);
		} catch (CoreException e) {
			LogHelper.logError(UiPlugin.getDefault().getLog(), UiPlugin.PLUGIN_ID, e);
		}
		super.postShutdown();
	}
}
