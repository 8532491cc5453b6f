/*
 * Adds the blindfolding settings to an algorithm wizard page: a text field for the omission
 * distance and a checkbox tree of the path model's latent variables. contributeControls builds
 * these widgets, fills them from the "Blindfolding" dialog-settings section and seeds
 * temporaryProperties. determineErrorMessage re-reads the widgets, writes valid values into that
 * map and returns error texts. saveDialogSettings copies the map back into the section. The map is
 * the shared state: it is keyed by BlindfoldingSettingsEnum names and holds an Integer distance
 * and an ILatentVariable array. contributeControls must run first, because the other methods use
 * the widget fields it assigns.
 */
package de.solrirel.algorithms.blindfolding.ui.internal;

import de.solrirel.algorithms.blindfolding.BlindfoldingSettingsEnum;
import de.solrirel.algorithms.blindfolding.ui.Messages;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.platform.ui.IExecutionContext;
import de.solrirel.platform.ui.helpers.LayoutHelper;
import de.solrirel.platform.ui.wizards.IAlgorithmWizardContribution;
import de.solrirel.platform.ui.wizards.internal.IAlgorithmWizardListenerCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;

/**
 * UI-Anteil des Blindfolding.
 */
public class BlindfoldingAlgorithmWizardContribution implements IAlgorithmWizardContribution {
	
	/**
	 * Section name shared by contributeControls and saveDialogSettings, so values saved in one run
	 * are found again in the next.
	 */
	private static final String BLINDFOLDING_SETTINGS_SECTION = "Blindfolding";
	
	/**
	 * Both widget fields stay null until contributeControls has run. determineErrorMessage and
	 * getSelectedLvs read them.
	 */
	private Text _omissionDistanceText;
	private CheckboxTreeViewer _lvsForCaseDeletionViewer;

	@SuppressWarnings("rawtypes")
	@Override
	public void contributeControls(Composite parent, HashMap<String, Object> temporaryProperties,
			WizardPage wizardPage, IDialogSettings dialogSettings, IExecutionContext executionProvider,
			IAlgorithmWizardListenerCollection listeners) {

		// Looks up the section or creates it, so the getInt and getArray reads below always have a
		// section to query.
		IDialogSettings section = dialogSettings.getSection(BLINDFOLDING_SETTINGS_SECTION);
		if (section == null)
			section = dialogSettings.addNewSection(BLINDFOLDING_SETTINGS_SECTION);

		// Distanz
		Label l = LayoutHelper.createLabel(parent, Messages.getString("BlindfoldingAlgorithmWizardContribution.LABEL.OmissionDistance"));
		l.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell());

