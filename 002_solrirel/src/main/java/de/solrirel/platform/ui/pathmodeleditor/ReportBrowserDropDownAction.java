/*
 * Offers a toolbar drop-down button with one retarget action per browser in the report browser
 * registry, and remembers which one was chosen last. The constructor builds the actions, makes the
 * object its own menu creator and restores the last choice from the plugin preference store. A
 * click on the button runs the remembered action, and the menu lists every action. Each retarget
 * action sends its enablement changes to the button and, after running, calls setLastAction, which
 * persists the id and copies that action's icon, text and tooltip onto the button.
 */
package de.solrirel.platform.ui.pathmodeleditor;

import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.platform.ui.reportbrowser.ReportBrowserRegistry;

import java.util.Collection;
import java.util.HashMap;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.actions.RetargetAction;

class ReportBrowserDropDownAction extends Action implements IMenuCreator {
	/**
	 * Preference key under which the id of the last chosen browser action is stored between
	 * sessions.
	 */
	private static final String LAST_ACTION_PREF =
		"de.solrirel.platform.ui.pathmodeleditor.ReportBrowserDropDownAction.lastActionPref";
		
	/**
	 * Menu built for a Control parent (the toolbar drop-down), kept only so it can be disposed
	 * when the next menu is built.
	 */
	private Menu _compositeMenu;
	/**
	 * Menu built for a Menu parent, kept for the same reason as the control menu.
	 */
	private Menu _contextMenu;
	/**
	 * Maps each retarget action's id, taken from its browser descriptor, to the action; it is
	 * filled once in the constructor.
	 */
	private HashMap<String,RetargetAction> _actions;
	/**
	 * May hold an id with no matching action, for example a stale preference value; run then does
	 * nothing.
	 */
	private String _lastActionId;
	

	public ReportBrowserDropDownAction() {
        super(Messages.getString("PathModelEditorActionBarContributor.BROWSE_REPORT"), IAction.AS_DROP_DOWN_MENU); //$NON-NLS-1$
        setImageDescriptor(UiPlugin.getImageDescriptor("icons/generateReport.png"));
        setToolTipText(Messages.getString("PathModelEditorActionBarContributor.BROWSE_REPORT")); //$NON-NLS-1$
        // Must run before setLastAction, because setLastAction looks the id up in _actions.
        createBrowserActions();
        setMenuCreator(this);
        // If no action has the stored id, only the id is kept and the button keeps the label and
        // icon set above.
        setLastAction(UiPlugin.getDefault().getPreferenceStore().getString(LAST_ACTION_PREF));
	}
	
	
	public Collection<RetargetAction> getActions(){
		return _actions.values();
	}
	
	public void dispose() {
		disposeMenu();
	}

	private void disposeMenu() {
		if (_compositeMenu != null)
			_compositeMenu.dispose();
		if (_contextMenu != null)
			_contextMenu.dispose();
	}
	
	
	/**
	 * Always records the id, but writes it to the preferences and restyles the button only when an
	 * action with that id exists; the button then takes that action's enabled state, icon, text
	 * and tooltip.
	 */
	public void setLastAction(String lastAction) {
		assert lastAction!=null : "lastAction!=null";
		_lastActionId = lastAction;

		if(_lastActionId!=null && _actions.get(_lastActionId) != null){
			IPreferenceStore prefs = UiPlugin.getDefault().getPreferenceStore();		
			String persistedValue = prefs.getString(LAST_ACTION_PREF);
			prefs.setValue(LAST_ACTION_PREF, _lastActionId);
			UiPlugin.getDefault().savePluginPreferences();

			RetargetAction lastRetargetAction = _actions.get(lastAction);
			setEnabled(lastRetargetAction.isEnabled());
		    setImageDescriptor(lastRetargetAction.getImageDescriptor());
		    setText(lastRetargetAction.getText());
		    setToolTipText(lastRetargetAction.getToolTipText());
		}
	}

	
	/**
	 * Builds a fresh menu on every call. The previous menus are disposed first.
	 */
	public Menu getMenu(Menu parent) {
		disposeMenu();
		_contextMenu = createMenu(parent);
		return _contextMenu;
	}


	public Menu getMenu(Control parent) {
		disposeMenu();
		// Disposes both menus as well, so opening the toolbar menu also disposes any earlier
		// context menu.
		_compositeMenu = createMenu(parent);
		return _compositeMenu;
	}


	/**
	 * Only a Control or a Menu parent produces a menu.
	 */
	private Menu createMenu(Object parent) {
		Menu result = null;
		if(parent instanceof Control){
			result = new Menu((Control)parent);
		}else if(parent instanceof Menu){
			result = new Menu((Menu)parent);
		}
		
		for(IAction action : _actions.values()){
			ActionContributionItem item = new ActionContributionItem(action);
			// Index -1 appends each item, so the entries follow HashMap iteration order, not
			// registry order.
			item.fill(result,-1);
		}
        return result;
	}
	

	
	private void createBrowserActions() {
		_actions = new HashMap<String,RetargetAction>();
		// One action per registered browser; a second browser with the same id replaces the first
		// in the map.
		for(ReportBrowserRegistry.BrowserDescriptor bd : ReportBrowserRegistry.getInstance().getBrowsers()){
			RetargetAction action = new ReportBrowserRetargetAction(bd);
			_actions.put(action.getId(), action);
		}
	}
	
	
	public void run() {
		// Delegates to the remembered action; nothing happens when no id is set or no action has
		// it.
		if(_lastActionId!=null){
			IAction action = _actions.get(_lastActionId);
			if(action!=null){
				action.run();
			}
		}
	}
	

	/**
	 * Retarget action for one browser, whose handler is supplied by the active part through the
	 * RetargetAction mechanism.
	 */
	class ReportBrowserRetargetAction extends RetargetAction{
	
		/**
		 * Enablement changes are applied to the drop-down button instead of this action, so the
		 * button shows the state most recently reported by any browser action.
		 */
		public void setEnabled(boolean enabled) {
	        ReportBrowserDropDownAction.this.setEnabled(enabled);
	    }


		public ReportBrowserRetargetAction(ReportBrowserRegistry.BrowserDescriptor bd) {
			super(bd.getId(),bd.getLabel());
			setImageDescriptor(bd.getIcon());
		}
		
		public void run() {
			super.run();
			// The action that just ran becomes the button's default for the next click and the
			// next session.
			ReportBrowserDropDownAction.this.setLastAction(getId());
		}

		public void runWithEvent(Event event) {
			super.runWithEvent(event);
			ReportBrowserDropDownAction.this.setLastAction(getId());
		}

		/**
		 * Gives the handler this browser's icon and label before it is installed, so the entry
		 * looks the same whichever part supplies it.
		 */
		protected void setActionHandler(IAction newHandler) {
			//show in drop down button
			if(newHandler!=null){
				newHandler.setImageDescriptor(getImageDescriptor());
				newHandler.setText(getText());
			}
			
			super.setActionHandler(newHandler);
		}
	
	}
}
