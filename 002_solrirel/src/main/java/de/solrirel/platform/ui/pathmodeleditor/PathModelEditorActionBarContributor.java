/*
 * Supplies the path model editor's toolbar entries and main menus. buildActions registers one
 * retarget action per id: the standard GEF edit, zoom, match-size and grid actions, the algorithm
 * and report drop-down entries, and the application's alignment, measurement model, tool mode and
 * export commands. The contribute methods then look those actions up again by the same ids. A
 * retarget action has no behaviour of its own and forwards to the handler the active editor
 * provides under its id, so the editor must supply handlers with matching ids. The two drop-down
 * actions are created when the contributor is constructed, so their action lists exist before
 * buildActions runs.
 */
package de.solrirel.platform.ui.pathmodeleditor;

import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions.PathModelEditorActionConstants;

import org.eclipse.gef.internal.GEFMessages;
import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.DeleteRetargetAction;
import org.eclipse.gef.ui.actions.MatchHeightRetargetAction;
import org.eclipse.gef.ui.actions.MatchWidthRetargetAction;
import org.eclipse.gef.ui.actions.RedoRetargetAction;
import org.eclipse.gef.ui.actions.UndoRetargetAction;
import org.eclipse.gef.ui.actions.ZoomComboContributionItem;
import org.eclipse.gef.ui.actions.ZoomInRetargetAction;
import org.eclipse.gef.ui.actions.ZoomOutRetargetAction;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;

/**
 * Every id passed to getAction in the contribute methods has to be registered in buildActions,
 * because getAction only reads from that registry.
 */
public class PathModelEditorActionBarContributor extends ActionBarContributor {

	/**
	 * Built as a field initializer, so the AlgorithmDropDownAction constructor already queries the
	 * algorithm service and the preference store when this contributor is created.
	 */
	private AlgorithmDropDownAction _calculationDropDownAction = new AlgorithmDropDownAction();
	
	private ReportBrowserDropDownAction _reportBrowsingDropDownAction = new ReportBrowserDropDownAction();
	
	@Override
	@SuppressWarnings("unchecked")
	protected void buildActions() {
		addRetargetAction(new DeleteRetargetAction());
		addRetargetAction(new UndoRetargetAction());
		addRetargetAction(new RedoRetargetAction());
		
		// Each algorithm action is registered so the editor can attach a handler to it; the same
		// objects later fill the Calculate menu.
		for( RetargetAction ra: _calculationDropDownAction.getActions() )
			addRetargetAction(ra);
		
		// Report actions are registered the same way and are reused for the Report menu.
		for( RetargetAction ra: _reportBrowsingDropDownAction.getActions() )
			addRetargetAction(ra);
		
		addRetargetAction(new ZoomInRetargetAction());
		addRetargetAction(new ZoomOutRetargetAction());

		addRetargetAction(new MatchWidthRetargetAction());
		addRetargetAction(new MatchHeightRetargetAction());
		
		RetargetAction retargetAction;
		// The GEF grid and snap toggles are check-box style, so their View menu entries show the
		// current on or off state.
		retargetAction = new RetargetAction("org.eclipse.gef.toggle_snapto_geometry", //$NON-NLS-1$
				GEFMessages.ToggleSnapToGeometry_Label, 
				IAction.AS_CHECK_BOX);
		addRetargetAction(retargetAction);
		retargetAction = new RetargetAction("org.eclipse.gef.toggle_grid_visibility", //$NON-NLS-1$
				GEFMessages.ToggleGrid_Label,
				IAction.AS_CHECK_BOX);
		addRetargetAction(retargetAction);
		
		
		// adds all actions used in this part to the action registry via retargeting.
		retargetAction = new RetargetAction(
			"org.eclipse.gef.direct_edit", //$NON-NLS-1$
			Messages.getString("PathModelEditorActionBarContributor.rename"), 
			IAction.AS_PUSH_BUTTON);
		
		addRetargetAction(retargetAction);


		retargetAction = new RetargetAction(ActionFactory.DELETE.getId(),
				Messages.getString("PathModelEditorActionBarContributor.delete"), //$NON-NLS-1$
				IAction.AS_PUSH_BUTTON);
		
		// The delete retarget uses the workbench's shared delete icon rather than one from this
		// plugin.
		ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
		retargetAction.setImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		addRetargetAction(retargetAction);

		// The application's own commands get their label, tooltip and icon from a constants table,
		// looked up by the same id.
		String id = "de.solrirel.platform.ui.commands.alignLeft"; //$NON-NLS-1$
		addRetargetAction(createSolriRelRetargetAction(id,IAction.AS_PUSH_BUTTON));
		
		id = "de.solrirel.platform.ui.commands.alignRight"; //$NON-NLS-1$
		addRetargetAction(createSolriRelRetargetAction(id,IAction.AS_PUSH_BUTTON));

		id = "de.solrirel.platform.ui.commands.alignTop"; //$NON-NLS-1$
		addRetargetAction(createSolriRelRetargetAction(id,IAction.AS_PUSH_BUTTON));

		id = "de.solrirel.platform.ui.commands.alignBottom"; //$NON-NLS-1$
		addRetargetAction(createSolriRelRetargetAction(id,IAction.AS_PUSH_BUTTON));

		id = "de.solrirel.platform.ui.commands.foldMeasurementModel"; //$NON-NLS-1$
		addRetargetAction(createSolriRelRetargetAction(id,IAction.AS_PUSH_BUTTON));
		
		id = "de.solrirel.platform.ui.commands.invertMeasurementModel"; //$NON-NLS-1$
		addRetargetAction(createSolriRelRetargetAction(id,IAction.AS_PUSH_BUTTON));

		
		id = "de.solrirel.platform.ui.commands.activateSelectionTool"; //$NON-NLS-1$
		// Radio-button style marks the three tool modes as alternatives; they appear side by side
		// in the Modes toolbar group and in the View menu.
		addRetargetAction(createSolriRelRetargetAction(id,IAction.AS_RADIO_BUTTON));
		
		id = "de.solrirel.platform.ui.commands.activateInsertTool"; //$NON-NLS-1$
		addRetargetAction(createSolriRelRetargetAction(id,IAction.AS_RADIO_BUTTON));

		id = "de.solrirel.platform.ui.commands.activateConnectionTool"; //$NON-NLS-1$
		addRetargetAction(createSolriRelRetargetAction(id,IAction.AS_RADIO_BUTTON));
		
		
		id = "de.solrirel.platform.ui.commands.exportToImage"; //$NON-NLS-1$
		addRetargetAction(createSolriRelRetargetAction(id,IAction.AS_PUSH_BUTTON));
	}
	
