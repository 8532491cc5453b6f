/*
 * Puts three labelled text fields on an algorithm wizard page, for segments, abort criterion and
 * maximum iterations, each filled from a "Fimix" dialog-settings section. It falls back to 3, 1e-4
 * and 200 when a stored value cannot be read. Each shown value is also written into the shared
 * temporaryProperties map. determineErrorMessage reads the fields, checks them and copies valid
 * values into that map, and saveDialogSettings persists the map's values back to the section.
 * contributeControls must run first, since it creates the fields and seeds the map that both other
 * methods read.
 */
package de.solrirel.algorithms.fimix.ui.internal;

import de.solrirel.algorithms.fimix.ui.Messages;
import de.solrirel.fimix.FimixSettingsEnum;
import de.solrirel.platform.ui.IExecutionContext;
import de.solrirel.platform.ui.helpers.LayoutHelper;
import de.solrirel.platform.ui.wizards.IAlgorithmWizardContribution;
import de.solrirel.platform.ui.wizards.internal.IAlgorithmWizardListenerCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class FimixAlgorithmWizardContribution implements IAlgorithmWizardContribution {

	private static final String FIMIX_SETTINGS_SECTION = "Fimix";
	
	/**
	 * Null until contributeControls creates them; determineErrorMessage dereferences all three.
	 */
	private Text _segmentsText;
	private Text _abortCriterionText;
	private Text _maxIterationsText;
	
	@Override
	public void contributeControls(Composite parent, HashMap<String, Object> temporaryProperties, WizardPage wizardPage, IDialogSettings dialogSettings, IExecutionContext executionProvider, IAlgorithmWizardListenerCollection listeners) {
		// Gets or creates the section, so the reads below and the writes in saveDialogSettings
		// always have a section to use.
		IDialogSettings section = dialogSettings.getSection(FIMIX_SETTINGS_SECTION);
		if (section == null) {
			section = dialogSettings.addNewSection(FIMIX_SETTINGS_SECTION);
		}
		
		Label l = LayoutHelper.createLabel(parent, Messages.getString("FimixAlgorithmWizardContribution.LABEL.SEGMENTS"));
		l.setLayoutData(LayoutHelper.createGridDataForFillingCell());
		_segmentsText = new Text(parent, SWT.BORDER);
		_segmentsText.setLayoutData(LayoutHelper.createGridDataForFillingCell());
		// Any exception from reading the setting, such as a missing or unparseable entry, is
		// swallowed, so this default stays.
		int segments = 3;
		try {
			segments = section.getInt(FimixSettingsEnum.FIMIX_SEGMENTS.name());
		}
		catch (Exception ex) {}
		_segmentsText.setText((new StringBuilder()).append(segments).toString());
		// Seeding the map here lets saveDialogSettings find a value even if validation never ran;
		// without it get would return null and toString would throw.
		temporaryProperties.put(FimixSettingsEnum.FIMIX_SEGMENTS.name(), segments);
		
		l = LayoutHelper.createLabel(parent, Messages.getString("FimixAlgorithmWizardContribution.LABEL.ABORT_CRITERION"));
		l.setLayoutData(LayoutHelper.createGridDataForFillingCell());
		_abortCriterionText = new Text(parent, SWT.BORDER);
		_abortCriterionText.setLayoutData(LayoutHelper.createGridDataForFillingCell());
		double abortCriterion = 1e-4;
		try {
			abortCriterion = section.getDouble(FimixSettingsEnum.FIMIX_ABORT_CRITERION.name());
		}
		catch (Exception ex) {}
		_abortCriterionText.setText((new StringBuilder()).append(abortCriterion).toString());
		temporaryProperties.put(FimixSettingsEnum.FIMIX_ABORT_CRITERION.name(), abortCriterion);
		
		l = LayoutHelper.createLabel(parent, Messages.getString("FimixAlgorithmWizardContribution.LABEL.MAX_ITERATIONS"));
		l.setLayoutData(LayoutHelper.createGridDataForFillingCell());
		_maxIterationsText = new Text(parent, SWT.BORDER);
		_maxIterationsText.setLayoutData(LayoutHelper.createGridDataForFillingCell());
		int maxIt = 200;
		try {
			maxIt = section.getInt(FimixSettingsEnum.FIMIX_MAX_ITERATIONS.name());
		}
		catch (Exception ex) {}
		_maxIterationsText.setText((new StringBuilder()).append(maxIt).toString());
		temporaryProperties.put(FimixSettingsEnum.FIMIX_MAX_ITERATIONS.name(), maxIt);
		
		// Listeners are attached only after the fields are filled, so the initial setText calls do
		// not notify them.
		_segmentsText.addModifyListener(listeners.getModifyListener());
		_abortCriterionText.addModifyListener(listeners.getModifyListener());
		_maxIterationsText.addModifyListener(listeners.getModifyListener());
	}

	@Override
	public void saveDialogSettings(IDialogSettings dialogSettings, HashMap<String, Object> temporaryProperties) {
		IDialogSettings section = dialogSettings.getSection(FIMIX_SETTINGS_SECTION);
		if (section == null) {
			section = dialogSettings.addNewSection(FIMIX_SETTINGS_SECTION);
		}
		
		// Values come from the map, not the widgets, so a field that failed validation keeps its
		// last accepted or initial value when saved.
		section.put(FimixSettingsEnum.FIMIX_SEGMENTS.name(), temporaryProperties.get(FimixSettingsEnum.FIMIX_SEGMENTS.name()).toString());
		section.put(FimixSettingsEnum.FIMIX_ABORT_CRITERION.name(), temporaryProperties.get(FimixSettingsEnum.FIMIX_ABORT_CRITERION.name()).toString());
		section.put(FimixSettingsEnum.FIMIX_MAX_ITERATIONS.name(), temporaryProperties.get(FimixSettingsEnum.FIMIX_MAX_ITERATIONS.name()).toString());
	}

	/**
	 * Each field is checked on its own, with text that does not parse giving a WRONG_ message and
	 * an out-of-range number an INVALID_ message. Only valid values replace the map entry, and an
	 * empty list means every field passed.
	 */
	@Override
	public List<String> determineErrorMessage(HashMap<String, Object> temporaryProperties) {
		List<String> errorMsg = new ArrayList<String>();
		
		try {
			int segments = Integer.parseInt(_segmentsText.getText());
			// Example: "2" is stored, "1" gives INVALID_SEGMENTS and "abc" gives WRONG_SEGMENTS.
			if (segments > 1) {
				temporaryProperties.put(FimixSettingsEnum.FIMIX_SEGMENTS.name(), segments);
			}
			else {
				errorMsg.add(Messages.getString("FimixAlgorithmWizardContribution.ERROR_MESSAGES.INVALID_SEGMENTS"));
			}
		}
		catch (NumberFormatException ex) {
			errorMsg.add(Messages.getString("FimixAlgorithmWizardContribution.ERROR_MESSAGES.WRONG_SEGMENTS"));
		}
		
		try {
			double abortCriterion = Double.parseDouble(_abortCriterionText.getText());
			// Both bounds are exclusive: 0 and 1 are rejected, 0.0001 is accepted, and "NaN"
			// parses but fails both comparisons.
			if (abortCriterion > 0 && abortCriterion < 1) {
				temporaryProperties.put(FimixSettingsEnum.FIMIX_ABORT_CRITERION.name(), abortCriterion);
			}
			else {
				errorMsg.add(Messages.getString("FimixAlgorithmWizardContribution.ERROR_MESSAGES.INVALID_ABORT_CRITERION"));
			}
		}
		catch (NumberFormatException ex) {
			errorMsg.add(Messages.getString("FimixAlgorithmWizardContribution.ERROR_MESSAGES.WRONG_ABORT_CRITERION"));
		}
		
		try {
			int maxIt = Integer.parseInt(_maxIterationsText.getText());
			// Zero and negative counts are rejected, so at least one iteration is required.
			if (maxIt > 0) {
				temporaryProperties.put(FimixSettingsEnum.FIMIX_MAX_ITERATIONS.name(), maxIt);
			}
			else {
				errorMsg.add(Messages.getString("FimixAlgorithmWizardContribution.ERROR_MESSAGES.INVALID_MAX_ITERATIONS"));
			}
		}
		catch (NumberFormatException ex) {
			errorMsg.add(Messages.getString("FimixAlgorithmWizardContribution.ERROR_MESSAGES.WRONG_MAX_ITERATIONS"));
		}

		return errorMsg;
	}

	@Override
	public Enum<?>[] getManagedSettings() {
		// Returns every constant of FimixSettingsEnum, the same keys used in the map and the
		// section.
		return FimixSettingsEnum.values();
	}

}
