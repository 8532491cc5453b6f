/*
 * Groups the selected standard latent variables into a second-order construct through a
 * SecondOrderConstructCreateCommand on the editor's path model. The action is enabled only when
 * every selected latent-variable part is a StandardLVEditPart and there are at least two of them.
 * Selected objects that are not latent-variable parts are ignored and do not affect enablement.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions;

import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.SecondOrderConstructCreateCommand;
import de.solrirel.platform.ui.pathmodeleditor.internal.editparts.AbstractLVEditPart;
import de.solrirel.platform.ui.pathmodeleditor.internal.editparts.StandardLVEditPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IWorkbenchPart;

public class CreateSecondOrderConstructAction extends PathModelEditorSelectionAction{

	public CreateSecondOrderConstructAction(IWorkbenchPart part, String actionID) {
		super(part,actionID);
		setLazyEnablementCalculation(false);
	}

	private Command createCommand() {
		Command result = null;
		
		List<AbstractLVEditPart> lvParts= getSelectedLvParts();
        // The size test repeats the isEmpty test.
        if(!lvParts.isEmpty() && lvParts.size()>0){
        	List<StandardLV> firstOrderConstructs = new ArrayList<StandardLV>();
        	for(AbstractLVEditPart lvPart: lvParts){
        		// Non-standard parts are dropped here, and enablement already rejects selections
        		// that contain them.
        		if(lvPart instanceof StandardLVEditPart){
        			firstOrderConstructs.add( ((StandardLVEditPart)lvPart).getCastedModel());
        		}
        	}
        	result = new SecondOrderConstructCreateCommand(this.getCastedWorkbenchPart().getPathModel(),firstOrderConstructs);
        	return result;
        }
        return result;
	}
	
	public void run() {
		execute(createCommand());
	}

	protected boolean calculateEnabled(){
		boolean result = true;
        
		List<AbstractLVEditPart> lvParts= getSelectedLvParts();
        int cnt = 0;
        if(!lvParts.isEmpty() && lvParts.size()>0){
        	for(AbstractLVEditPart lvPart : lvParts){
        		// result is cleared by any non-standard part. Three standard parts give true with
        		// cnt 3 and enable the action. Two standard parts plus another LV part give false,
        		// and a single standard part gives cnt 1, so both stay disabled.
        		result &= (lvPart instanceof StandardLVEditPart);
        		cnt += (lvPart instanceof StandardLVEditPart) ? 1 : 0;
        	}
        }else{
        	result = false;
        }
        if(result && cnt>1)return true;
        return false;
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
