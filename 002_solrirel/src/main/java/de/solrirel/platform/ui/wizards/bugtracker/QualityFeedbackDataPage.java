/*
 * Wizard page with two checkboxes that decide which diagnostic data goes with a feedback report:
 * system information, and the project's model files only when a project was given. Each checkbox
 * flips a boolean field, and the owning wizard reads those fields through the two getters after
 * the page is built. A note label sits above each box, and a closing privacy note follows them.
 * Everything is laid out in one grid column.
 */
package de.solrirel.platform.ui.wizards.bugtracker;

import de.solrirel.platform.ui.helpers.LayoutHelper;
import de.solrirel.platform.ui.localization.Messages;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class QualityFeedbackDataPage extends WizardPage {
  private Button _submitLogFileButton;
  private Button _submitModelFilesButton;
  /**
   * These defaults are also the checkboxes' first states: log submission is on and model
   * submission is off.
   */
  private boolean _submitLogFile = true;
  private boolean _submitModelFiles = false;

  private IProject _project;

  protected QualityFeedbackDataPage(String pageName, IProject project) {
    super(pageName);
    this._project = project;
  }

  public boolean isSubmitModelFiles() {
    return _submitModelFiles;
  }

  public boolean isSubmitLogFile() {
    return _submitLogFile;
  }

  public void createControl(Composite parent) {
    Composite contentComposite = new Composite(parent, SWT.NONE);
    /** Layout */
    setupLayout(contentComposite);
    /** Button */
    createButtonArea(contentComposite);
    /** Control */
    setControl(contentComposite);
  }

  private void setupLayout(Composite parent) {
    parent.setLayout(LayoutHelper.createGridLayout(1, 10, 10, 0, false));
  }

  private void createButtonArea(Composite parent) {
    Label l;

    l = LayoutHelper.createImportantNoteLabel(parent, Messages.getString("QualityFeedbackDataPage.SUBMIT_SYSTEM_INFORMATION_NOTE"));
    l.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell(40));

    _submitLogFileButton = new Button(parent, SWT.CHECK);
    _submitLogFileButton.setText(Messages.getString("QualityFeedbackDataPage.SUBMIT_SYSTEM_INFORMATION"));
    _submitLogFileButton.setSelection(_submitLogFile);
    _submitLogFileButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // The field is flipped rather than read from the button, so field and checkbox stay in
        // step only because the button's first selection was set from this field.
        _submitLogFile = !_submitLogFile;
      }
    });
    _submitLogFileButton.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell());

    // Without a project the model checkbox is never created, so isSubmitModelFiles keeps returning
    // false.
    if (_project != null) {
      // The project name is put into the localized note and checkbox text as the single message
      // argument.
      l = LayoutHelper.createImportantNoteLabel(parent, Messages.getString("QualityFeedbackDataPage.SUBMIT_MODEL_NOTE", new String[] { String.valueOf(_project.getName()) }));
      l.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell(40));

      _submitModelFilesButton = new Button(parent, SWT.CHECK);
      _submitModelFilesButton.setText(Messages.getString("QualityFeedbackDataPage.SUBMIT_MODEL", new String[] { String.valueOf(_project.getName()) }));
      _submitModelFilesButton.setSelection(_submitModelFiles);
      _submitModelFilesButton.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e) {
          _submitModelFiles = !_submitModelFiles;
        }
      });
      _submitModelFilesButton.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell());
    }

    l = LayoutHelper.createImportantNoteLabel(parent, Messages.getString("QualityFeedbackDataPage.PRIVACY_RULE"));
    l.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell(40));

  }

}
