/*
 * Builds the PLS parameter section of an algorithm wizard and keeps three stores in step: the
 * widgets, the shared temporaryProperties map and the persisted "pls" dialog-settings section.
 * contributeControls creates two enum combo viewers and three text fields, fills each from the
 * stored setting or a hard-coded default, and seeds the map with the same value.
 * determineErrorMessage reads the widgets back, writes each valid value into the map and returns a
 * message for each invalid one. saveDialogSettings then writes the map's values to the section as
 * strings, so the next contributeControls starts from them. contributeControls must run first,
 * because the other two methods rely on the widget fields and map entries it creates.
 */
package de.solrirel.algorithms.pls.ui.internal;

import de.solrirel.algorithms.pls.ui.Messages;
import de.solrirel.platform.ui.IExecutionContext;
import de.solrirel.platform.ui.helpers.LayoutHelper;
import de.solrirel.platform.ui.wizards.IAlgorithmWizardContribution;
import de.solrirel.platform.ui.wizards.internal.IAlgorithmWizardListenerCollection;
import de.solrirel.pls.PlsSettingsEnum;
import de.solrirel.pls.algorithm.DataMetricEnum;
import de.solrirel.pls.algorithm.WeightingSchemesEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PlsAlgorithmWizardContribution implements
		IAlgorithmWizardContribution {

	/**
	 * Name of the dialog-settings subsection used by both loading and saving; values stored under
	 * an earlier name are no longer read if this changes.
	 */
	private static final String PLS_SETTINGS_SECTION = "pls";

	/**
	 * These widget fields are assigned only in contributeControls and stay null until then, yet
	 * determineErrorMessage dereferences them.
	 */
	private ComboViewer _weightingSchemeCombo;
	private ComboViewer _dataMetricCombo;
	private Text _maxIterationsText;
	private Text _abortCriterionText;
	private Text _initialWeightsText;

	@Override
	public void contributeControls(Composite parent,
			HashMap<String, Object> temporaryProperties, WizardPage wizardPage,
			IDialogSettings dialogSettings, IExecutionContext executionProvider,
			IAlgorithmWizardListenerCollection listeners) {
		
		Label l;
		
		// load dialog settings
		IDialogSettings section = dialogSettings.getSection(PLS_SETTINGS_SECTION);
		// getSection returns null when the subsection was never created, for example on first use,
		// so it is added before any get call on it.
		if (section == null) {
			section = dialogSettings.addNewSection(PLS_SETTINGS_SECTION);
		}

		l = LayoutHelper.createLabel(parent, Messages.getString("PlsAlgorithmWizardContribution.LABEL.WEIGHTING_SCHEME"));
		l.setLayoutData(LayoutHelper.createGridDataForFillingCell());
		_weightingSchemeCombo = new ComboViewer(parent);
		_weightingSchemeCombo.setLabelProvider(new LabelProvider());
		_weightingSchemeCombo.setContentProvider(new ArrayContentProvider());
		_weightingSchemeCombo.getControl().setLayoutData(LayoutHelper.createGridDataForFillingCell());
		_weightingSchemeCombo.setInput(WeightingSchemesEnum.values());
		
		// PATH is the fallback whenever nothing usable is stored.
		WeightingSchemesEnum ws = WeightingSchemesEnum.PATH;
		try {
			// A missing key yields null, and valueOf then throws NullPointerException; an unknown
			// name throws IllegalArgumentException; the empty catch keeps the default in both
			// cases.
			ws = WeightingSchemesEnum.valueOf(section.get(PlsSettingsEnum.PLS_WEIGHTING_SCHEME.name()));
		}
		catch (Exception ex) {
		}
		_weightingSchemeCombo.setSelection(new StructuredSelection(ws));
		
		// Seeding the map here gives saveDialogSettings a value even if determineErrorMessage
		// never runs.
		temporaryProperties.put(PlsSettingsEnum.PLS_WEIGHTING_SCHEME.name(), ws);
		
		// data metric
		l = LayoutHelper.createLabel(parent, Messages.getString("PlsAlgorithmWizardContribution.LABEL.DATA_METRIC"));
		l.setLayoutData(LayoutHelper.createGridDataForFillingCell());
		_dataMetricCombo = new ComboViewer(parent);
		_dataMetricCombo.setLabelProvider(new LabelProvider());
		_dataMetricCombo.setContentProvider(new ArrayContentProvider());
		_dataMetricCombo.getControl().setLayoutData(LayoutHelper.createGridDataForFillingCell());
		_dataMetricCombo.setInput(DataMetricEnum.values());
		
		DataMetricEnum dm = DataMetricEnum.DATA_METRIC_1;
		try {
			dm = DataMetricEnum.valueOf(section.get(PlsSettingsEnum.PLS_DATA_METRIC.name()));
		}
		catch (Exception ex) {
		}
		_dataMetricCombo.setSelection(new StructuredSelection(dm));
		
		temporaryProperties.put(PlsSettingsEnum.PLS_DATA_METRIC.name(), dm);
		
		// max iterations
		l = LayoutHelper.createLabel(parent, Messages.getString("PlsAlgorithmWizardContribution.LABEL.MAXIMUM_ITERATIONS"));
		l.setLayoutData(LayoutHelper.createGridDataForFillingCell());
		_maxIterationsText = new Text(parent, SWT.BORDER);
		_maxIterationsText.setLayoutData(LayoutHelper.createGridDataForFillingCell());
		// Same fallback pattern as the combos: a missing or unparsable stored entry makes getInt
		// throw, and 300 stays.
		int maxIterations = 300;
		try {
			maxIterations = section.getInt(PlsSettingsEnum.PLS_MAX_ITERATIONS.name());
		}
		catch (Exception ex) {	
		}
		// Text fields hold strings, so the number is converted by concatenation; for example 300
		// becomes "300".
		_maxIterationsText.setText(""+maxIterations);

		temporaryProperties.put(PlsSettingsEnum.PLS_MAX_ITERATIONS.name(), maxIterations);
		
		// abort criterion
		l = LayoutHelper.createLabel(parent, Messages.getString("PlsAlgorithmWizardContribution.LABEL.ABORT_CRITERION"));
		l.setLayoutData(LayoutHelper.createGridDataForFillingCell());
		_abortCriterionText = new Text(parent, SWT.BORDER);
		_abortCriterionText.setLayoutData(LayoutHelper.createGridDataForFillingCell());
		// The default 0.00001 lies inside the open range (0, 1) that determineErrorMessage
		// accepts.
		double abortCriterion = 0.00001;
		try {
			abortCriterion = section.getDouble(PlsSettingsEnum.PLS_ABORT_CRITERION.name());
		}
		catch (Exception ex) {
		}
		// Concatenating a small double uses Java's scientific form, so 0.00001 appears as
		// "1.0E-5", which Double.parseDouble reads back unchanged.
		_abortCriterionText.setText(""+abortCriterion);

		temporaryProperties.put(PlsSettingsEnum.PLS_ABORT_CRITERION.name(), abortCriterion);
		
		// initial weights
		l = LayoutHelper.createLabel(parent, Messages.getString("PlsAlgorithmWizardContribution.LABEL.INITIAL_WEIGHTS"));
		l.setLayoutData(LayoutHelper.createGridDataForFillingCell());
		_initialWeightsText = new Text(parent, SWT.BORDER);
		_initialWeightsText.setLayoutData(LayoutHelper.createGridDataForFillingCell());
		// The default 1 is shown as "1.0" and passes the nonzero check in determineErrorMessage.
		double initialWeights = 1;
		try {
			initialWeights = section.getDouble(PlsSettingsEnum.PLS_INITIAL_WEIGHTS.name());
		}
		catch (Exception ex) {
		}
		_initialWeightsText.setText(""+initialWeights);

		temporaryProperties.put(PlsSettingsEnum.PLS_INITIAL_WEIGHTS.name(), initialWeights);
		
		// add listeners
		_weightingSchemeCombo.addSelectionChangedListener(listeners.getSelectionChangedListener());
		_dataMetricCombo.addSelectionChangedListener(listeners.getSelectionChangedListener());
		_maxIterationsText.addModifyListener(listeners.getModifyListener());
		_abortCriterionText.addModifyListener(listeners.getModifyListener());
		_initialWeightsText.addModifyListener(listeners.getModifyListener());
	}

	/**
	 * Expects each of the five keys in the map with a non-null value, as contributeControls stores
	 * them; the enum values are cast to raw Enum, so any enum type works here.
	 */
	@Override
	public void saveDialogSettings(IDialogSettings dialogSettings,
			HashMap temporaryProperties) {

		// save dialog settings
		IDialogSettings section = dialogSettings.getSection(PLS_SETTINGS_SECTION);
		if (section == null) {
			section = dialogSettings.addNewSection(PLS_SETTINGS_SECTION);
		}
		
		// weighting scheme
		String key = PlsSettingsEnum.PLS_WEIGHTING_SCHEME.name(); 
		Enum e = (Enum) temporaryProperties.get(key);
		// Storing name() gives exactly the text that valueOf expects on the next load.
		section.put(key, e.name());
		
		// data metric
		key = PlsSettingsEnum.PLS_DATA_METRIC.name(); 
		e = (Enum) temporaryProperties.get(key);
		section.put(key, e.name());

		// max iterations
		section.put(PlsSettingsEnum.PLS_MAX_ITERATIONS.name(), temporaryProperties.get(PlsSettingsEnum.PLS_MAX_ITERATIONS.name()).toString());
		
		// abort criterion
		section.put(PlsSettingsEnum.PLS_ABORT_CRITERION.name(), temporaryProperties.get(PlsSettingsEnum.PLS_ABORT_CRITERION.name()).toString());
		
		// initial weights
		section.put(PlsSettingsEnum.PLS_INITIAL_WEIGHTS.name(), temporaryProperties.get(PlsSettingsEnum.PLS_INITIAL_WEIGHTS.name()).toString());
	}

	/**
	 * Serves as both validation and transfer: each valid widget value overwrites its map entry,
	 * while each invalid one adds a message and leaves the previous entry untouched.
	 */
	@Override
	public List<String> determineErrorMessage(
			HashMap<String, Object> temporaryProperties) {
		
		List<String> errorMsg = new ArrayList<String>();
		
		// weighting scheme
		try {
			// Any exception while reading this selection is reported as an invalid weighting
			// scheme.
			IStructuredSelection selection = (IStructuredSelection) _weightingSchemeCombo
					.getSelection();
			WeightingSchemesEnum ws = (WeightingSchemesEnum) selection
					.getFirstElement();
			temporaryProperties.put(PlsSettingsEnum.PLS_WEIGHTING_SCHEME.name(), ws);
		}
		catch (Exception e0) {
			errorMsg.add(Messages.getString("PlsAlgorithmWizardContribution.ERROR_MESSAGES.INVALID_WEIGHTING_SCHEME"));
		}
		
		// data metric
		try {
			IStructuredSelection selection = (IStructuredSelection) _dataMetricCombo
					.getSelection();
			DataMetricEnum dm = (DataMetricEnum) selection
					.getFirstElement();
			temporaryProperties.put(PlsSettingsEnum.PLS_DATA_METRIC.name(), dm);
		}
		catch (Exception e0) {
			errorMsg.add(Messages.getString("PlsAlgorithmWizardContribution.ERROR_MESSAGES.INVALID_DATA_METRIC"));
		}

		// max iterations
		try {
			int maxIt = Integer.parseInt(_maxIterationsText.getText());
			// Zero and negative values get the INVALID message, while non-numeric text such as
			// "abc" fails parsing and gets the WRONG message, so the user learns which problem
			// applies.
			if (maxIt > 0) {
				temporaryProperties.put(PlsSettingsEnum.PLS_MAX_ITERATIONS.name(), maxIt);
			}
			else {
				errorMsg.add(Messages.getString("PlsAlgorithmWizardContribution.ERROR_MESSAGES.INVALID_MAX_ITERATIONS"));
			}
		}
		catch (NumberFormatException ex) {
			errorMsg.add(Messages.getString("PlsAlgorithmWizardContribution.ERROR_MESSAGES.WRONG_MAX_ITERATIONS"));
		}
		
		// abort criterion
		try {
			double abortCriterion = Double.parseDouble(_abortCriterionText
					.getText());
			// Both bounds are exclusive: "1.0E-5" and "0.5" pass, while "0" and "1" are rejected.
			if (abortCriterion > 0 && abortCriterion < 1) {
				temporaryProperties.put(PlsSettingsEnum.PLS_ABORT_CRITERION.name(), abortCriterion);
			}
			else {
				errorMsg.add(Messages.getString("PlsAlgorithmWizardContribution.ERROR_MESSAGES.INVALID_ABORT_CRITERION"));
			}
		}
		catch (NumberFormatException ex) {
			errorMsg.add(Messages.getString("PlsAlgorithmWizardContribution.ERROR_MESSAGES.WRONG_ABORT_CRITERION"));
		}

		// initial weights
		try {
			double iw = Double.parseDouble(_initialWeightsText.getText());
			// Only zero is rejected, so negative weights pass; "-0" parses to -0.0, which compares
			// equal to 0 and is rejected too.
			if (iw != 0) {
				temporaryProperties.put(PlsSettingsEnum.PLS_INITIAL_WEIGHTS.name(), iw);
			}
			else {
				errorMsg.add(Messages.getString("PlsAlgorithmWizardContribution.ERROR_MESSAGES.INVALID_INITIAL_WEIGHTS"));
			}
		}
		catch (NumberFormatException ex) {
			errorMsg.add(Messages.getString("PlsAlgorithmWizardContribution.ERROR_MESSAGES.WRONG_INITIAL_WEIGHTS"));
		}
		
		// An empty list means every field passed; each failing field contributes exactly one
		// message.
		return errorMsg;
	}

	@Override
	public Enum[] getManagedSettings() {
		// Reports every PlsSettingsEnum constant as a setting handled by this contribution.
		return PlsSettingsEnum.values();
	}
}
