/*
 * Wizard page that shows only a wrapping, localized introduction text in a single-column grid,
 * with no input and no completion logic of its own.
 */
package de.solrirel.platform.ui.wizards.bugtracker;

import de.solrirel.platform.ui.helpers.LayoutHelper;
import de.solrirel.platform.ui.localization.Messages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class QualityFeedbackIntroPage extends WizardPage {

  protected QualityFeedbackIntroPage(String pageName) {
    super(pageName);
  }

  public void createControl(Composite parent) {
    Composite contentComposite = new Composite(parent, SWT.NONE);
    // Layout
    setupLayout(contentComposite);
    // Info
    createInfoArea(contentComposite);
    // control
    setControl(contentComposite);
  }

  private void setupLayout(Composite parent) {

    parent.setLayout(LayoutHelper.createGridLayout(1, 10, 0, 0, false));
    // Layout data is set on the page's own composite, with 400 and 500 passed to the helper as its
    // sizing arguments.
    parent.setLayoutData(LayoutHelper.createGridDataForFillingCell(400, 500));
  }

  private void createInfoArea(Composite parent) {
    Label infoLabel = new Label(parent, SWT.WRAP);
    infoLabel.setText(Messages.getString("QualityFeedbackIntroPage.INTRO_TEXT"));

    GridData gd = LayoutHelper.createGridDataForHorizontalFillingCell();
    // Indents the wrapping text 20 pixels from the left edge of its cell.
    gd.horizontalIndent = 20;

    infoLabel.setLayoutData(gd);
  }

}
