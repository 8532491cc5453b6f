/*
 * Lets the user choose a moderator variable and a predictor variable from the predecessors of a
 * dependent variable, plus a pre-multiplication treatment. Built from a StandardLV, the page works
 * in create mode: nothing is preselected and both variable lists can be edited. Built from an
 * existing ModeratingEffectLV, it preselects that effect's variables and treatment and disables
 * the variable lists. Each selection is written straight into the page's fields. Callers read the
 * results afterwards through getMainPage(), because performFinish stores nothing.
 */
package de.solrirel.platform.ui.wizards.internal;

import de.solrirel.core.model.pathmodel.internal.ModeratingEffectLV;
import de.solrirel.core.model.pathmodel.internal.ModeratingEffectLV.PRE_MULTIPLICATION_TREATMENT;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.platform.ui.helpers.LayoutHelper;
import de.solrirel.platform.ui.localization.Messages;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class ModeratingEffectsWizard extends Wizard {

	public ModeratingEffectsWizard(StandardLV dependentLv) {
		_mainPage = new ModerationEffectsWizardMainPage(Messages.getString("ModeratingEffectsWizard.MainPageName"),
				dependentLv);		
	}

	/**
	 * Set by whichever constructor runs; addPages then adds this single page.
	 */
	ModerationEffectsWizardMainPage _mainPage;

	public ModeratingEffectsWizard(ModeratingEffectLV moderatingEffectLV) {
		_mainPage = new ModerationEffectsWizardMainPage(Messages.getString("ModeratingEffectsWizard.MainPageName"),
				moderatingEffectLV);
	}

	@Override
	public boolean performFinish() {
		// No work is done here; the chosen variables and treatment stay on the page for the caller
		// to read.
		return (true);
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(_mainPage);
	}

	public class ModerationEffectsWizardMainPage extends WizardPage {
		protected ModerationEffectsWizardMainPage(String pageName, StandardLV dependentLv) {
			super(pageName);

			// The check only runs when assertions are enabled; createControl later calls
			// getPredecessors on this value.
			assert dependentLv != null : "dependentLv!=null";
			_dependentLv = dependentLv;
			// Moderator and predictor start as null, so the page starts incomplete; the treatment
			// defaults to NONE even though nothing is shown selected.
			_factorTreatment = PRE_MULTIPLICATION_TREATMENT.NONE;
			_createMode = true;

			setTitle(Messages.getString("ModeratingEffectsWizard.MainPageTitle"));
			setDescription(Messages.getString("ModeratingEffectsWizard.MainPageDescription"));

			updateFinishState();
		}

		protected ModerationEffectsWizardMainPage(String pageName, ModeratingEffectLV moderatingEffectLV) {
			super(pageName);

			assert moderatingEffectLV != null : "moderatingEffectLV!=null";
			// The dependent variable is taken from the effect, so both lists show the same
			// predecessors that were offered when the effect was created.
			_dependentLv = moderatingEffectLV.getDependentVariable();
			_moderatorLv = moderatingEffectLV.getModeratorVariable();
			_predictorLv = moderatingEffectLV.getPredictorVariable();

			_factorTreatment = moderatingEffectLV.getFactorTreatment();
			_createMode = false;

			setTitle(Messages.getString("ModeratingEffectsWizard.MainPageTitleDuringConfiguration"));
			setDescription(Messages.getString("ModeratingEffectsWizard.MainPageDescriptionDuringConfiguration"));

			// If the stored moderator and predictor are set and distinct, the page is complete at
			// once, so Finish is available without any change.
			updateFinishState();
		}

		public StandardLV getModeratorLv() {
			return _moderatorLv;
		}

		public StandardLV getPredictorLv() {
			return _predictorLv;
		}

		public PRE_MULTIPLICATION_TREATMENT getFactorTreatment() {
			return (_factorTreatment);
		}

		private StandardLV _dependentLv;
		private StandardLV _moderatorLv;
		private StandardLV _predictorLv;
		/**
		 * Decides whether the variable lists are editable and whether stored selections are shown.
		 */
		private boolean _createMode;
		private PRE_MULTIPLICATION_TREATMENT _factorTreatment;

		@Override
		public void createControl(Composite parent) {
			// composite root
			Composite composite = new Composite(parent, SWT.NONE);
			GridLayout layout = LayoutHelper.createGridLayout(2, 5, 5, 5, false);
			// Equal column widths give the moderator group and the predictor group the same size.
			layout.makeColumnsEqualWidth = true;
			composite.setLayout(layout);

			// list
			Group group = LayoutHelper.createGroupWithFillLayout(composite,
					Messages.getString("ModeratingEffectsWizard.LABEL.MODERATOR_VARIABLE"));
			group.setLayoutData(LayoutHelper.createGridDataForFillingCell());
			ListViewer moderatorLvList = new ListViewer(group);
			moderatorLvList.setContentProvider(new ArrayContentProvider());
			moderatorLvList.setLabelProvider(new LabelProvider());
			// Both lists get the same predecessors, so the same variable can be picked in each;
			// updateFinishState rejects that case.
			moderatorLvList.setInput(_dependentLv.getPredecessors().toArray());

			moderatorLvList.addSelectionChangedListener(new ISelectionChangedListener() {
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();

					// An empty selection is ignored, so the field keeps its last variable instead
					// of going back to null.
					if ((selection != null) && (!selection.isEmpty())
							&& (selection.getFirstElement() instanceof StandardLV)) {
						_moderatorLv = (StandardLV) selection.getFirstElement();
						updateFinishState();
					}
				}
			});

			// Disabled outside create mode, so when configuring an existing effect only the
			// treatment can change.
			moderatorLvList.getList().setEnabled(_createMode);
			if ((!_createMode) && (_moderatorLv != null)) {
				moderatorLvList.setSelection(new StructuredSelection(_moderatorLv));
			}

			group = LayoutHelper.createGroupWithFillLayout(composite,
					Messages.getString("ModeratingEffectsWizard.LABEL.PREDICTOR_VARIABLE"));
			group.setLayoutData(LayoutHelper.createGridDataForFillingCell());
			ListViewer predictorLvList = new ListViewer(group);
			predictorLvList.setContentProvider(new ArrayContentProvider());
			predictorLvList.setLabelProvider(new LabelProvider());
			predictorLvList.setInput(_dependentLv.getPredecessors().toArray());

			predictorLvList.addSelectionChangedListener(new ISelectionChangedListener() {
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();

					if ((selection != null) && (!selection.isEmpty())
							&& (selection.getFirstElement() instanceof StandardLV)) {
						_predictorLv = (StandardLV) selection.getFirstElement();
						updateFinishState();
					}
				}
			});

			predictorLvList.getList().setEnabled(_createMode);
			if ((!_createMode) && (_predictorLv != null)) {
				predictorLvList.setSelection(new StructuredSelection(_predictorLv));
			}

			// filters
			ViewerFilter filter = new ViewerFilter() {
				@Override
				public boolean select(Viewer viewer, Object parentElement, Object element) {
					return element instanceof StandardLV;
				}
			};

			moderatorLvList.addFilter(filter);
			predictorLvList.addFilter(filter);

			// factor treatment
			group = LayoutHelper.createGroupWithFillLayout(composite,
					Messages.getString("ModeratingEffectsWizard.LABEL.TERM_GENERATION"));
			GridData gridData = LayoutHelper.createGridDataForFillingCell();
			// Spans both columns, so the treatment list takes a full-width row below the two
			// variable lists.
			gridData.horizontalSpan = 2;
			group.setLayoutData(gridData);
			ListViewer factorTreatmentViewer = new ListViewer(group);
			factorTreatmentViewer.setContentProvider(new ArrayContentProvider());
			factorTreatmentViewer.setLabelProvider(new LabelProvider() {
				@Override
				public String getText(Object element) {
					// Any constant not matched below is shown as an empty string.
					String result = "";

					if (element == PRE_MULTIPLICATION_TREATMENT.NONE) {
						result = Messages.getString("ModeratingEffectsWizard.MultiplicationTreatmentNoneOption");
					} else if (element == PRE_MULTIPLICATION_TREATMENT.MEANCENTER_FACTORS) {
						result = Messages.getString("ModeratingEffectsWizard.MultiplicationTreatmentMeanCenterOption");
					} else if (element == PRE_MULTIPLICATION_TREATMENT.STANDARDIZE_FACTORS) {
						result = Messages.getString("ModeratingEffectsWizard.MultiplicationTreatmentStandardizeOption");
					}

					return (result);
				}
			});
			// values() lists every treatment constant in declaration order.
			factorTreatmentViewer.setInput(PRE_MULTIPLICATION_TREATMENT.values());

			// In create mode nothing is preselected, even though _factorTreatment already holds
			// NONE.
			if ((!_createMode) && (_factorTreatment != null)) {
				factorTreatmentViewer.setSelection(new StructuredSelection(_factorTreatment));
			}

			// The treatment never affects completeness: updateFinishState checks only the two
			// variables.
			factorTreatmentViewer.addSelectionChangedListener(new ISelectionChangedListener() {
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();

					if ((selection != null) && (!selection.isEmpty())
							&& (selection.getFirstElement() instanceof PRE_MULTIPLICATION_TREATMENT)) {
						_factorTreatment = (PRE_MULTIPLICATION_TREATMENT) selection.getFirstElement();
						updateFinishState();
					}
				}
			});

			// set composite as control
			setControl(composite);
		}

		private void updateFinishState() {
			// The comparison uses object identity. For example, picking X as moderator and X as
			// predictor leaves the page incomplete; changing the predictor to Y makes it complete.
			if ((_moderatorLv != null) && (_predictorLv != null) && (_moderatorLv != _predictorLv)) {
				setPageComplete(true);
			} else {
				setPageComplete(false);
			}
		}
	}

	/**
	 * Exposes the page so callers can read the moderator, predictor and treatment once the wizard
	 * closes.
	 */
	public ModerationEffectsWizardMainPage getMainPage() {
		return (_mainPage);
	}
}
