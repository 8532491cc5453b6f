/*
 * Lets the user edit the minimum-memory value whose default of 20000 Initializer seeds, shown as a
 * single integer field with a highlighted note beneath it. The store is bound in the constructor
 * so the field loads its value from it. On OK, the field is written back and the plug-in
 * preferences are then saved.
 */
package de.solrirel.platform.ui.preferencepages;

import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.helpers.LayoutHelper;
import de.solrirel.platform.ui.localization.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SystemSettingsPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public SystemSettingsPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		IPreferenceStore store = UiPlugin.getDefault().getPreferenceStore();
		setPreferenceStore(store);
	}

	@Override
	protected void createFieldEditors() {
		// This literal must match the key used in Initializer, so that the field and its default
		// refer to one entry.
		addField(new IntegerFieldEditor("de.solrirel.pref.system.minMemory",
				Messages.getString("SystemSettingsPreferencePage.MIN_MEMORY_TEXT"), getFieldEditorParent()));
		Label l = LayoutHelper.createImportantNoteLabel(getFieldEditorParent(),
				Messages.getString("SystemSettingsPreferencePage.MIN_MEMORY_WARNING"));
		l.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell());
	}

	public void init(IWorkbench workbench) {
	}

	@Override
	public boolean performOk() {
		boolean result = super.performOk();
		UiPlugin.getDefault().savePluginPreferences();
		return result;
	}
}
