package de.solrirel.missingvalues.preferences;

import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.helpers.LayoutHelper;
import de.solrirel.platform.ui.jface.preference.DoubleFieldEditor;
import de.solrirel.platform.ui.localization.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for the missing value algorithms
 */
public class MissingValueAlgorithmsPreferencePage extends FieldEditorPreferencePage 
                             implements IWorkbenchPreferencePage {
	
	/**
	 * Constructor
	 */
	public MissingValueAlgorithmsPreferencePage() {
		// GRID puts each field editor's label and control in two columns, which is why the section
		// headings below span 2.
		super(GRID);
		// Values are read from and written to the UiPlugin store, so code reading these keys must
		// use that same store.
		IPreferenceStore preferenceStore = UiPlugin.getDefault().getPreferenceStore();
		setPreferenceStore(preferenceStore);		
		
	}
	
	/**
	 * Creates the properties for the missing value algorithms
	 */
	@Override
    protected void createFieldEditors() {
		
		//---- RowSelectionProcessor
		
		Label label = LayoutHelper.createLabel(getFieldEditorParent(), 
				  Messages.getString("MissingValueAlgorithmsPreferencePage.LABEL.ROW_SELECTION_ALGORITHM_SETTINGS"));
		GridData data = new GridData();
		// The heading spans both grid columns so it sits above its fields instead of taking the
		// label column.
		data.horizontalSpan = 2;
		label.setLayoutData(data);
		String tmp;
		
		//Register field RowBased_Lower and validate input through "DoubleFieldEditor"
		 tmp = "de.solrirel.missingvalues.algorithms.RowSelectionProcessor.rowBasedLower";
		    // Bounds 0 and 50.0 here, 50.0 and 100.0 for the upper field, so the two ranges share
		    // only 50.
		    addField(new DoubleFieldEditor(tmp,
		    	    Messages.getString("MissingValueProperties.ROWBASED_LOWERBOUND"),
		    	    getFieldEditorParent(), 0, 50.0));
		 
		
		//Register field RowBased_Upper and validate input through "DoubleFieldEditor"
		    tmp = "de.solrirel.missingvalues.algorithms.RowSelectionProcessor.rowBasedUpper";
		    addField(new DoubleFieldEditor(tmp,
		    	    Messages.getString("MissingValueProperties.ROWBASED_UPPERBOUND"),
		    	    getFieldEditorParent(), 50.0, 100.0));		
		    
		    
		  //---- BasicErProcessor
			
			label = LayoutHelper.createLabel(getFieldEditorParent(), 
					  Messages.getString("MissingValueAlgorithmsPreferencePage.LABEL.BASIC_ER_ALGORITHM_SETTINGS"));
			data = new GridData();
			data.horizontalSpan = 2;
			label.setLayoutData(data);
			
			//Register field BasicEr range and validate input through "DoubleFieldEditor"
			 tmp = "de.solrirel.missingvalues.algorithms.BasicErProcessorbasicERRange";
			    addField(new DoubleFieldEditor(tmp,
			    	    Messages.getString("MissingValueProperties.BASIC_ER_RANGE"),
			    	    getFieldEditorParent(), 0, 100));
		 
		
		
	}	
	
	/**
	 * Empty init() method
	 */
	public void init(IWorkbench workbench) {
	}
	
	/**
	 * 
	 * Stores the field values, then saves the plugin preferences
	 */
	@Override
    public boolean performOk()
	{
		boolean result = super.performOk();
		UiPlugin.getDefault().savePluginPreferences();
		return result;
	}
}
