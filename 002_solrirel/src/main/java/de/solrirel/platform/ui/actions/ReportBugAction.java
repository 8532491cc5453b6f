/*
 * Workbench window action that opens the quality feedback wizard in a dialog; it keeps no state,
 * so dispose, init and selectionChanged do nothing.
 */
package de.solrirel.platform.ui.actions;

import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.wizards.bugtracker.QualityFeedbackWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/** Opens dialog to file a bug. */
public class ReportBugAction implements IWorkbenchWindowActionDelegate {
	public void dispose() {
    }

    public void init( final IWorkbenchWindow window ) { }

    public void run( final IAction action ) 
    {
		QualityFeedbackWizard qfw = new QualityFeedbackWizard();
		// The parent shell comes from the plugin's active workbench window at run time, not from
		// the window passed to init.
		WizardDialog wd = new WizardDialog(  
			UiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), qfw 
		);
		wd.open();
    }

    public void selectionChanged( final IAction action, final ISelection selection ) {
    }
}
