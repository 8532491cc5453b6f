/*
 * Preference page with a checkbox for using a custom directory and a path field whose button opens
 * a directory chooser. Both values live in the UI plugin's preference store under keys built from
 * ID. Pressing OK stores the field values and then also saves the plugin preferences.
 */
package de.solrirel.platform.ui.reportbrowser.preferences;

import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.localization.Messages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.StringButtonFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ReportBrowserServicesPreferencePage extends FieldEditorPreferencePage
implements IWorkbenchPreferencePage {

    public final static String ID = "de.solrirel.platform.ui.reportbrowser.preferences.ReportBrowserServicesPreferencePage"; //$NON-NLS-1$

    /**
     * Keys are prefixed with the page ID so they stay distinct from other entries in the shared
     * plugin store.
     */
    public final static String USE_CUSTOM_DIRECTORY = ID + ".useCustomDirectory"; //$NON-NLS-1$
    
    public final static String CUSTOM_DIRECTORY_PATH = ID + ".customDirectoryPath";
    
    public ReportBrowserServicesPreferencePage() {
        super(GRID);
        IPreferenceStore store = UiPlugin.getDefault().getPreferenceStore();
        setPreferenceStore(store);
    }

    protected void createFieldEditors() {
        addField(new BooleanFieldEditor(USE_CUSTOM_DIRECTORY, Messages.getString("ReportBrowserServicesPreferencePage.UseCustomDirectoryLabel"), getFieldEditorParent())); //$NON-NLS-1$
        addField(new StringButtonFieldEditor(CUSTOM_DIRECTORY_PATH, Messages.getString("ReportBrowserServicesPreferencePage.DirectoryLabel"), getFieldEditorParent()) {
		// Returning null when the dialog is cancelled leaves the field's current value unchanged.
		protected String changePressed() {
		    DirectoryDialog dd = new DirectoryDialog(getFieldEditorParent().getShell(), SWT.NONE);
		    String directoryName = dd.open();
		    return directoryName;
		}
        });

    }

    public void init(IWorkbench pWorkbench) {
    }

    public boolean performOk() {
        // super.performOk writes the field editors into the store first, and only after that does
        // savePluginPreferences persist the store, so this order matters.
        boolean result = super.performOk();
        UiPlugin.getDefault().savePluginPreferences();
        return result;
    }
}
