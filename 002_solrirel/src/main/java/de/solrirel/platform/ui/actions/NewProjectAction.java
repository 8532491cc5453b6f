package de.solrirel.platform.ui.actions;

import de.solrirel.platform.ui.wizards.internal.NewProjectWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Opens the new project wizard in the window supplied by either init method.
 */
public class NewProjectAction implements IWorkbenchWindowActionDelegate, IViewActionDelegate 
{
	// Holds current (shell) workbench window
	private IWorkbenchWindow _window;

	/**
	 * Disposes the workbench window handle.
	 */
	public void dispose() 
	{ 
		// After this, run needs a fresh init call because it dereferences _window.
		this._window = null; 	
	}

	/**
     * Initializes this action delegate with the workbench window it will work
     * in.
     * 
     * @param window
     *            the window that provides the context for this delegate
     * @seeorg.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.
     *      IWorkbenchWindow)
     */
	@SuppressWarnings("rawtypes")
    public void init( final IWorkbenchWindow window ) 
	{
		this._window = window; 		
	}

	/**
	 * Opens the wizard for creating a new project.
	 * @param action 	not used
	 */
	public void run( final IAction action ) 
	{
		NewProjectWizard wizard = new NewProjectWizard();
        // WizardDialog does not call the wizard's init, so the workbench is supplied here, with no
        // initial selection, before the dialog is built.
        wizard.init( this._window.getWorkbench(), null );
        WizardDialog dialog = new WizardDialog( this._window.getShell(), wizard );
        dialog.open();		
	}

	/**
	 * Not implemented. 
	 */
	public void selectionChanged( final IAction action, final ISelection selection ){}

	/**
     * Derived from IViewActionDelegate. 
     */
	public void init( final IViewPart view ) 
	{
		// Reaches the same workbench window through the view site.
		this._window = view.getViewSite().getWorkbenchWindow();
	}
}
