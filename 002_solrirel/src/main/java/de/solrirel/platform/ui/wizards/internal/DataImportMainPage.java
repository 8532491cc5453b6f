package de.solrirel.platform.ui.wizards.internal;

import de.solrirel.core.resources.datafileparsing.DataImportExtensionDescriptor;
import de.solrirel.core.resources.datafileparsing.DataImportRegistry;
import de.solrirel.platform.ui.helpers.LayoutHelper;
import de.solrirel.platform.ui.localization.Messages;

import java.io.File;
import java.util.Collection;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * <p>
 * A wizard page for selecting a data file.
 * </p>
 */
public class DataImportMainPage extends WizardPage {
	/**
	 * Built on the first button press, so the registry is read only then and its filters stay
	 * fixed for the page's lifetime.
	 */
	private FileDialog _fileDialog;
	private String _selectedFileName;

	/**
	 * Creates a new page with the default name.
	 */
	public DataImportMainPage() {
		this("DataImportPage");
	}

	/**
	 * Creates a new page with the given name.
	 * @param pageName The page's name
	 */
	public DataImportMainPage(String pageName) {
		super(pageName);
		
		setDescription(Messages.getString("DataImportMainPage.ENTER_DATA_SOURCE"));
		
		_selectedFileName = null;
		// The page stays incomplete until the text field names a file that exists.
		setPageComplete(false);
	}

	public String getSelectedFileName() {
		return _selectedFileName;
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(LayoutHelper.createGridLayout(3, 10, 10, 10, false));

		// line 1
		LayoutHelper.createLabel(composite, "");
		Label infoLabel = LayoutHelper.createImportantNoteLabel(composite, Messages.getString("DataImportMainPage.DATAFILE_TYPE_DESCRIPTION"));
		infoLabel.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell(30));

		// line 2
		LayoutHelper.createLabel(composite, "");

		// line 3.1
		LayoutHelper.createLabel(composite, Messages.getString("DataImportMainPage.FILE_NAME"));

		// line 3.2
		final Text dataFileNameTextControl = new Text(composite, SWT.BORDER | SWT.SINGLE);
		dataFileNameTextControl.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell());

		// line 3.3
		Button selectImportTypeButton = new Button(composite, SWT.NONE);
		selectImportTypeButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent event) {
				if (_fileDialog == null) {
					createFileDialog();
				}

				// open dialog and handle text input
				String selectedPath = _fileDialog.open();
				// A cancelled dialog returns null. The field is then cleared, which fires the
				// modify listener and marks the page incomplete.
				dataFileNameTextControl.setText((selectedPath != null) ? selectedPath : "");
			}
		});
		selectImportTypeButton.setText("...");
		
		// line 4
		LayoutHelper.createLabel(composite, "");
		
		// line 4.1
		final Label errorLabel = LayoutHelper.createErrorLabel(composite, Messages.getString("DataImportMainPage.DATAFILE_DOES_NOT_EXIST"));
		errorLabel.setVisible(false);
		errorLabel.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell(30));

		// line 5
		LayoutHelper.createLabel(composite, "");
		
		dataFileNameTextControl.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
				_selectedFileName = dataFileNameTextControl.getText();
				// File.isFile() is false for a directory, so a directory path leaves the page
				// incomplete.
				boolean dataFileExists = ((_selectedFileName != null) && (new File(_selectedFileName).isFile()));
				setPageComplete(dataFileExists);

				errorLabel.setVisible(!dataFileExists);
			}
		});
		setControl(composite);
	}
	
	/**
	 * Slot 0 holds a combined filter of every registered extension. Registered types fill slots
	 * 1..n in the registry's iteration order. For example, types csv and txt give "*.csv;*.txt;"
	 * in slot 0, then "*.csv" and "*.txt".
	 */
	private void createFileDialog() {
		Collection<DataImportExtensionDescriptor> descriptors = DataImportRegistry.getInstance().getFileFilters();
		
		int i = 0;
		String[] filterExtensions = new String[descriptors.size() + 1];
		String[] filterNames = new String[descriptors.size() + 1];	
		String allExtensions = "";
		for(DataImportExtensionDescriptor descriptor : descriptors) {
			filterExtensions[i + 1] = "*." + descriptor.getFileExtension();
			filterNames[i + 1] = descriptor.getName() + " (*." + descriptor.getFileExtension() + ")";
			allExtensions = allExtensions + filterExtensions[i + 1] + ";";
			i++;
		}
		
		// An option that allows to show all file extensions.
		filterExtensions[0] = allExtensions;
		filterNames[0] = Messages.getString("DataImportMainPage.DATA_FILES");
		
		// A single-selection dialog, since open() returns one path and that path is all the
		// text field keeps.
		_fileDialog = new FileDialog(getShell(), SWT.OPEN);		
		_fileDialog.setFilterExtensions(filterExtensions);
        _fileDialog.setFilterNames(filterNames);
	}
}
