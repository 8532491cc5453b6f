package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.platform.ui.pathmodeleditor.internal.editparts.AbstractLVEditPart;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * This command is executed when the user tries to modify the dimension / position 
 * of a manifest variable's edit part in the graph. Hereby manifest variable's new position / dimension can be computed
 * statically, cause that process is t.p. triggered by drawing / resizing the edit part at canvas.
 * 
 *
 */
public class MVSetConstraintCommand extends Command {

	/**
	 * New bounds of the associated manifest variable.
	 */
	private Rectangle newBounds;
	/**
	 * Old bounds of the associated manifest variable.
	 */
	private Rectangle oldBounds;
	/**
	 * The {@link ChangeBoundsRequest} object storing information about position / dimension of the
	 * associated MV in the canvas.
	 */
	private final ChangeBoundsRequest request;

	/**
	 * The variable which was modified.
	 */
	private final AbstractMV _mv;

	/**
	 * Whether the location is changed; false if the owning latent variable is selected too.
	 */
	private boolean doMove;

	/**
	 * Creates new command instance. The new position / dimension of the
	 * associated manifest variable edit part will be extracted from the second argument <code>newBounds</code>.
	 * 
	 * @pre (argument!=null && ...) -> !argument
	 * 
	 * @param mv
	 * @param req
	 * @param newBounds
	 */
	public MVSetConstraintCommand(AbstractMV mv, ChangeBoundsRequest req, Rectangle newBounds) {
		super();
		this.doMove = true;
		// All three arguments are required, and a null throws here instead of failing later in
		// execute.
		if (mv == null || req == null || newBounds == null) throw new IllegalArgumentException();
		
		_mv = mv;
		request = req;
		// Copied, so later changes to the caller's rectangle do not alter the stored bounds.
		this.newBounds = newBounds.getCopy();
		setLabel(Messages.getString("VariableSetConstraintCommand.MOVE_RESIZE"));
	}

	/**
	 * Determines whether command can be executed. A precondition is that
	 * the {@link ChangeBoundsRequest} object used at instantiation stores
	 * information about either an 'move' or 'resize' request.
	 * 
	 * @return Boolean
	 */
	public boolean canExecute() {
		final Object type = request.getType();
		// Only move and resize requests, including their children variants, can execute. Any other
		// type returns false.
		if (RequestConstants.REQ_MOVE.equals(type) || RequestConstants.REQ_MOVE_CHILDREN.equals(type) ||
				RequestConstants.REQ_RESIZE.equals(type) || RequestConstants.REQ_RESIZE_CHILDREN.equals(type))
					return true;
		return false;
	}

	/**
	 * Modifies the associated manifest variable's position and size to
	 * the values saved in the referenced {@link ChangeBoundsRequest} 
	 * object.
	 */
	@Override
	public void execute() {
		// Captured at execute time, before redo changes anything, so undo returns to the bounds
		// the user saw.
		oldBounds = 
			new Rectangle(_mv.getLocation(),_mv.getSize());
		// Reads the active editor's selection; the cast assumes it is a structured selection.
		IStructuredSelection sel = (IStructuredSelection) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().
			getActiveEditor().getSite().getSelectionProvider().getSelection();
		for ( Object part : sel.toList() ){
			if ( part instanceof AbstractLVEditPart ){
				AbstractLV lv = (( AbstractLVEditPart ) part).getCastedModel();
				// Decided once here and reused by redo and undo, so both touch the location only
				// when execute allowed it. Once false, it stays false.
				if ( lv.getManifestVariables().contains(_mv)) doMove = false; 
			}
		}
		redo();
	}
	
	/**
	 * Sets new dimension and position to associated manifest variable.
	 * 
	 * @pre _mv!=null
	 * @post newBounds.getSize().equals(_mv.getSize())
	 */
	public void redo() {
		// The size is applied in every case; only the location depends on doMove.
		_mv.setSize(newBounds.getSize());
		if ( doMove )  _mv.setLocation(newBounds.getLocation()); 
	}

	/**
	 * Reverts dimension and position changes.
	 * 
	 * @pre _mv!=null
	 * @post oldBounds.getSize().equals(_mv.getSize())
	 */
	public void undo() {
		_mv.setSize(oldBounds.getSize());
		if ( doMove ) _mv.setLocation(oldBounds.getLocation());
	}
}
