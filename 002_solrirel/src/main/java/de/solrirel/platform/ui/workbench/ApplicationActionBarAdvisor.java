package de.solrirel.platform.ui.workbench;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

    private WorkbenchActionBuilder _actionBuilder;
	
	
    public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
        super(configurer);
    }

    protected void makeActions(IWorkbenchWindow window) {
        // Create the action builder once (assuming that the window does not change)
        if (_actionBuilder == null) {
        	_actionBuilder = new WorkbenchActionBuilder(window);
        }
    }

    protected void fillMenuBar(IMenuManager menuBar) {
        // menus are populated by the action builder in fillActionBars
    }
    
    public void fillActionBars(int flags) {
        // The super call runs makeActions (except for proxy fills), which creates the builder this
        // step relies on. The builder then creates, registers and places its own actions.
        super.fillActionBars(flags);

        // Add the actions to the action bar
        if (_actionBuilder != null) {
            _actionBuilder.makeAndPopulateActions(getActionBarConfigurer());
        }
    }

    
    public void dispose() {
        super.dispose();
        // The builder exists only if makeActions ran.
        if (_actionBuilder != null) {
            _actionBuilder.dispose();
        }
    }
}
