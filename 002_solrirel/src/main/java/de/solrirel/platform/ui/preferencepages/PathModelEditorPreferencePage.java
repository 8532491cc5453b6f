/*
 * Lets the user edit the four path model editor settings whose defaults Initializer seeds: two
 * booleans and two integers, each shown as a field editor bound to the plug-in's preference store.
 * The constructor binds that store before createFieldEditors runs, so each editor loads its
 * current value from it. On OK, the editors write their values back and the plug-in preferences
 * are then saved.
 */
package de.solrirel.platform.ui.preferencepages;

import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.localization.Messages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class PathModelEditorPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public static final String ID = "de.solrirel.platform.ui.preferencepages.PathModelEditorPreferencePage";

	/**
	 * Each key is ID plus a suffix, e.g. ID + ".spaceBetweenMvs". Renaming ID changes every key
	 * and strands values already saved.
	 */
	public static final String SWITCH_TO_SELECTION_TOOL_AFTER_INSERT = ID
			+ ".switchToSelectionToolAfterInsertOperation";

	public static final String SORT_INDICATORS_IN_ALPHABETIC_ORDER = ID
			+ ".sortIndicatorsInAlphabeticOrder";

	public static final String SPACE_BETWEEN_MVS = ID + ".spaceBetweenMvs";

	public static final String SPACE_BETWEEN_MVS_AND_LVS = ID + ".spaceBetweenMvsAndLvs";

	public PathModelEditorPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		IPreferenceStore store = UiPlugin.getDefault().getPreferenceStore();
		setPreferenceStore(store);
	}

	@Override
	protected void createFieldEditors() {
		addField(new BooleanFieldEditor(SWITCH_TO_SELECTION_TOOL_AFTER_INSERT,
				Messages.getString("PathModelEditorPreferencePage.SwitchToSelectionToolOption"),
				getFieldEditorParent()));
		addField(new BooleanFieldEditor(SORT_INDICATORS_IN_ALPHABETIC_ORDER,
				Messages.getString("PathModelEditorPreferencePage.SortIndicatorsOption"), getFieldEditorParent()));
		// IntegerFieldEditor rejects text that is not an integer, so only whole numbers reach the
		// store.
		addField(new IntegerFieldEditor(SPACE_BETWEEN_MVS,
				Messages.getString("PathModelEditorPreferencePage.SpaceBetweenIndicatorsOption"),
				getFieldEditorParent()));
		addField(new IntegerFieldEditor(SPACE_BETWEEN_MVS_AND_LVS,
				Messages.getString("PathModelEditorPreferencePage.SpaceBetweenIndicatorsAndConstructsOption"),
				getFieldEditorParent()));
	}

	public void init(IWorkbench workbench) {
		// nothing to do
	}

	@Override
	public boolean performOk() {
		// super.performOk first stores the field editor values, and saving afterwards persists
		// them. The reverse order would save the old values.
		boolean result = super.performOk();
		UiPlugin.getDefault().savePluginPreferences();
		return result;
	}
}
