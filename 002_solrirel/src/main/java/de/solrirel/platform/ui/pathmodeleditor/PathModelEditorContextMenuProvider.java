package de.solrirel.platform.ui.pathmodeleditor;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.actions.ActionFactory;

/**
 * The {@link ContextMenuProvider} for the {@link PathModelEditor}.
 *
 */
public class PathModelEditorContextMenuProvider extends ContextMenuProvider {
	
	/**
	 * GEF's ContextMenuProvider clears the menu and calls buildContextMenu each time it is about
	 * to show, so actions are looked up afresh from this registry on every opening.
	 */
	private ActionRegistry actionRegistry;
	
	
	
	private static final String GROUP_ALIGN = "de.solrirel.platform.ui.groups.align"; //$NON-NLS-1$
	

	/**
	 * Instantiate a new context menu provider for the {@link PathModelEditor}.
	 * @param viewer the calling editor part's graphical viewer
	 * @param registry the calling editor part's action registry
	 */
	public PathModelEditorContextMenuProvider(EditPartViewer viewer, ActionRegistry registry) {
		super(viewer);
		// Fails on construction rather than on the first menu opening, since every build reads the
		// registry.
		if( registry == null )
			throw new IllegalArgumentException();
		actionRegistry = registry;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.ContextMenuProvider#buildContextMenu(org.eclipse.jface.action.IMenuManager)
	 */
	@Override
	public void buildContextMenu(IMenuManager menu) {

		/*
		 * Add standard action groups to the menu
		 */
		
		GEFActionConstants.addStandardActionGroups(menu);

		// Added after the standard GEF groups, so the align entries come last in the menu.
		menu.add(new Separator(GROUP_ALIGN));
		
		// global actions
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, getAction(ActionFactory.UNDO.getId())); 
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, getAction(ActionFactory.REDO.getId()));
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, getAction(ActionFactory.DELETE.getId()));
		
		// actions operating on variables
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, getAction("de.solrirel.platform.ui.commands.renameVariable"));
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, getAction("de.solrirel.platform.ui.commands.foldMeasurementModel"));
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, getAction("de.solrirel.platform.ui.commands.invertMeasurementModel"));
		
		
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, getAction("de.solrirel.platform.ui.commands.createModeratingEffect"));
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, getAction("de.solrirel.platform.ui.commands.createSecondOrderConstruct"));
		
		menu.appendToGroup(GROUP_ALIGN, getAction("de.solrirel.platform.ui.commands.alignTop"));
		menu.appendToGroup(GROUP_ALIGN, getAction("de.solrirel.platform.ui.commands.alignBottom"));
		menu.appendToGroup(GROUP_ALIGN, getAction("de.solrirel.platform.ui.commands.alignLeft"));
		menu.appendToGroup(GROUP_ALIGN, getAction("de.solrirel.platform.ui.commands.alignRight"));
	}

	/** 
	 * Returns the action for the given ID from the registry.
	 * @param actionId the ID of the action to return
	 * @return the action for the given ID from the registry
	 */
	private IAction getAction(String actionId) {
		return actionRegistry.getAction(actionId);
	}

	
	
}
