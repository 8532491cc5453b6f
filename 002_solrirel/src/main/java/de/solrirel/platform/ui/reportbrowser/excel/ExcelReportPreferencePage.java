/*
 * Preference page storing two values in the plugin's preference store: a checkbox for using a
 * custom template and a path field whose button opens a file dialog filtered to .xls files.
 * ExcelReportBrowserService.getTemplate reads both keys. Pressing OK also saves the plugin
 * preferences so the values persist.
 */
package de.solrirel.platform.ui.reportbrowser.excel;

import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.localization.Messages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.StringButtonFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ExcelReportPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    /**
     * Used as the prefix of both preference keys, keeping them distinct from other keys in the
     * shared store.
     */
    public static final String ID = "de.solrirel.platform.ui.reportbrowser.excel.preferences.ExcelReportPreferencePage";

    public static final String USE_CUSTOM_TEMPLATE = ID + ".useCustomTemplate";

    public static final String CUSTOM_TEMPLATE_PATH = ID + ".customTemplatePath";




    public ExcelReportPreferencePage() {
        super(GRID);

        IPreferenceStore store = UiPlugin.getDefault().getPreferenceStore();
        // Field editors load and store through this store, the same one getTemplate reads.
        setPreferenceStore(store);
    }



    protected void createFieldEditors() {

        //use default template or custom template?
        addField(new BooleanFieldEditor(USE_CUSTOM_TEMPLATE,
                Messages.getString("ExcelReportPreferencePage.UseCustomTemplateOption0"),
                getFieldEditorParent()));


        //path of custom template file
        addField(new StringButtonFieldEditor(CUSTOM_TEMPLATE_PATH,
                Messages.getString("ExcelReportPreferencePage.UseCustomTemplateOptionTemplateFileSetting"),
                getFieldEditorParent()) {

            // The returned path becomes the field's value; when the dialog is cancelled, open
            // returns null and the field keeps its previous value.
            protected String changePressed() {

                FileDialog fd = new FileDialog(getFieldEditorParent().getShell(), SWT.OPEN);
                
                //set filter
                fd.setFilterExtensions(new String[] { "*.xls"});
                fd.setFilterNames(new String[] { Messages.getString("ExcelReportPreferencePage.UseCustomTemplateOptionExcelFileFilterName") });

                //open file dialog and return path
                String filePath = fd.open();
                return filePath; 
            }


        });

    }

	public void init(IWorkbench workbench) {
	}

	public boolean performOk() {

        // The superclass stores the field editor values into the preference store, and the
        // following save writes them out.
        boolean result = super.performOk();
        UiPlugin.getDefault().savePluginPreferences();

		return result;
	}

}