		_omissionDistanceText = new Text(parent, SWT.BORDER);
		_omissionDistanceText.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell());

		// This default is kept whenever the section has no int stored under the key, because the
		// exception from getInt is caught and ignored.
		int oDistance = 7;
		try {
			oDistance = section.getInt(BlindfoldingSettingsEnum.BLINDFOLDING_OMISSION_DISTANCE.name());
		} catch (Exception e) {
			// ok
		}
		_omissionDistanceText.setText(oDistance + "");
		// Seeding the map here puts the key in place even if the user never edits the field. The
		// value is stored as an Integer.
		temporaryProperties.put(BlindfoldingSettingsEnum.BLINDFOLDING_OMISSION_DISTANCE.name(), oDistance);

		// Auswahl der Konstrukte, bei denen der Blindfolding-Algorithmus durchgeführt werden soll
		l = LayoutHelper.createLabel(parent, Messages.getString("BlindfoldingAlgorithmWizardContribution.LABEL.Constructs"));
		l.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell());

		_lvsForCaseDeletionViewer = new CheckboxTreeViewer(parent, SWT.BORDER);
		_lvsForCaseDeletionViewer.getControl().setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell(230));
		_lvsForCaseDeletionViewer.setLabelProvider(new LabelProvider());
		// The viewer input is the list of latent variables, so getElements turns that list into
		// the root element array.
		_lvsForCaseDeletionViewer.setContentProvider(new BaseWorkbenchContentProvider() {
			@Override
			public Object[] getElements(Object element) {
				List list = (List) element;
				return (Object[]) list.toArray();
			}
		});

		// Each tree element is an ILatentVariable, and LabelProvider shows it using its toString
		// text.
		_lvsForCaseDeletionViewer.setInput(executionProvider.getPathModel().getLatentVariables());

		// Saved selections are matched by caption, not by identity. With stored names {"A", "C"}
		// and variables A, B, C, only A and C start checked. A null array, meaning nothing has
		// been saved yet, becomes empty, so nothing is checked.
		String[] lvNames = section.getArray(BlindfoldingSettingsEnum.BLINDFOLDING_CONSTRUCTS.name());
		if (lvNames == null)
			lvNames = new String[0];
		for (ILatentVariable lv : executionProvider.getPathModel().getLatentVariables()) {
			for (String s : lvNames)
				if (s.equals(lv.getCaption()))
					_lvsForCaseDeletionViewer.setChecked(lv, true);
		}

		// Stores the initially checked variables as an ILatentVariable array, which may be empty.
		temporaryProperties.put(BlindfoldingSettingsEnum.BLINDFOLDING_CONSTRUCTS.name(), getSelectedLvs());

		// The listeners are attached only after the initial text is set, so filling in the saved
		// value does not fire the modify listener.
		_omissionDistanceText.addModifyListener(listeners.getModifyListener());
		_lvsForCaseDeletionViewer.addCheckStateListener(listeners.getCheckStateListener());

		// Konsistenzcheck
		for (BlindfoldingSettingsEnum s : BlindfoldingSettingsEnum.values())
			assert temporaryProperties.containsKey(s.name()) : "temporaryProperties.containsKey(" + s.name() + ")";
	}

	@Override
	public void saveDialogSettings(IDialogSettings dialogSettings, HashMap<String, Object> temporaryProperties) {
		
		IDialogSettings section = dialogSettings.getSection(BLINDFOLDING_SETTINGS_SECTION);
		
		if (section == null)
			section = dialogSettings.addNewSection(BLINDFOLDING_SETTINGS_SECTION);

		// The distance is stored in its string form, so the Integer 7 is saved as "7".
		section.put(BlindfoldingSettingsEnum.BLINDFOLDING_OMISSION_DISTANCE.name(), temporaryProperties.get(BlindfoldingSettingsEnum.BLINDFOLDING_OMISSION_DISTANCE.name()).toString());

		// Constructs are saved by caption, matching the lookup in contributeControls, so variables
		// are restored by name in the next run.
		ILatentVariable[] lvs = (ILatentVariable[]) temporaryProperties.get(BlindfoldingSettingsEnum.BLINDFOLDING_CONSTRUCTS.name());
		String[] lvNames = new String[lvs.length];
		int i=0;
		for (ILatentVariable lv : lvs) {
			lvNames[i] = lv.getCaption();
			i++;
		}
		section.put(BlindfoldingSettingsEnum.BLINDFOLDING_CONSTRUCTS.name(), lvNames);
	}

	@Override
	public List<String> determineErrorMessage(HashMap<String, Object> temporaryProperties) {
	
		List<String> errorMsg = new ArrayList<String>();

		// Distanz
		try {
			// The value is parsed from the live text field, not from the map.
			int oDistance = Integer.parseInt(_omissionDistanceText.getText());
			// Only distances above 1 are accepted; smaller or unparsable input adds an error and
			// keeps the previous value.
			if (oDistance > 1)
				temporaryProperties.put(BlindfoldingSettingsEnum.BLINDFOLDING_OMISSION_DISTANCE.name(), oDistance);
			else
				errorMsg.add(Messages.getString("BlindfoldingAlgorithmWizardContribution.ERROR_MESSAGES.WRONG_OMISSION_DISTANCE"));
		} catch (NumberFormatException e) {
			errorMsg.add(Messages.getString("BlindfoldingAlgorithmWizardContribution.ERROR_MESSAGES.INVALID_OMISSION_DISTANCE"));
		}

		// Blindfolding-Konstrukte
		ILatentVariable[] lvs = getSelectedLvs();
		// An empty selection adds an error and leaves the previous array in the map.
		if (lvs.length > 0) {
			temporaryProperties.put(BlindfoldingSettingsEnum.BLINDFOLDING_CONSTRUCTS.name(), lvs);
		} else {
			errorMsg.add(Messages.getString("BlindfoldingAlgorithmWizardContribution.ERROR_MESSAGES.MISSING_CONSTRUCTS"));
		}

		// An empty list means both settings passed and were written into the map.
		return errorMsg;
	}

	/**
	 * Copies the currently checked tree elements into a typed array of the same length and order
	 * as getCheckedElements returns them.
	 */
	private ILatentVariable[] getSelectedLvs() {
		Object[] checkedObjects = _lvsForCaseDeletionViewer.getCheckedElements();
		ILatentVariable[] lvs = new ILatentVariable[checkedObjects.length];
		int i=0;
		for (Object o : checkedObjects) {
			assert o instanceof ILatentVariable : "o instanceof ILatentVariable";
			lvs[i] = (ILatentVariable) o;
			i++;
		}
		return lvs;
	}
	
	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	public Enum[] getManagedSettings() {
		// These are the same keys that contributeControls seeds in the map and checks with its
		// assertion.
		return BlindfoldingSettingsEnum.values();
	}
}
