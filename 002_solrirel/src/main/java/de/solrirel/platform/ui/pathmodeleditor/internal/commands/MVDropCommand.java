package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.StandardMV;
import de.solrirel.platform.ui.pathmodeleditor.internal.dnd.MVDropRequest;
import de.solrirel.platform.ui.pathmodeleditor.internal.editparts.AbstractLVEditPart;
import de.solrirel.platform.ui.pathmodeleditor.internal.requests.MvAlignmentRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * Adds one manifest variable per dropped column name to the latent variable, connects each to it
 * and re-aligns the indicators. Undo removes them again and restores the earlier layout.
 */
public class MVDropCommand extends Command {

    /**
     * A request provides additional, external information going into the command to perform its work.
     * In this case, it provides the names of the MVs to be dropped in the canvas
     */
	MVDropRequest _request;	
	/**
	 * The manifest variables created by this command, one per dropped name.
	 */
	private List<AbstractMV> _newMVs;
	/**
	 * Locations of the manifest variables belonging to the latent variable
	 * before the command was executed.
	 */
	private HashMap<AbstractMV,Point> _positionsOfOldMVs;
	/**
	 * Location of the latent variable before the command was executed.
	 */
	private Point _oldPositionOfLv;
	
	/**
	 * The parent model.
	 */
    private final PathModel _parent;
	/**
	 * The latent variable at which the MVs are to be created.
	 */
	private AbstractLV _lv;
	/**
	 * The edit part belonging to {@link _lv} from which the constraints of the new 
	 * edit parts are computed
	 */
	private AbstractLVEditPart _lvPart;
	/**
	 * Whether command is done.
	 */
	private boolean _done;
	String _test;

	
	/**
	 * Creates new command instance for dropping the MVs (identified by columnNames) to given latent
	 * variable at specified location.
	 * 
	 * @param parent The parent model.
	 * @param lvPart The latent variable at which the MVs are to be created.
	 * @param request The request with information about the MVs to be created.
	 */
	public MVDropCommand(final PathModel parent, final AbstractLVEditPart lvPart, final MVDropRequest request) {
		super();
		_parent = parent;
		_lvPart=lvPart;
		_lv = lvPart.getCastedModel();
		
		
		_request = request;
		_newMVs = new ArrayList<AbstractMV>();
		_positionsOfOldMVs = new HashMap<AbstractMV,Point>();
	}
	
	/**
	 * Determines whether command can be un-done. The method returns
	 * <code>true</code> if the command was done before, <code>false</code> otherwise.
	 * 
	 * @return boolean
	 * 
	 * @see org.eclipse.gef.commands.Command#canUndo()
	 */
	public boolean canUndo() {
		return _done;
	}
	
	/**
	 * First, a hash map containing all old locations of all manifest variables is created.
	 * Furthermore the location of the latent variable is stored. Finally command's action 
	 * is redone, see {@link MVDropCommand#redo()}.
	 * 
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	public void execute() {
		// Taken before anything is added: undo restores positions only for variables that exist
		// now, because the alignment in redo may move them. Copies are stored so later moves do
		// not change the saved positions.
		final List<AbstractMV> oldMvs = _lv.getManifestVariables();
		for (AbstractMV mv : oldMvs)
			_positionsOfOldMVs.put(mv,mv.getLocation().getCopy());
		_oldPositionOfLv = _lv.getLocation();
		
		// Create one manifest variable per dropped column name
		final String columnNames[] = _request.getMvNames();
		for (String columName : columnNames) {
    		// The column name is passed for both name arguments. Coordinates start at 0,0 and are
    		// replaced by the alignment run in redo.
    		final AbstractMV mv = new StandardMV(columName, 0d, 0d, columName);
    		// Indicators of a folded latent variable are created hidden.
    		mv.setVisible(!_lv.isFolded());

    		_newMVs.add(mv);
    	}
    	redo();
    	
    }
	/**
     * The command's logic of re-doing: the validation mechanism is temporarily switched off
     * (<code>setValidationOn(false)</code>). Afterwards new variables along with relationships are added
     * (<code>_parent.addVariable(mv)</code> / <code>new Connection(_lv,mv)</code> for reflective and
     * <code>new Connection(mv,_lv)</code> otherwise). Then undo's state flag is set (<code>_done</code>),
     * the validation mechanism is switched on again (<code>setValidationOn(true)</code>) and the new
     * variables' position distribution is computed ({@link #createAlignMvsCommand()}).
     * 
     * @see #undo()
     * @see AbstractLV#getManifestVariables()
     * @see #_request
     * @see #_newMVs
     * @see #_lv      
     */
	public void redo() {
		// A reflective latent variable points to its indicators; otherwise each indicator points
		// to the latent variable.
		final boolean reflective = _lv.isReflective();
		// Validation stays off while the batch is added, so the model is not checked half built.
		// It must be on again before returning.
		_parent.setValidationOn(false);
		boolean success = true;
		for (AbstractMV mv : _newMVs) {
			// canUndo ends up true only if every add succeeded. A variable whose add failed still
			// gets its connection.
			success &= _parent.addVariable(mv);
			if (reflective) new Connection(_lv,mv);
			else new Connection(mv,_lv);
		}
		 _done = success;
		_parent.setValidationOn(true);
		
		 // Alignment runs after validation is back on. It is executed directly, not returned, so
		 // it is no separate undo step; undo reverts its effect through restoreOldPositions.
		 createAlignMvsCommand().execute();
		assert _parent.isValidationOn() : "_parent.isValidationOn()";
	}
	
