/*
 * Domain file for data files that adds an action filter and its own icon to the inherited
 * adapters. The filter answers the attributes valid and selected by asking BlashFactory about the
 * underlying file, and the workbench adapter builds on the one from DomainFile while returning
 * dataFile.png as image.
 */
package de.solrirel.platform.ui.domainobjects;

import de.solrirel.core.resources.BlashFactory;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainContainer;
import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainFile;
import de.solrirel.platform.ui.internal.WorkbenchAdapterProxy;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.model.IWorkbenchAdapter;

public final class SolriRelDataFile extends DomainFile{
	public SolriRelDataFile(final IFile file, final DomainContainer parent) {
		super(file, parent);
	}
	public Object getAdapter(final Class adapter) {
		if (adapter == IActionFilter.class) {
			return new IActionFilter() {
				public boolean testAttribute(final Object target, final String name,
						final String value) {
					boolean result = false;
					// Boolean.valueOf yields true only for "true" in any case, so null or other
					// text means asking for false; e.g. name valid with value "false" matches when
					// the file is invalid. Unknown attribute names give false.
					boolean asked = (Boolean.valueOf(value)).booleanValue();
					if(name.equals("valid")){
						result = asked==BlashFactory.isValid(SolriRelDataFile.this.getFile());
					}else if (name.equals("selected")){
						result = asked==BlashFactory.isSelected(SolriRelDataFile.this.getFile());
					}
					return result;
				}
			};
		}
		else
		if (adapter.equals(IWorkbenchAdapter.class)) {
			IWorkbenchAdapter superAdapter = (IWorkbenchAdapter)super.getAdapter(adapter);
			return new WorkbenchAdapterProxy(superAdapter) {
				public ImageDescriptor getImageDescriptor(final Object object) {
					return UiPlugin.getImageDescriptor("icons/dataFile.png");
				}
			};
		}
		else {
			return super.getAdapter(adapter);
		}
	}
}
