/*
 * Passes the file of the SolriRelDataFile selected in a view to BlashFactory.setSelected with
 * true. The selection is read from the view's selection provider in init and then tracked through
 * selectionChanged, so run acts on the latest first element.
 */
package de.solrirel.platform.ui.actions;

import de.solrirel.core.resources.BlashFactory;
import de.solrirel.platform.ui.domainobjects.SolriRelDataFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class SelectDataFileAction implements IViewActionDelegate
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

		// Any other first element, including null from an empty selection, is ignored without
		// feedback.
		if ( o instanceof SolriRelDataFile )
		{
			SolriRelDataFile sf = (SolriRelDataFile) o;

			IFile dataFile = sf.getFile();

			BlashFactory.setSelected( dataFile, true );
		}
	}

	public void selectionChanged( final IAction action, final ISelection selection )
	{
		_selection = (IStructuredSelection) selection;
	}
}
