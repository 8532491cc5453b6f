/*
 * Creates a new project in three steps: a project-name page, a data-file page and the contributed
 * import pages. performFinish creates the project, then a model file named after it, then, if
 * import was chosen, imports the selected file. The import uses properties merged from the
 * contributed pages. Each step runs only if the previous one succeeded.
 */
package de.solrirel.platform.ui.wizards.internal;

import de.solrirel.core.resources.BlashFactory;
import de.solrirel.platform.ui.localization.Messages;

import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewProjectWizard extends Wizard implements INewWizard {
	
	private NewProjectMainPage _mainPage = new NewProjectMainPage("NewProjectMainPage", Messages.getString("NewProjectWizard.WIZARD_TITLE"), null);
	private DataImportMainPage _dataImportMainPage = new DataImportMainPage();
	/**
	 * Field initialisers run at construction, so every page exists before addPages adds it.
	 */
	private List<IDataImportWizardPage> _contributedImportPages = WizardPagesFactory.createImportWizardPages();
	
	private IWorkbench _workbench;

	@Override
	public boolean performFinish() {
		boolean success=false;
		IProject newProject=null;
		
		String projectName=_mainPage.getProjectName();
		if (projectName != null && projectName.length()>0) {
			newProject=BlashFactory.createSolriRelProject(projectName);
			// The project counts as created only if it exists and is open.
			success = (newProject != null && newProject.exists() && newProject.isOpen());
		}
		
		// create model file
		if (success) {
			IFile modelFile=BlashFactory.createModelFile(newProject, projectName);	
			success=modelFile.exists();
		} 
			
		//On Success: Data Import possible
		if (success && _mainPage.isImportingData()) {
			if (success) {			    
			    success = importData(newProject);
			}
		}	
		
		return success;
	}
	
	private boolean importData(IProject project) {
        String _fileName = _dataImportMainPage.getSelectedFileName();
        HashMap<QualifiedName, String> properties = new HashMap<QualifiedName, String>();
        for(IDataImportWizardPage page : _contributedImportPages) {
        	// Pages are merged in list order, so a later page replaces an earlier page's value for
        	// the same key.
        	properties.putAll(page.getDataFilePersistentProperties());
        }
        
        IFile file = BlashFactory.importDataFile(project, _fileName, properties);
        return (file.exists());
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		_workbench = workbench;
	}

	@Override
	public void addPages() {
		super.addPages();

		addPage(_mainPage);
		addPage(_dataImportMainPage);
		
		// add contributed import pages
		for(IDataImportWizardPage page : _contributedImportPages) {
			addPage(page);
		}
	}

	@Override
	public boolean canFinish() {
		// Replaces the default rule, which requires every page to be complete. For example, with
		// import off, an empty data page does not block Finish; the contributed pages are never
		// checked.
		boolean importingOk = (!_mainPage.isImportingData() || (_mainPage.isImportingData() && _dataImportMainPage.isPageComplete()));
		if ((_mainPage.isPageComplete()) && (importingOk)) {
			return true;
		}
		return false;
	}


}
