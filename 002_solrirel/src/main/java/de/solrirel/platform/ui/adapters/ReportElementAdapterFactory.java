/*
 * Supplies an IWorkbenchAdapter for ReportElement objects so workbench UI can obtain an icon,
 * label and children for them. getAdapterList advertises that single adapter type, and getAdapter
 * builds a new anonymous WorkbenchAdapter on each call.
 */
package de.solrirel.platform.ui.adapters;

import de.solrirel.core.logic.report.ReportContainer;
import de.solrirel.core.logic.report.ReportElement;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.preferencepages.ReportPartNamesPreferencePage;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.model.WorkbenchAdapter;

/** Adapts a {@link de.solrirel.core.logic.report.ReportElement} to the Eclipse interface IWorkbenchAdapter. */
public class ReportElementAdapterFactory implements IAdapterFactory
{
    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object, java.lang.Class)
     */
	@SuppressWarnings("rawtypes")
    public Object getAdapter( final Object adaptableObject, final Class adapterType )
	{
	    assert adaptableObject instanceof ReportElement :"adaptableObject instanceof ReportElement";
		
		// The adapter captures this element, so getLabel ignores its argument and always names the
		// element the factory was asked about.
		final ReportElement reportElement = ( ReportElement )adaptableObject;

		if ( adapterType.equals( IWorkbenchAdapter.class ) ) {
		    return new WorkbenchAdapter() {
		        // Containers and plain elements get different icons, chosen by the type of the
		        // argument.
		        public ImageDescriptor getImageDescriptor(final Object object) {
		            return (object instanceof ReportContainer) ?
		                    UiPlugin.getImageDescriptor("icons/reportcontainer.png") :
		                    UiPlugin.getImageDescriptor("icons/reportelement.png");
		        }

		        public String getLabel(final Object o) {
		            return ReportPartNamesPreferencePage.determineName( reportElement );
		        }

		        public Object[] getChildren(final Object o) {
		        	// Only containers have children; any other object gets an empty array rather
		        	// than null.
		        	return ((o instanceof ReportContainer) ?
		        			((ReportContainer)o).getChildren().toArray() : new Object[0]);
		        }
		    };
		}
		// Any adapter type other than IWorkbenchAdapter yields null.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	@SuppressWarnings("rawtypes")
	public Class[] getAdapterList()
	{
		return new Class[]
		{
			IWorkbenchAdapter.class
		};
	}
}