	/**
	 * Creates and returns a {@link Command} instance which aligns
	 * the manifest variables at latent variable's edit part with respect to 
	 * current alignment setting (of <code>_lv</code>).
	 * 
	 * @pre _lv!=null
	 * @post return!=null
	 * 
	 * @return Command Command which aligns manifest variables at latent variable's edit part.
	 */
	private Command createAlignMvsCommand() {
		// Always returns a compound command. If the edit part offers no alignment command, the
		// compound stays empty and executing it does nothing.
		CompoundCommand result = null;
		final MvAlignmentRequest request = new MvAlignmentRequest(_lv.getMvAlignment());
		
		final List<AbstractLVEditPart> lvParts = new ArrayList<AbstractLVEditPart>();
		lvParts.add(_lvPart);
		request.setEditParts(lvParts);

		result = new CompoundCommand("Align");
		final Command cmd = _lvPart.getCommand(request);
		if (cmd!=null) result.add(cmd);
		
		return result;
	}

	
	
	/**
	 * The command's logic of un-doing: the validation mechanism is temporarily switched off
	 * (<code>setValidationOn(false)</code>). Afterwards the source and target connections of the new
	 * variables are disconnected and the variables are removed (<code>_parent.removeVariable(mv)</code>).
	 * Then the validation mechanism is switched on again (<code>setValidationOn(true)</code>), undo's
	 * state flag is set (<code>_done</code>) and the old positions are restored.
	 * 
	 * @see org.eclipse.gef.commands.Command#undo()
	 * @see #redo()
	 * @see AbstractLV#getManifestVariables()
	 * @see #_request
	 * @see #_newMVs
	 * @see #_lv
	 */
	public void undo() {
		boolean success = true;
		_parent.setValidationOn(false);
		for (AbstractMV mv :  _newMVs) {
			// Connections are disconnected before the variable is removed from the model.
			final List<Connection> sourceConnections = mv.getSourceConnections();
			for (Connection con : sourceConnections) con.disconnect();
			final List<Connection> targetConnections = mv.getTargetConnections();
			for (Connection con : targetConnections) con.disconnect();
			
			if (!_parent.removeVariable(mv)) {
				success = false;
			}
		}
		_parent.setValidationOn(true);
		// After a clean undo canUndo is false. If any removal failed, it stays true.
		_done = !success;

		// Reverts the moves made by the alignment in redo.
		restoreOldPositions();
		
		assert _parent.isValidationOn() : "_parent.isValidationOn()";
	}
	/**
	 * This method restores the old locations of the old manifest variables from hash map (<code>_positionsOfOldMVs</code>).
	 * Finally the latent variable location is restored.
	 */
	private void restoreOldPositions() {
		for (AbstractMV mv : _positionsOfOldMVs.keySet()) mv.setLocation(_positionsOfOldMVs.get(mv));
		_lv.setLocation(_oldPositionOfLv);
	}
}
