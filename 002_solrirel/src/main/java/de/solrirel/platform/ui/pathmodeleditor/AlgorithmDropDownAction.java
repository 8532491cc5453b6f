/*
 * Builds a toolbar drop-down that offers one retargetable action for each path model algorithm the
 * algorithms service reports, and runs the most recently chosen algorithm when the button itself
 * is pressed. The constructor first builds the id-to-action table in lookup, then installs itself
 * as menu creator and restores the last choice from the plugin preference store. Choosing an
 * algorithm action calls setLastAction, which stores its id, saves the preference and copies that
 * action's icon and label onto the button. getActions hands these same action objects to the
 * editor's contributor for registration.
 */
package de.solrirel.platform.ui.pathmodeleditor;

import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmDescriptor;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmsService;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.localization.Messages;

import java.util.Collection;
import java.util.HashMap;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.plugin.AbstractUIPlugin;

class AlgorithmDropDownAction extends Action implements IMenuCreator {
	/**
	 * Preference key built from the package name, the simple class name and a suffix; it holds the
	 * id of the last run algorithm action.
	 */
	private static final String LAST_ACTION_PREF = "de.solrirel.platform.ui.pathmodeleditor." + AlgorithmDropDownAction.class.getSimpleName() + ".lastActionPref";
	/**
	 * Keyed by each action's id, which is the descriptor id with ".action" appended.
	 */
	private HashMap<String, RetargetAction> _actions;
	private String _lastActionId;
	private Menu _compositeMenu;
	private Menu _contextMenu;
	
	
	
	public AlgorithmDropDownAction(){
		String icon = "icons/calculate.png";
		String pluginId = UiPlugin.getDefault().getBundle().getSymbolicName();
		ImageDescriptor imageDescr =	AbstractUIPlugin.imageDescriptorFromPlugin(pluginId, icon );
		setImageDescriptor(imageDescr);
		setText(Messages.getString("PathModelEditorActionBarContributor.CALCULATE")); 
		setToolTipText(Messages.getString("PathModelEditorActionBarContributor.CALCULATE")); 
		// lookup must run before setLastAction, because setLastAction reads the table; if the
		// stored id matches no action, the button keeps the generic calculate icon and text.
		lookup();
		setMenuCreator(this); 
		setLastAction(UiPlugin.getDefault().getPreferenceStore().getString(LAST_ACTION_PREF));
	}
	
	
	
	
	public Collection<RetargetAction> getActions() {
		return _actions.values();
	}
	
	
	@Override
	public void dispose() {
		disposeMenu();
	}
	
	
	private void disposeMenu() {
		if( _compositeMenu != null )
			_compositeMenu.dispose();
	}
	
	
	
	
	/**
	 * Makes this {@link PathModelAlgorithmDescriptor} the active one.
	 */
	public void setLastAction( String lastAction ) {
		assert lastAction != null: "lastAction!=null";
		_lastActionId = lastAction;
		
		// An id without a matching action is still kept in _lastActionId, but nothing is saved and
		// the button's look is unchanged; run then finds no action and does nothing.
		if( _lastActionId != null && _actions.get(_lastActionId) != null ) {
			IPreferenceStore prefs = UiPlugin.getDefault().getPreferenceStore();
			prefs.getString(LAST_ACTION_PREF);
			prefs.setValue(LAST_ACTION_PREF, _lastActionId);
			UiPlugin.getDefault().savePluginPreferences();
			
			RetargetAction a = _actions.get(lastAction);
			setImageDescriptor(a.getImageDescriptor());
			setText(a.getText());
			setToolTipText(a.getToolTipText());
		}
	}
	
	

	
	/*
	 * Extension point for IMenuCreator, delegates the call to the internal createMenu()
	 */
	public Menu getMenu(Menu parent) {
		// The previously built toolbar menu is disposed before a new one is built, since each
		// opening of the drop-down asks for a fresh menu.
		disposeMenu();
		_contextMenu = createMenu(parent); 
		return _contextMenu;
	}
	
	
	/*
	 * Extension point for IMenuCreator, delegates the call to the internal createMenu()
	 */
	public Menu getMenu(Control parent) {
		disposeMenu();
		_compositeMenu = createMenu(parent);
		return _compositeMenu;
	}
	
	
	/*
	 * Creates the menu for the context menu and its toolbar drop-down.
	 */
	private Menu createMenu(Object parent) {
		Menu result = null;
		if( parent instanceof Control ) 
			result = new Menu((Control)parent);
		else if( parent instanceof Menu ) 
			result = new Menu((Menu)parent);
		
		// Items are appended in HashMap iteration order, so the menu order is not tied to the
		// order in which the service returns descriptors.
		for( IAction action : _actions.values() ) {
			ActionContributionItem item = new ActionContributionItem(action);
			item.fill(result,-1);
		}

		return result;
	}
	
	
	/*
	 * Looks up all available PathModelAlgorithmDescriptors and builds 
	 * lookup table to access them via ID.
	 */
	private void lookup() {
		_actions = new HashMap<String, RetargetAction>();
		for( PathModelAlgorithmDescriptor d : PathModelAlgorithmsService.getInstance().getPathModelAlgorithmDescriptors() ) {
			
			RetargetAction action = new RetargetAction(d.getId()+".action",d.getName()) { //$NON-NLS-1$ //$NON-NLS-2$
				@Override
				public void run() {
					super.run();
					// After the algorithm ran, its action id becomes the button's default.
					setLastAction(getId());
				}
				
				@Override
				public void runWithEvent(Event event) {
					super.runWithEvent(event);
					setLastAction(getId());
				}
				
				@Override
				protected void setActionHandler(IAction newHandler) {
					// Copies this algorithm's icon and name onto the handler that the active part
					// supplies, so the handler shows the same look as the menu entry.
					if( newHandler != null ) {
						newHandler.setImageDescriptor(getImageDescriptor());
						newHandler.setText(getText());
					}
					super.setActionHandler(newHandler);
				}
			};
			
			action.setImageDescriptor(((IWorkbenchAdapter)d.getAdapter(IWorkbenchAdapter.class)).getImageDescriptor(d));
			_actions.put(action.getId(),action);
		}
		
	}
	
	
	
	/*
	 * Executes the calculation represented by the last used 
	 * PathModelAlgorithmDescriptor.
	 */
	@Override
	public void run() {
		if( _lastActionId != null ) {
			// Running the stored action goes through its overridden run, which calls setLastAction
			// again and re-saves the same id.
			IAction action = _actions.get(_lastActionId);
			if( action != null )
				action.run();
		}
	}
	
}
