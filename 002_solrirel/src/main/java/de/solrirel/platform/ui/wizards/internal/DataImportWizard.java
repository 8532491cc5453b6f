/*
 * Imports a data file into the project given at construction. The main page supplies the file name
 * and each contributed page supplies persistent properties. On finish these properties are merged
 * into one map and passed with the file name to BlashFactory.importDataFile.
 */
package de.solrirel.platform.ui.wizards.internal;

import de.solrirel.core.resources.BlashFactory;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.localization.Messages;

import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.wizard.Wizard;

public class DataImportWizard extends Wizard {

	private IProject _project;
	private DataImportMainPage _mainPage;
	private List<IDataImportWizardPage> _contributedImportPages;

	public DataImportWizard(IProject project) {
		_project = project;

		setDefaultPageImageDescriptor(UiPlugin.getImageDescriptor("icons/dataimportwizard.png"));

		_mainPage = new DataImportMainPage();
		_mainPage.setTitle(Messages.getString("DataImportWizard.DATA_IMPORT_TITLE"));

		_contributedImportPages = WizardPagesFactory.createImportWizardPages();
	}

	@Override
	public boolean performFinish() {
        String _fileName = _mainPage.getSelectedFileName();
        HashMap<QualifiedName, String> properties = new HashMap<QualifiedName, String>();
        // Pages are merged in list order, so if two pages use the same QualifiedName, the later
        // page's value replaces the earlier one.
        for(IDataImportWizardPage page : _contributedImportPages) {
        	properties.putAll(page.getDataFilePersistentProperties());
        }
        
        IFile file = BlashFactory.importDataFile(_project, _fileName, properties);
        // Success depends only on whether the returned file exists in the workspace.
        return (file.exists());
	}

	@Override
	public void addPages() {
		super.addPages();

		// The main page is added first, so the file choice comes before the contributed pages,
		// which follow in factory order.
		addPage(_mainPage);

		for(IDataImportWizardPage page : _contributedImportPages) {
			addPage(page);
		}
	}
}
