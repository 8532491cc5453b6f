/*
 * Opens the data import wizard for the project of the DomainResource selected in a view. The
 * selection is read once from the view's selection provider in init and replaced on each
 * selectionChanged call, so run uses the latest first element and expects it to be a
 * DomainResource.
 */
package de.solrirel.platform.ui.actions;

import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainResource;
import de.solrirel.platform.ui.wizards.internal.DataImportWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

public class ImportDataAction implements IViewActionDelegate
{
	private IStructuredSelection _selection;

	// Allows us to access the current selection in the navigation tree
	public void init( final IViewPart view )
	{
		_selection = (IStructuredSelection) view.getSite().getSelectionProvider().getSelection();
	}

	public void run( final IAction action )
	{
		Object o = _selection.getFirstElement();

		// An empty selection gives null here, which the following assert rejects when assertions
		// are enabled; another element type fails this cast.
		DomainResource domainResource = (DomainResource) o;

		assert domainResource != null : "resource!=null";

		// Look the shell sharing this display.
		WizardDialog wd = new WizardDialog(  
			PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
			new DataImportWizard( domainResource.getResource().getProject() ) );		
		wd.open();		
	}

	public void selectionChanged( final IAction action, final ISelection selection )
	{
		_selection = (IStructuredSelection) selection;
	}
}
