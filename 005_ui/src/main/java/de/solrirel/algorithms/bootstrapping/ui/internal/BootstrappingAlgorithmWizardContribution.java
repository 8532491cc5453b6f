/*
 * Builds the bootstrapping part of an analysis wizard page: a combo for the sign-change mode and
 * two text fields for the number of cases and samples. contributeControls seeds these controls
 * from the persistent "Bootstrapping" dialog-settings section, or from the defaults NO_CHANGES,
 * 100 and 200. It also puts each starting value into the shared temporaryProperties map, keyed by
 * BootstrappingSettingsEnum names. determineErrorMessage reads the widgets back into that map and
 * collects error messages, and saveDialogSettings copies the map entries into the section.
 * contributeControls must run first, because it creates the widgets the validation reads.
 */
package de.solrirel.algorithms.bootstrapping.ui.internal;

import de.solrirel.algorithms.bootstrapping.ui.Messages;
import de.solrirel.bootstrapping.BootstrappingSettingsEnum;
import de.solrirel.bootstrapping.algorithm.BootstrappingSignChangesEnum;
import de.solrirel.platform.ui.IExecutionContext;
import de.solrirel.platform.ui.helpers.LayoutHelper;
import de.solrirel.platform.ui.wizards.IAlgorithmWizardContribution;
import de.solrirel.platform.ui.wizards.internal.IAlgorithmWizardListenerCollection;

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

/**
 * A wizard contribution for selecting the bootstrapping parameters in the 
 * analysis wizard.
 * 
 */