	/**
	 * Creates a RetargetAction from an identifier.
	 * @param actionID the action ID 
	 * @param style one of {@link IAction#AS_CHECK_BOX}, {@link IAction#AS_DROP_DOWN_MENU}, {@link IAction#AS_PUSH_BUTTON}, or {@link IAction#AS_RADIO_BUTTON}  
	 * @return a new RetargetAction
	 */
	private RetargetAction createSolriRelRetargetAction( String actionID, int style ) {
		PathModelEditorActionConstants constants = PathModelEditorActionConstants.getInstance();
		// The id is set both as action id and as action definition id, which ties the action to
		// the command of that id so that key bindings declared for the command can apply.
		RetargetAction result = new RetargetAction(actionID, constants.getText(actionID), style );
		result.setId(actionID);
		result.setActionDefinitionId(actionID);
		result.setToolTipText(constants.getTooltip(actionID));
		result.setImageDescriptor(UiPlugin.getImageDescriptor(constants.getIconPath(actionID)));
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		// Undo and redo are fetched by the workbench's standard ids, which the GEF undo and redo
		// retarget actions use.
		toolBarManager.add(getAction(ActionFactory.UNDO.getId()));
		toolBarManager.add(getAction(ActionFactory.REDO.getId()));

		// The zoom combo is bound to the current page rather than to a registered action, so it
		// follows whichever editor is active.
		toolBarManager.add(new ZoomComboContributionItem(getPage()));
		
		toolBarManager.add(new Separator());
		
		toolBarManager.add(getAction("org.eclipse.gef.zoom_in")); //$NON-NLS-1$
		toolBarManager.add(getAction("org.eclipse.gef.zoom_out")); //$NON-NLS-1$

		toolBarManager.add(new Separator());
		
		toolBarManager.add(getAction("org.eclipse.gef.match.width"));  //$NON-NLS-1$
		toolBarManager.add(getAction("org.eclipse.gef.match.height")); //$NON-NLS-1$

		toolBarManager.add(new Separator());
		
		// The drop-down actions are added directly, not through the registry; pressing the
		// calculation button reruns the last chosen algorithm, and its arrow lists all of them.
		toolBarManager.add(_calculationDropDownAction);
		toolBarManager.add(_reportBrowsingDropDownAction);
		
		toolBarManager.add( new Separator() );
		String groupName = "Modes";
		// A named group marker after the last separator lets the three mode actions be appended as
		// one block.
		GroupMarker gm = new GroupMarker(groupName);
		toolBarManager.add(gm);
		toolBarManager.appendToGroup(groupName,getAction("de.solrirel.platform.ui.commands.activateSelectionTool" ));
		toolBarManager.appendToGroup(groupName,getAction("de.solrirel.platform.ui.commands.activateInsertTool" ));
		toolBarManager.appendToGroup(groupName,getAction("de.solrirel.platform.ui.commands.activateConnectionTool" ));
		
	}

