/*
 * Builds a page with a path field and a Browse button for choosing a project archive. The field's
 * modify listener stores the text and marks the page complete only when the text names an existing
 * file. Browse fills the field, so both routes go through that check. The wizard reads the path
 * through getSelectedFileName.
 */
package de.solrirel.platform.ui.wizards.internal;

import de.solrirel.platform.ui.helpers.LayoutHelper;
import de.solrirel.platform.ui.localization.Messages;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

public class ProjectImportMainPage extends WizardPage {
	private FileDialog _fileDialog;
	private String _selectedFileName;

	public ProjectImportMainPage() {
		// Delegates with an empty page name.
		this("");		//$NON-NLS-1$
	}
	
	public ProjectImportMainPage(String pageName) {
		super(pageName);
		setDescription(Messages.getString("ProjectImportMainPage.IMPORT_PROJECT_DESCRIPTION")); // NLS-1$
		_selectedFileName = null;
		// The page stays incomplete until the field names an existing file.
		setPageComplete(false);
	}

	public String getSelectedFileName() {
		// Returns the last text entered even when it is not a file, and null before any edit.
		return _selectedFileName;
	}

	
	public void createControl(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(LayoutHelper.createGridLayout(2, 10, 10, 10, false));
		final Text t = new Text(c, SWT.BORDER);
		t.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				_selectedFileName = t.getText();
				// Re-checked on every edit: the path must name an existing file, not a directory.
				setPageComplete(_selectedFileName != null && new File(_selectedFileName).isFile());
			}
		});
		Button b = new Button(c, SWT.NULL);
		// The file dialog is created lazily on the first button release and reused afterwards.
		b.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				if (_fileDialog == null) {
					createFileDialog();
				}
				String s = _fileDialog.open();
				// A cancelled dialog returns null, which clears the field to "" and marks the page
				// incomplete again.
				t.setText(s != null ? s : "");		//$NON-NLS-1$
			}
		
		});
		b.setText(Messages.getString("ProjectImportMainPage.BROWSE")); // NLS-1$
		t.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell());
		b.setLayoutData(new GridData());
		setControl(c);
	}

	private void createFileDialog() {
		// Only "*.splsp" files are listed, which matches the names the export wizard writes.
		String[] filterExtensions = {"*.splsp"};		 // NLS-1$
		String[] filterNames  = {Messages.getString("ProjectImportMainPage.PROJECT_FILES_DESCRIPTION")};			 // NLS-1$
		_fileDialog = new FileDialog(getShell(), SWT.SINGLE);	
		_fileDialog.setFilterExtensions(filterExtensions);
		_fileDialog.setFilterNames(filterNames);		
	}
}
