/*
 * Seeds default-scope preference values when the preference service asks for them, so they apply
 * only until a user stores a value of their own. One default goes into the workbench's own
 * "org.eclipse.ui" node. All others go into the node named by this plug-in's bundle symbolic name,
 * which the preference pages in this package read and edit. Several keys are repeated as literals
 * elsewhere, such as the minimum-memory key that SystemSettingsPreferencePage edits, so a key must
 * be changed in both places at once.
 */
package de.solrirel.platform.ui.preferencepages;

import de.solrirel.platform.ui.UiPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class Initializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		// move presp to the right side in newly created workbenchwindows
		IEclipsePreferences defaultOrgEclipseUiPreferences = new DefaultScope().getNode("org.eclipse.ui"); //$NON-NLS-1$
		// Written to the default scope, so a value the user has saved for this key still wins.
		defaultOrgEclipseUiPreferences.put("DOCK_PERSPECTIVE_BAR", "topRight"); //$NON-NLS-1$ //$NON-NLS-2$

		// defaults
		IEclipsePreferences defaultSolriRelPreferences = new DefaultScope().getNode(UiPlugin.getDefault().getBundle().getSymbolicName());
		
		defaultSolriRelPreferences.putBoolean("SHOW_WORKSPACE_SELECTION_DIALOG", true);
		
		// These keys come from the PathModelEditorPreferencePage constants, so the editor page and
		// these defaults always name the same entries.
		defaultSolriRelPreferences.putBoolean(PathModelEditorPreferencePage.SWITCH_TO_SELECTION_TOOL_AFTER_INSERT,
				false);
		
		defaultSolriRelPreferences.putBoolean(PathModelEditorPreferencePage.SORT_INDICATORS_IN_ALPHABETIC_ORDER, true);
		defaultSolriRelPreferences.putInt(PathModelEditorPreferencePage.SPACE_BETWEEN_MVS, 10);
		defaultSolriRelPreferences.putInt(PathModelEditorPreferencePage.SPACE_BETWEEN_MVS_AND_LVS, 60);

		// excel report preferences
		defaultSolriRelPreferences.putBoolean("de.solrirel.platform.ui.reportbrowser.excel.preferences.ExcelReportPreferencePage.useCustomTemplate", false);
		
		//reportBrowser service directory preference
		defaultSolriRelPreferences.putBoolean("de.solrirel.platform.ui.reportbrowser.preferences.ReportBrowserServicesPreferencePage.useCustomDirectory", false);

		// minimum system memory for this application
		defaultSolriRelPreferences.putInt("de.solrirel.pref.system.minMemory", 20000);
		
		// missing value algorithm settings
		defaultSolriRelPreferences.putDouble("de.solrirel.missingvalues.algorithms.RowSelectionProcessor.rowBasedLower", 30.0);
		defaultSolriRelPreferences.putDouble("de.solrirel.missingvalues.algorithms.RowSelectionProcessor.rowBasedUpper", 70.0);
		defaultSolriRelPreferences.putDouble("de.solrirel.missingvalues.algorithms.BasicErProcessorbasicERRange", 0.0);
		
		// the report parts shown directly, separated by ":::"
		final String s = ":::"; //$NON-NLS-1$
		// Eight class names are joined by seven separators, with no leading or trailing ":::".
		// With two names "A" and "B", the result would be "A:::B".
		final String directPartProxysDefaultValueString = "de.solrirel.bootstrapping.reportparts.OuterModelSignificanceLevelPart" +
						s + "de.solrirel.pls.reportparts.LatentVariableRSquarePart" + 
						s + "de.solrirel.algorithms.blindfolding.reportParts.QSquareRedundancyForLvsPart" +
						s + "de.solrirel.algorithms.blindfolding.reportParts.QSquareCommunalityForLvsPart" +
						s + "de.solrirel.fimix.parts.PathCoefficients" +
						s + "de.solrirel.pls.reportparts.internal.InnerWeightsPart" +
						s + "de.solrirel.pls.reportparts.internal.OuterModelPart" +
						s + "de.solrirel.bootstrapping.reportparts.InnerModelSignificanceLevelPart";
		defaultSolriRelPreferences.put("UiProperties.partProxy.direct", directPartProxysDefaultValueString);
		// Starts empty, unlike the direct list above.
		defaultSolriRelPreferences.put("UiProperties.partProxy.tooltip", "");
	}
}
