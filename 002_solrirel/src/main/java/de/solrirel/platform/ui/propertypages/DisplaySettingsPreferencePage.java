/*
 * A grid-layout workbench preference page that edits two report-part list settings in the UI
 * plugin's preference store. One list is for parts shown directly and one is for parts shown in a
 * tooltip. The superclass loads and stores the field editors added here, and saving the plugin
 * preferences on OK persists the values.
 */
package de.solrirel.platform.ui.propertypages;

import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.platform.ui.propertypages.internal.ReportPartListEditor;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DisplaySettingsPreferencePage extends
        FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    public DisplaySettingsPreferencePage() {
        super(FieldEditorPreferencePage.GRID);
        IPreferenceStore store = UiPlugin.getDefault().getPreferenceStore();
        // The store is bound in the constructor so it is already in place when the superclass
        // later creates and initializes the field editors.
        setPreferenceStore(store);
    }

    protected void createFieldEditors() {
        // Each editor is keyed by its preference name, so the two lists are stored independently
        // under distinct keys.
        addField(new ReportPartListEditor("UiProperties.partProxy.direct",
                Messages.getString("DisplaySettingsPreferencePage.DISPLAY_DIRECTLY"), //$NON-NLS-1$
                getFieldEditorParent()));

        addField(new ReportPartListEditor("UiProperties.partProxy.tooltip",
                Messages.getString("DisplaySettingsPreferencePage.DISPLAY_TOOLTIP"), //$NON-NLS-1$ 
                getFieldEditorParent()));
    }

    public void init(IWorkbench workbench) {
    }

    /**
     * Lets the superclass commit the field editors, then persists the plugin preferences.
     */
    public boolean performOk() {
        boolean result = super.performOk();
        UiPlugin.getDefault().savePluginPreferences();
        return result;
    }

}
