/*
 * Collects whether imported data contains missing values, and which number marks them, through a
 * check box and a text field on a wizard page. The SWT listeners write user input straight into
 * two fields, and getDataFilePersistentProperties turns those fields into string properties for
 * the data file. Until the user edits anything, the page reports no missing values and a marker of
 * -1.
 */
package de.solrirel.missingvalues.wizards;

import de.solrirel.platform.ui.helpers.LayoutHelper;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.platform.ui.wizards.internal.IDataImportWizardPage;

import java.util.HashMap;

import org.eclipse.core.runtime.QualifiedName;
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

public class MissingValueWizardPage extends WizardPage  implements IDataImportWizardPage{

	private boolean _hasMissingValues;
	private double _missingValueMarker;
	
	private static final String MISSING_VALUE_PROPERTY_PAGE_ID = "de.solrirel.missingvalues.preferences.MissingValuesPropertyPage";	
	

	
	/**
	 * Both keys share the property page id as qualifier, so they differ only by their local name.
	 */
	public static QualifiedName CONTAINS_MISSING_VALUE = new QualifiedName (MISSING_VALUE_PROPERTY_PAGE_ID, "containMissingValue");

	public static QualifiedName MISSING_VALUE_PROP = new QualifiedName (MISSING_VALUE_PROPERTY_PAGE_ID, "missingValue");

	
	
	public MissingValueWizardPage() {
		super("MissingValuePage");
		setDescription(Messages
						.getString("MissingValueWizardPage.WIZARD_DESCRIPTION"));
		
		_hasMissingValues = false;
		_missingValueMarker = -1;		
	}
	
	/**
	 * Values are the fields as text, for example a checked box and input "999" give "true" and
	 * "999.0". The marker is stored even when the box is unchecked.
	 */
	public HashMap<QualifiedName, String> getDataFilePersistentProperties() {
		HashMap<QualifiedName, String> result = new HashMap<QualifiedName, String>();
		result.put(CONTAINS_MISSING_VALUE , String.valueOf(_hasMissingValues));

		result.put(MISSING_VALUE_PROP, String.valueOf(_missingValueMarker));
		
		return result;
	}
	
	@Override
	public void createControl(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(LayoutHelper.createGridLayout(2, 10, 10, 10, false));

		final Button checkBox = new Button(composite, SWT.CHECK);
		checkBox
				.setText(Messages
						.getString("MissingValueWizardPage.CONTAINS_MISSING_VALUES"));
		// Label and text field start out enabled or disabled to match the check box state.
		checkBox.setSelection(_hasMissingValues);
		checkBox.setLayoutData(LayoutHelper.createGridData(2));

		final Label missingValueLabel= 
			LayoutHelper.createLabel(composite, 
					Messages.getString("MissingValueWizardPage.MISSING_VALUES"));
		missingValueLabel.setEnabled(_hasMissingValues);
		
		final Text missingValueText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		missingValueText.setLayoutData(LayoutHelper
				.createGridDataForHorizontalFillingCell());
		missingValueText.setText(String.valueOf(_missingValueMarker));

		missingValueText.setEnabled(_hasMissingValues);
		missingValueText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Each edit reparses the whole text, so "abc" or an empty field sets the marker
				// back to -1 rather than keeping the last valid number.
				try{
					_missingValueMarker = Double.parseDouble(
						missingValueText.getText());					
				}catch (NumberFormatException ex){
					_missingValueMarker = -1;
				}
			}
		});
		checkBox.addSelectionListener(new SelectionAdapter(){

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Checking the box enables the marker input, and unchecking disables it without
				// clearing the marker.
				_hasMissingValues = checkBox.getSelection();
				missingValueLabel.setEnabled(_hasMissingValues);
				missingValueText.setEnabled(_hasMissingValues);
			}
		});
		setControl(composite);
	}

}
