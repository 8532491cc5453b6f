/*
 * Collects the import wizard pages contributed to the named extension point. It instantiates each
 * configuration element's "class" attribute, gives the page a common title and returns the pages
 * in registry order. An element whose instantiation throws CoreException is logged and skipped, so
 * the list may be shorter than the number of contributions, or empty.
 */
package de.solrirel.platform.ui.wizards.internal;

import de.solrirel.core.CorePlugin;
import de.solrirel.core.common.helpers.LogHelper;
import de.solrirel.platform.ui.localization.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class WizardPagesFactory {
	
	public static List<IDataImportWizardPage> createImportWizardPages() {
		List<IDataImportWizardPage> result = new ArrayList<IDataImportWizardPage>();
		IExtensionRegistry extReg = Platform.getExtensionRegistry();
		String id = "de.solrirel.platform.core.dataImportWizardPages"; //$NON-NLS-1$
		IConfigurationElement[] confElements = extReg.getConfigurationElementsFor(id);
		for (int i = 0; i < confElements.length; ++i) {
			try {
							// The cast is unchecked, so a contributed class that does not
							// implement IDataImportWizardPage throws ClassCastException, which
							// this catch block does not handle.
							IDataImportWizardPage page = (IDataImportWizardPage)confElements[i].createExecutableExtension("class");		//$NON-NLS-1$
						    page.setTitle(Messages.getString("WizardPagesFactory.IMPORT_ASSISTANT_TITLE"));
							result.add(page);
			} catch (CoreException e) {
				LogHelper.logError(
						CorePlugin.getDefault().getLog(),
						"de.solrirel.platform.core", e);		//$NON-NLS-1$
			}
		}
		
		return result;
	}

}