	/** {@inheritDoc} */
	@Override
	public void contributeToMenu(IMenuManager menubar) {
		super.contributeToMenu(menubar);

		IMenuManager fileMenu = menubar.findMenuUsingPath("file"); //$NON-NLS-1$
		// The export action goes into the close.ext group of the menu found under the path file.
		fileMenu.appendToGroup("close.ext", getAction("de.solrirel.platform.ui.commands.exportToImage" ));

		
		
		MenuManager viewMenu = new MenuManager(Messages.getString("Menu.View"),"de.solrirel.platform.ui.menus.view");
		
		viewMenu.add( getAction("de.solrirel.platform.ui.commands.activateSelectionTool") ); //$NON-NLS-1$
		viewMenu.add( getAction("de.solrirel.platform.ui.commands.activateInsertTool") ); //$NON-NLS-1$
		viewMenu.add( getAction("de.solrirel.platform.ui.commands.activateConnectionTool") ); //$NON-NLS-1$
		viewMenu.add( new Separator() );
		viewMenu.add(getAction("org.eclipse.gef.zoom_in")); //$NON-NLS-1$
		viewMenu.add(getAction("org.eclipse.gef.zoom_out")); //$NON-NLS-1$
		viewMenu.add( new Separator() );
		viewMenu.add( getAction( "org.eclipse.gef.toggle_grid_visibility" ) ); //$NON-NLS-1$
		viewMenu.add( getAction( "org.eclipse.gef.toggle_snapto_geometry" ) ); //$NON-NLS-1$

		// The four menus are chained: each insertAfter names the id of the menu inserted just
		// before it, so View follows File, Selection follows View, Calculate follows Selection and
		// Report follows Calculate. Reordering these insertions would leave an anchor id missing
		// at insert time.
		menubar.insertAfter("file", viewMenu );
		
		
		MenuManager selectionMenu = new MenuManager(Messages.getString("Menu.Selection"),"de.solrirel.platform.ui.menus.selection");
		
		selectionMenu.add( getAction("org.eclipse.gef.direct_edit") ); //$NON-NLS-1$
		selectionMenu.add( getAction(ActionFactory.DELETE.getId()) ); //$NON-NLS-1$
		selectionMenu.add( new Separator() );
		selectionMenu.add( getAction( "de.solrirel.platform.ui.commands.alignTop" ) );  //$NON-NLS-1$
		selectionMenu.add( getAction( "de.solrirel.platform.ui.commands.alignBottom" ) );  //$NON-NLS-1$
		selectionMenu.add( getAction( "de.solrirel.platform.ui.commands.alignLeft" ) );  //$NON-NLS-1$
		selectionMenu.add( getAction( "de.solrirel.platform.ui.commands.alignRight" ) );  //$NON-NLS-1$
		selectionMenu.add( new Separator() );
		selectionMenu.add( getAction( "de.solrirel.platform.ui.commands.foldMeasurementModel" ) );  //$NON-NLS-1$
		selectionMenu.add( getAction( "de.solrirel.platform.ui.commands.invertMeasurementModel" ) );  //$NON-NLS-1$
		selectionMenu.add( new Separator() );
		selectionMenu.add( getAction( "org.eclipse.gef.match.width"  ) ); //$NON-NLS-1$
		selectionMenu.add( getAction( "org.eclipse.gef.match.height") ); //$NON-NLS-1$

		menubar.insertAfter("de.solrirel.platform.ui.menus.view", selectionMenu );

		
		MenuManager calcMenu = new MenuManager( Messages.getString( "Menu.Calculate" ),"de.solrirel.platform.ui.menus.calculate"); //$NON-NLS-1$ //$NON-NLS-2$
		// Adds every algorithm action, in the HashMap order that getActions returns.
		for( RetargetAction ra: _calculationDropDownAction.getActions() )
			calcMenu.add(ra);
		
		menubar.insertAfter( "de.solrirel.platform.ui.menus.selection", calcMenu );
		

		MenuManager reportMenu = new MenuManager( Messages.getString( "Menu.Report" ),"de.solrirel.platform.ui.menus.report"); //$NON-NLS-1$ //$NON-NLS-2$
		for( RetargetAction ra: _reportBrowsingDropDownAction.getActions() )
			reportMenu.add(ra);
		
		menubar.insertAfter( "de.solrirel.platform.ui.menus.calculate", reportMenu );
		
	}

	/** {@inheritDoc} */
	@Override
	protected void declareGlobalActionKeys() {
	
	}

	
}
