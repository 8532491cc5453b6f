/*
 * Launches the workbench on the current or a newly created SWT display, running the event loop
 * only if RegistrationManager reports a valid registration, and maps a restart request to
 * EXIT_RESTART.
 */
package de.solrirel.platform.ui.applications;

import de.solrirel.platform.ui.workbench.ApplicationWorkbenchAdvisor;
import de.solrirel.security.RegistrationManager;

import org.eclipse.core.runtime.IPlatformRunnable;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class DebugApplication implements IPlatformRunnable{
	
	public Object run(Object args) throws Exception {
		Display display = Display.getCurrent();
		// create the display if it has not already been created
		if (display == null)
			display = PlatformUI.createDisplay();
		boolean registered = RegistrationManager.getInstance().isValid();
		if(registered){
			try {
				// run the workbench event loop
				int returnCode = PlatformUI.createAndRunWorkbench(display,
						new ApplicationWorkbenchAdvisor());
				if (returnCode == PlatformUI.RETURN_RESTART) {
					return IPlatformRunnable.EXIT_RESTART;
				}
			} finally {
				// Runs on normal exit, restart and exception alike, so the display is released
				// before returning.
				display.dispose();
			}
		}
		return IPlatformRunnable.EXIT_OK;
	}

}
