package de.solrirel.platform.ui.actions;

import de.solrirel.core.resources.BlashFactory;
import de.solrirel.platform.ui.localization.Messages;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Creates a new model file (extension: splsm).
 * 
 */
public class NewModelAction implements IWorkbenchWindowActionDelegate, IViewActionDelegate 
{
	// Holds current workspace window
	IWorkbenchWindow _window;

	/**
	 * Disposes the window handle.
	 */
	public void dispose() 
	{ 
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
	 * Creates a new SolriRel model file on the selected (IResource) element.
	 * @param action 	not used
	 */
	public void run( final IAction action ) 
	{
		// The selection is read from the active page at run time because selectionChanged does
		// nothing. One of the init methods must have set _window first.
		ISelection pageSel = this._window.getActivePage().getSelection();
		IStructuredSelection sel = pageSel instanceof IStructuredSelection ? ( IStructuredSelection )pageSel : null;

		if ( sel != null && sel.getFirstElement() != null )
		{
			IProject project = null;
			Object o = sel.getFirstElement();

			// Selected elements need not be resources. Any adaptable that resolves to an IResource
			// yields its project; otherwise the action does nothing.
			if (o instanceof IAdaptable) {
				Object resourceAdapter = ((IAdaptable) o).getAdapter(IResource.class);
				if (resourceAdapter != null) {
					project = ((IResource) resourceAdapter).getProject();
				}
			}

			if ( project != null )
			{
				// The validator checks the name with ".splsm" appended against this project, and
				// InputDialog disables OK while it returns an error.
				InputDialog dialog = new InputDialog(
					this._window.getShell(), 
					Messages.getString( "NewModelAction.MODEL_NAME" ), 
					Messages.getString( "NewModelAction.ENTER_MODEL_NAME" ), 
					"", 
					new FileNameValidator( project, "splsm" ) );

				if ( dialog.open() == InputDialog.OK )
				{
					String fileName = dialog.getValue();

					// The validator accepts empty input, so an empty name can still arrive here
					// and is skipped. The name is passed on without the extension.
					if ( fileName != null && fileName.length() > 0 )
					{
						// create new model file
						BlashFactory.createModelFile( project, dialog.getValue() );
					}
				}
			}
		}
		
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
		// Reaches the same workbench window through the view site, so the action also works as a
		// view contribution.
		this._window = view.getViewSite().getWorkbenchWindow();
	}
}
