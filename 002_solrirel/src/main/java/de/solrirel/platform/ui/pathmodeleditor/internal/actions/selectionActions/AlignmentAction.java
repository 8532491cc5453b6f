/*
 * Aligns the manifest variables of the selected latent-variable edit parts. One MvAlignmentRequest
 * with the configured alignment goes to every selected part, and the commands they return are
 * gathered into a compound command. Enablement builds that command and asks canExecute; run builds
 * it again and executes it.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions;

import de.solrirel.core.model.pathmodel.internal.MVAlignment;
import de.solrirel.platform.ui.pathmodeleditor.internal.editparts.AbstractLVEditPart;
import de.solrirel.platform.ui.pathmodeleditor.internal.requests.MvAlignmentRequest;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.ui.IWorkbenchPart;

public class AlignmentAction extends PathModelEditorSelectionAction{
	/**
	 * The LEFT default is replaced by the constructor argument, which must not be null.
	 */
	MVAlignment _manifestVariableAlignment = MVAlignment.LEFT;
	
	public AlignmentAction(IWorkbenchPart part, String actionID, MVAlignment manifestVariableAlignment){
		super(part,actionID);
		// Enablement is recomputed on each selection change rather than only when it is queried.
		setLazyEnablementCalculation(false);
		assert manifestVariableAlignment != null : "manifestVariableAlignment!=null";
		_manifestVariableAlignment = manifestVariableAlignment;
	}
	
	private Command createAlignMvsCommand() {
		CompoundCommand result = null;
        
		List<AbstractLVEditPart> lvParts= getSelectedLvParts();
        if(!lvParts.isEmpty()){
        	MvAlignmentRequest request = new MvAlignmentRequest(_manifestVariableAlignment);
        	// The request carries the whole selection, so each part can see all parts being
        	// aligned.
        	request.setEditParts(lvParts);
        
        	result = new CompoundCommand("Align");
        	for(AbstractLVEditPart lvPart: lvParts){
        		// Parts that return null are skipped. If every part does, the compound stays
        		// empty, and an empty CompoundCommand cannot execute, which disables the action.
        		Command cmd = lvPart.getCommand(request);
        		if(cmd != null){
        			result.add(cmd);
        		}
        	}
        	return result;
        }
        // Null when no latent-variable part is selected.
        return result;
	}	
	
	public void run() {
		execute(createAlignMvsCommand());
	}

	protected boolean calculateEnabled(){
        Command cmd = createAlignMvsCommand();
        if (cmd == null)
            return false;
        return cmd.canExecute();
	}  

    /**
     * Other selected objects are ignored, so a mixed selection still aligns its latent-variable
     * parts.
     */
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
