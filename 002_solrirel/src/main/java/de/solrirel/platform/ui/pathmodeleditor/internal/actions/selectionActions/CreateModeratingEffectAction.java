/*
 * Creates a moderating effect on one selected standard latent variable. When exactly one is
 * selected and it has at least two standard LV predecessors, the action is enabled. Running it
 * opens a modal wizard to choose the predictor, moderator and pre-multiplication treatment, and
 * wraps the choice in a ModeratingEffectCreateCommand. The enablement check never opens the
 * wizard; only run does, through createCommand.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions;

import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.ModeratingEffectLV.PRE_MULTIPLICATION_TREATMENT;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.ModeratingEffectCreateCommand;
import de.solrirel.platform.ui.pathmodeleditor.internal.editparts.AbstractLVEditPart;
import de.solrirel.platform.ui.wizards.internal.ModeratingEffectsWizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchPart;

public class CreateModeratingEffectAction extends PathModelEditorSelectionAction{

	public CreateModeratingEffectAction(IWorkbenchPart part,String actionID) {
		super(part,actionID);
		setLazyEnablementCalculation(false);
	}
	
	private Command createCommand() {
		Command result = null;
		
		List<AbstractLVEditPart> lvParts = getSelectedLvParts();
		// The size check alone already excludes an empty list.
		if(!lvParts.isEmpty() && lvParts.size()==1){
			AbstractLV dependent = lvParts.get(0).getCastedModel();
			if(dependent instanceof StandardLV){
				// Counts all predecessors, while calculateEnabled counts only StandardLV ones.
				// With one standard and one other predecessor this test passes, but the action
				// stays disabled.
				if(dependent.getPredecessors().size()>=2){
					ModeratingEffectsWizard wizard = new ModeratingEffectsWizard((StandardLV)dependent);
					WizardDialog dialog = new WizardDialog(getWorkbenchPart().getSite().getShell(), wizard);
					// Minimum and initial page size are both 200 by 200 pixels.
					dialog.setMinimumPageSize(200,200);
					dialog.setPageSize(200,200);
					// Cancelling leaves result null.
					if(dialog.open() == WizardDialog.OK) { 
						AbstractLV moderator = wizard.getMainPage().getModeratorLv();
						AbstractLV predictor = wizard.getMainPage().getPredictorLv();
						// The assertions run only with assertions enabled; otherwise a
						// non-StandardLV choice fails at the casts below.
						assert moderator instanceof StandardLV : "moderator instanceof StandardLatentVariable";
						assert predictor instanceof StandardLV : "predictor instanceof StandardLatentVariable";
						PRE_MULTIPLICATION_TREATMENT factorTreatment = wizard.getMainPage().getFactorTreatment();
						result = new ModeratingEffectCreateCommand(this.getCastedWorkbenchPart().getPathModel(),(StandardLV)dependent,(StandardLV)predictor,(StandardLV)moderator,factorTreatment);
					}
				}
			}
		}
		return result;
	}

	public void run() {
		// execute ignores a null command, so cancelling the wizard changes nothing.
		execute(createCommand());
	}

	protected boolean calculateEnabled() {
		List<AbstractLVEditPart> lvParts = getSelectedLvParts();
		if(!lvParts.isEmpty() && lvParts.size()==1){
			AbstractLV dependent = lvParts.get(0).getCastedModel();
			if(dependent instanceof StandardLV){
				if(countStandardLvVariables(dependent.getPredecessors())>=2){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Counts only StandardLV entries; for predecessors [StandardLV, StandardLV, another LV type]
	 * it returns 2.
	 */
	private int countStandardLvVariables(List<AbstractLV> lvs) {
		int result = 0;
		for(AbstractLV lv : lvs){
			result += lv instanceof StandardLV ? 1 : 0;
		}
		return result;
	}
	
	
	private List<AbstractLVEditPart> getSelectedLvParts() {
        List<AbstractLVEditPart> result = new ArrayList<AbstractLVEditPart>();
		for(Object o: getSelectedObjects()){
			if(o instanceof AbstractLVEditPart){
				result.add((AbstractLVEditPart)o);
			}
		}
		return result;
	}
}
