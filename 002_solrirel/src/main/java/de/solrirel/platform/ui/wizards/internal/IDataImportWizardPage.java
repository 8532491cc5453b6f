/*
 * A wizard page that also supplies persistent properties, keyed by qualified name, to store with
 * an imported file.
 */
package de.solrirel.platform.ui.wizards.internal;

import java.util.HashMap;

import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.wizard.IWizardPage;

public interface IDataImportWizardPage extends IWizardPage {
	public HashMap<QualifiedName, String> getDataFilePersistentProperties();
}
