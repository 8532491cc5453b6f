/*
 * Builds the first activation wizard page: a single wrapping label that welcomes the user and
 * explains that online activation with a license key is required. The page has no inputs and holds
 * no state that the wizard reads.
 */
package de.solrirel.security.registration;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class ActivationIntroPage extends WizardPage {

	protected ActivationIntroPage(String pageName) {
		super(pageName);
	}

	@Override
	public void createControl(Composite parent) {

		Composite contentComposite = new Composite(parent, SWT.NULL);
		contentComposite.setLayout(LayoutHelper.getInstance().createGridLayout(1, 10, 0, 0));
		contentComposite.setLayoutData(LayoutHelper.getInstance().createGridDataForFillingCell(400, 500));
		
		// SWT.WRAP lets the long welcome text break across lines inside the horizontally filling
		// layout data set below, instead of widening the page.
		Label infoLabel = new Label(contentComposite, SWT.WRAP);
		infoLabel.setText("Welcome to SolriRel 2.0!\n\n" +
				"Since this is the first time you start the software, it must be activated. " +
				"All you need for the activation of SolriRel 2.0 is " +
				"a valid license key. The activation is performed online so " +
				"your computer must be connected to the internet.\n\n" +
				"Please press <next> to proceed with the activation.");
		
		GridData gd = new GridData();
		gd = LayoutHelper.getInstance().createGridDataForHorizontalFillingCell();
		gd.horizontalIndent = 20;
		infoLabel.setLayoutData(LayoutHelper.getInstance().createGridDataForHorizontalFillingCell());
		
		setControl(contentComposite);
	}
}
