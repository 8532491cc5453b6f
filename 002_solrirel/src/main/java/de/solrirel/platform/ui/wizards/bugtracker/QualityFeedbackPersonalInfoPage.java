/*
 * Wizard page that collects the user's e-mail address, a free-text message and whether they want a
 * copy. Whether the page is complete depends only on the e-mail rule: when a copy is requested,
 * the address must not be empty. Modify and selection listeners refresh the error labels and, when
 * this page is showing, ask the wizard container to update its buttons, which calls isPageComplete
 * again. The getters read the widgets directly, so they may only be called after createControl.
 */
package de.solrirel.platform.ui.wizards.bugtracker;

import de.solrirel.platform.ui.helpers.LayoutHelper;
import de.solrirel.platform.ui.localization.Messages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class QualityFeedbackPersonalInfoPage extends WizardPage {

  private Text _emailAddress;
  private Text _personalMessage;

  private Button _receiveCopyButton;

  private Label _errorEmail;
  private Label _errorMsg;

  private boolean _receiveCopy = true;

  protected QualityFeedbackPersonalInfoPage(String pageName) {
    super(pageName);
    // The page stays incomplete until its controls exist; createControl sets the base flag to
    // true, and from then on isEmailOk alone decides.
    setPageComplete(false);

  }

  public boolean isReceiveCopy() {
    return _receiveCopy;
  }

  public String getEmailAddress() {
    return _emailAddress.getText();
  }

  public String getPersonalMessage() {
    return _personalMessage.getText();
  }

  public void createControl(Composite parent) {
    // The message area is built first so it fills the top rows; the e-mail row and its error label
    // follow in the same three-column grid.
    Composite contentComposite = new Composite(parent, SWT.NONE);
    /** Layout */
    setupLayout(contentComposite);
    /** Message */
    createMessageArea(contentComposite);
    /** Email */
    createEmailArea(contentComposite);
    /** Control */
    setControl(contentComposite);

    setPageComplete(true);
    // Sets the first visibility of the e-mail error label; with the default copy request and an
    // empty address it is shown.
    _errorEmail.setVisible(!isEmailOk());
  }

  private void setupLayout(Composite parent) {
    // Three columns: the label, the address field and the copy checkbox share one row, while wide
    // items span all three.
    parent.setLayout(LayoutHelper.createGridLayout(3, 10, 10, 10, false));
  }

  private void createEmailArea(Composite parent) {
    Label l = new Label(parent, SWT.NONE);
    l.setText(Messages.getString("QualityFeedbackPersonalInfoPage.EMAIL_ADDRESS"));

    _emailAddress = new Text(parent, SWT.NONE);
    _emailAddress.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell());

    _emailAddress.addModifyListener(new ModifyListener() {

      public void modifyText(ModifyEvent e) {
        _errorEmail.setVisible(!isEmailOk());
        if (isCurrentPage())
          getContainer().updateButtons();
      }
    });

    _receiveCopyButton = new Button(parent, SWT.CHECK);
    _receiveCopyButton.setText(Messages.getString("QualityFeedbackPersonalInfoPage.RECEIVE_COPY"));
    _receiveCopyButton.setSelection(_receiveCopy);
    _receiveCopyButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // Toggling the copy option changes the e-mail rule, so the error label and the buttons are
        // refreshed here too.
        _receiveCopy = !_receiveCopy;
        _errorEmail.setVisible(!isEmailOk());
        if (isCurrentPage())
          getContainer().updateButtons();
      }
    });

    _emailAddress.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell());
    _errorEmail = LayoutHelper.createErrorLabel(parent, Messages.getString("QualityFeedbackPersonalInfoPage.MISSING_EMAIL"));
    _errorEmail.setVisible(false);
    GridData gd = LayoutHelper.createGridDataForHorizontalFillingCell();
    gd.horizontalSpan = 3;
    _errorEmail.setLayoutData(gd);
  }

  private void createMessageArea(Composite parent) {
    Label infoLabel = new Label(parent, SWT.WRAP);
    infoLabel.setText(Messages.getString("QualityFeedbackPersonalInfoPage.INFO_TEXT"));
    GridData gd = LayoutHelper.createGridDataForHorizontalFillingCell();
    gd.horizontalSpan = 3;
    infoLabel.setLayoutData(gd);

    gd = LayoutHelper.createGridDataForHorizontalFillingCell(130);
    gd.horizontalSpan = 3;
    _personalMessage = new Text(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
    _personalMessage.setLayoutData(gd);

    _errorMsg = LayoutHelper.createErrorLabel(parent, Messages.getString("QualityFeedbackPersonalInfoPage.MISSING_MESSAGE"));
    // Shown from the start because the message box begins empty, and hidden once isMsgOk sees text
    // that is not blank.
    _errorMsg.setVisible(true);
    gd = LayoutHelper.createGridDataForHorizontalFillingCell();
    gd.horizontalSpan = 3;
    _errorMsg.setLayoutData(gd);

    _personalMessage.addModifyListener(new ModifyListener() {

      public void modifyText(ModifyEvent e) {
        _errorMsg.setVisible(!isMsgOk());
        if (isCurrentPage())
          getContainer().updateButtons();

      }
    });
  }

  private boolean isMsgOk() {
    // Text made only of whitespace counts as empty after trimming.
    if (_personalMessage.getText().trim().length() > 0)
      return true;
    return false;
  }

  private boolean isEmailOk() {
    boolean result = false;
    // Example: with a copy requested and the address "" the result is false, and with the copy box
    // unchecked it is true whatever the address holds.
    result = !_receiveCopy || (_receiveCopy && _emailAddress.getText() != null && !_emailAddress.getText().equals(""));
    return result;
  }

  @Override
  public boolean isPageComplete() {
    if (super.isPageComplete() && isEmailOk())
      return true;
    return false;
  }
}
