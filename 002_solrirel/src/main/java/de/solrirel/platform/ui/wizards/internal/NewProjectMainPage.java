/*
 * Collects the name for a new project and whether data should be imported with it. Each edit of
 * the name trims it into _projectName and asks BlashFactory.checkExistsOrIsInValid about it; the
 * error label follows that answer. fireChange then sets completeness, which also requires a
 * non-empty name. The checkbox updates _importingData and re-runs fireChange. The wizard reads
 * both values through the getters.
 */
package de.solrirel.platform.ui.wizards.internal;

import de.solrirel.core.resources.BlashFactory;
import de.solrirel.platform.ui.helpers.LayoutHelper;
import de.solrirel.platform.ui.localization.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NewProjectMainPage extends WizardPage {

	protected String _projectName;
	protected boolean _importingData;
	
	public NewProjectMainPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		_projectName="";
		// Import is on by default, and the checkbox is initialised from this value.
		_importingData=true;
		// The page stays incomplete until the first edit of the name.
		setPageComplete(false);
		
		setDescription(Messages.getString("NewProjectMainPage.WIZARD_DESCRIPTION"));
	}
	
	public String getProjectName() {
		return _projectName;
	}

	public boolean isImportingData() {
		return _importingData;
	}	

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(LayoutHelper.createGridLayout(2, 10, 10, 10, false));

		// label
		LayoutHelper.createLabel(composite, Messages.getString("NewProjectMainPage.PROJECT_NAME"));

		// line 1
		final Text nameTextControl = new Text(composite, SWT.BORDER | SWT.SINGLE);
		nameTextControl.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell());
				
		// line 2.1
		LayoutHelper.createLabel(composite, "");
		
		// line 2.2
		final Label errorLabel = LayoutHelper.createErrorLabel(composite, Messages.getString("NewProjectMainPage.PROJECTNAME_EXISTS_OR_INVALID"));
		errorLabel.setVisible(false);
		errorLabel.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell(30));
		
		nameTextControl.addModifyListener(new ModifyListener() {			
			@Override
			public void modifyText(ModifyEvent event) {
				// Trimmed so that surrounding spaces don't count, for example "  abc " is checked
				// as "abc".
				_projectName = nameTextControl.getText().trim();
				boolean exists=BlashFactory.checkExistsOrIsInValid(_projectName);
				// The final completion state is set by fireChange below, which adds the non-empty
				// rule; an empty name keeps the page incomplete whatever the check returns.
				setPageComplete(!exists);
				
				errorLabel.setVisible(exists);
				
				fireChange();
			}
		});

		// line 3.1
		LayoutHelper.createLabel(composite, Messages.getString("NewProjectMainPage.IMPORT_DATA"));
		
		// line 3.2
		final Button importingDataButton = new Button(composite, SWT.CHECK);
		importingDataButton.setSelection(_importingData);

		importingDataButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				_importingData = (importingDataButton.getSelection());
				// Toggling the box leaves the name unchanged but still re-runs the completion
				// check. Calling setPageComplete on the current page refreshes the wizard buttons,
				// and the wizard's canFinish depends on this flag.
				fireChange();
			}
		});
		
		setControl(composite);
	}
	
	/**
	 * Complete only when the name is non-empty, valid and no project of that name exists in the
	 * workspace root.
	 */
	protected void fireChange() {
		boolean complete =  ((_projectName != null) && (_projectName.trim().length() > 0)
				&& !BlashFactory.checkExistsOrIsInValid(_projectName));
		setPageComplete(complete);
	}

}
