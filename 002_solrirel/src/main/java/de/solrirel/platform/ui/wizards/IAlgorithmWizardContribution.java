package de.solrirel.platform.ui.wizards;

import de.solrirel.platform.ui.IExecutionContext;
import de.solrirel.platform.ui.wizards.internal.IAlgorithmWizardListenerCollection;

import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * Controls contributed to an algorithm wizard
 */

public interface IAlgorithmWizardContribution {

  /**
   * Contributes controls to the wizard
   * @param parent
   * @param settings the settings managed in the wizard. Provides a mapping between config+property names and its value
   * @param page used for updating errors in the wizard
   * @param dialogSettings persistent settings for this wizard
   * @param context
   * @param es listeners of the wizard
   */
  public void contributeControls(Composite parent, HashMap<String, Object> settings, WizardPage page, IDialogSettings dialogSettings, IExecutionContext context,
      IAlgorithmWizardListenerCollection es);

  /**
   * Saves the individual settings into the dialogsettings
   * @param dialogSettings
   */
  public void saveDialogSettings(IDialogSettings dialogSettings, HashMap<String, Object> settings);

  /**
   * Determines if the current settings are valid and returns error messages if not.
   * @param settings the settings managed in the wizard. Provides a mapping between config+property names and its value
   * @return the error messages for the current settings
   */
  List<String> determineErrorMessage(HashMap<String, Object> settings);

  /**
   * Controls which settings are managed by the contribution instance
   * @return the settings managed by the contribution. 
   */
  public Enum[] getManagedSettings();
}