public class BootstrappingAlgorithmWizardContribution implements
		IAlgorithmWizardContribution {

	/**
	 * the dialog settings section in which the wizard settings are saved
	 */
	private final static String BOOTSTRAPPING_SETTINGS_SECTION = "Bootstrapping"; //$NON-NLS-1$

	/**
	 * a combo for choosing the sign changes
	 */
	private ComboViewer _signChangesCombo;
	/**
	 * a text input field for the number of cases
	 */
	private Text _casesText;
	/**
	 * a text input field for the number of samples
	 */
	private Text _samplesText;

	/**
	 * @see IAlgorithmWizardContribution#contributeControls(Composite, HashMap, WizardPage, IDialogSettings,
	 *      IExecutionContext, IAlgorithmWizardListenerCollection)
	 */
	public void contributeControls(Composite parent,
			HashMap<String, Object> temporaryProperties,
			WizardPage wizardPage,
			IDialogSettings dialogSettings,
			IExecutionContext executionProvider, 
			IAlgorithmWizardListenerCollection listeners) {

		// read the last settings
		IDialogSettings section = dialogSettings
				.getSection(BOOTSTRAPPING_SETTINGS_SECTION);
		// On first use the section does not exist yet, so it is created empty; the reads below
		// then fail and fall back to their defaults.
		if (section == null) {
			section = dialogSettings
					.addNewSection(BOOTSTRAPPING_SETTINGS_SECTION);
		}

		// One label variable is reused for each of the three rows.
		Label l;
		
		// sign changes
		l = LayoutHelper.createLabel(parent, Messages
				.getString("BootstrappingAlgorithmWizardContribution.LABEL.SIGN_CHANGES")); //$NON-NLS-1$
		l.setLayoutData(LayoutHelper.createGridDataForFillingCell());
		
		_signChangesCombo = new ComboViewer(parent);
		_signChangesCombo
				.setLabelProvider(new LabelProvider());
		_signChangesCombo.setContentProvider(new ArrayContentProvider());
		_signChangesCombo.getControl().setLayoutData(
				LayoutHelper.createGridDataForFillingCell());
		// The input is every constant of the enum, and the plain LabelProvider shows each one
		// through its toString.
		_signChangesCombo.setInput(BootstrappingSignChangesEnum.values());
		BootstrappingSignChangesEnum sc = BootstrappingSignChangesEnum.NO_CHANGES;
		// A missing key gives null and an unknown name has no constant, so valueOf throws and the
		// catch keeps NO_CHANGES.
		try {
			sc = BootstrappingSignChangesEnum.valueOf(
					section.get(BootstrappingSettingsEnum.BOOTSTRAPPING_SIGN_CHANGES.name()));
		} catch (Exception e) {
			//no real sign changes
		}
		// The starting value is stored in the map as well, so the map holds an entry even if the
		// user never touches the combo.
		_signChangesCombo.setSelection(new StructuredSelection(sc));
		temporaryProperties.put(BootstrappingSettingsEnum.BOOTSTRAPPING_SIGN_CHANGES.name(), sc);		

		// number of cases
		l = LayoutHelper.createLabel(parent, Messages.getString("BootstrappingAlgorithmWizardContribution.LABEL.CASES")); //$NON-NLS-1$
		l.setLayoutData(LayoutHelper.createGridDataForFillingCell());
		_casesText = new Text(parent, SWT.BORDER);
		_casesText.setLayoutData(LayoutHelper.createGridDataForFillingCell());
		// With a fresh section, getInt has no text to parse and throws, so cases stays at 100.
		int cases = 100;
		try {
			cases = section.getInt(BootstrappingSettingsEnum.BOOTSTRAPPING_CASES.name());
		} catch (Exception e) {
			//default number of cases
		}
		_casesText.setText(cases+"");
		temporaryProperties.put(BootstrappingSettingsEnum.BOOTSTRAPPING_CASES.name(), cases);

		// number of samples
		l = LayoutHelper.createLabel(parent, Messages
				.getString("BootstrappingAlgorithmWizardContribution.LABEL.SAMPLES")); //$NON-NLS-1$
		l.setLayoutData(LayoutHelper.createGridDataForFillingCell());
		_samplesText = new Text(parent, SWT.BORDER);
		_samplesText.setLayoutData(LayoutHelper.createGridDataForFillingCell());
		int samples = 200;
		try {
			samples = section.getInt(BootstrappingSettingsEnum.BOOTSTRAPPING_SAMPLES.name());
		} catch (Exception e) {
			//default number of samples
		}
		_samplesText.setText(samples+"");
		temporaryProperties.put(BootstrappingSettingsEnum.BOOTSTRAPPING_SAMPLES.name(), samples);

		// add listeners
		_signChangesCombo.addSelectionChangedListener(listeners.getSelectionChangedListener());
		_casesText.addModifyListener(listeners.getModifyListener());
		_samplesText.addModifyListener(listeners.getModifyListener());

	}

	/**
	 * @see IAlgorithmWizardContribution#saveDialogSettings(IDialogSettings, HashMap)
	 */
	public void saveDialogSettings(IDialogSettings dialogSettings,
			HashMap<String, Object> temporaryProperties) {

		// read the section
		IDialogSettings section = dialogSettings
				.getSection(BOOTSTRAPPING_SETTINGS_SECTION);
		// This creates the section if it is missing, in the same way as in contributeControls.
		if (section == null) {
			section = dialogSettings
					.addNewSection(BOOTSTRAPPING_SETTINGS_SECTION);
		}

		// sign changes
		String key = BootstrappingSettingsEnum.BOOTSTRAPPING_SIGN_CHANGES.name();
		// The map holds the enum constant, and it is saved by name() so that valueOf in
		// contributeControls can read it back.
		Enum e = (Enum) temporaryProperties.get(key);		
		section.put(key,e.name());
		
		// cases
		section.put(BootstrappingSettingsEnum.BOOTSTRAPPING_CASES.name(),
				temporaryProperties.get(BootstrappingSettingsEnum.BOOTSTRAPPING_CASES.name())
						.toString());
		
		// samples
		section.put(BootstrappingSettingsEnum.BOOTSTRAPPING_SAMPLES.name(),
				temporaryProperties.get(BootstrappingSettingsEnum.BOOTSTRAPPING_SAMPLES.name())
						.toString());
	}

	/**
	 * @see IAlgorithmWizardContribution#determineErrorMessage(HashMap)
	 */
	public List<String> determineErrorMessage(
			HashMap<String, Object> temporaryProperties) {
		// An empty result means all three inputs are valid.
		List<String> errorMsg = new ArrayList<String>();

		// validate the sign changes
		try {
			// A cast failure here is caught and reported as a missing sign-change choice.
			IStructuredSelection selection = (IStructuredSelection) _signChangesCombo
					.getSelection();
			BootstrappingSignChangesEnum ws = (BootstrappingSignChangesEnum) selection
					.getFirstElement();			
			temporaryProperties.put(BootstrappingSettingsEnum.BOOTSTRAPPING_SIGN_CHANGES.name(), ws);
		} catch (Exception e) {
			errorMsg.add(Messages
					.getString("BootstrappingAlgorithmWizardContribution.ERROR_MESSAGES.NO_SIGN_CHANGES")); //$NON-NLS-1$
		}

		// validate the number of cases
		try {
			// For example, "0" parses but fails the positive check and gives INVALID_CASES, while
			// "abc" or "" throws and gives WRONG_CASES; in both cases the map keeps its previous
			// value.
			int cases = Integer.parseInt(_casesText.getText());
			if (cases > 0){
				temporaryProperties.put(BootstrappingSettingsEnum.BOOTSTRAPPING_CASES.name(),
						cases);
			}
			else{
				errorMsg
						.add(Messages
								.getString("BootstrappingAlgorithmWizardContribution.ERROR_MESSAGES.INVALID_CASES")); //$NON-NLS-1$
			}
		} catch (NumberFormatException e) {
			errorMsg
					.add(Messages
							.getString("BootstrappingAlgorithmWizardContribution.ERROR_MESSAGES.WRONG_CASES")); //$NON-NLS-1$
		}

		// validate the number of samples
		try {
			// Samples follow the same rule: "-5" gives INVALID_SAMPLES, "x" gives WRONG_SAMPLES,
			// and only a positive number replaces the map entry.
			int samples = Integer.parseInt(_samplesText.getText());
			if (samples > 0){
				temporaryProperties.put(BootstrappingSettingsEnum.BOOTSTRAPPING_SAMPLES.name(),
						samples);
			}
			else{
				errorMsg
						.add(Messages
								.getString("BootstrappingAlgorithmWizardContribution.ERROR_MESSAGES.INVALID_SAMPLES")); //$NON-NLS-1$
			}
		} catch (NumberFormatException e) {
			errorMsg
					.add(Messages
							.getString("BootstrappingAlgorithmWizardContribution.ERROR_MESSAGES.WRONG_SAMPLES")); //$NON-NLS-1$
		}

		// The list holds at most one message per control, so three at most.
		return errorMsg;
	}

	/**
	 * This returns every BootstrappingSettingsEnum constant; their names key both the map and the
	 * settings section used above.
	 */
	public Enum[] getManagedSettings() {
		return BootstrappingSettingsEnum.values();
	}
}
