/*
 * Builds the standard workbench actions for one window and lays them out as File, Window and Help
 * menus plus a file toolbar in the cool bar. makeAndPopulateActions is the entry point, and its
 * order matters. makeActions first creates each action from the stored window and registers most
 * of them as global handlers with the given configurer. The menu and cool bar builders then read
 * those same action fields. Those fields are the state shared by creation, layout and dispose, and
 * dispose releases and clears them, so it assumes creation has already run.
 */
package de.solrirel.platform.ui.workbench;

import de.solrirel.platform.ui.internal.workspace.OpenWorkspaceAction;
import de.solrirel.platform.ui.localization.Messages;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.IActionBarConfigurer;

@SuppressWarnings("deprecation")
public final class WorkbenchActionBuilder {
    /**
     * Set once at construction; every ActionFactory create call and every contribution item
     * factory uses it.
     */
    private IWorkbenchWindow window;
    /**
     * Stored by makeActions before any registration and read by registerGlobalAction.
     */
    private IActionBarConfigurer fActionBarConfigurer;

    // actions
    private IWorkbenchAction closeAction;

    private IWorkbenchAction closeAllAction;

    private IWorkbenchAction closeAllSavedAction;

    private IWorkbenchAction saveAction;

    private IWorkbenchAction saveAllAction;

    private IWorkbenchAction openWorkspaceAction;

    private IWorkbenchAction exportAction;

    private IWorkbenchAction importAction;

    private IWorkbenchAction quitAction;

    private IWorkbenchAction introAction;

    private IWorkbenchAction helpContentsAction;

    private IWorkbenchAction helpSearchAction;

    private IWorkbenchAction aboutAction;

	private IWorkbenchAction openPreferencesAction;
    

    public WorkbenchActionBuilder(IWorkbenchWindow window) {
        this.window = window;
    }

    private IWorkbenchWindow getWindow() {
        return window;
    }
    
    /**
     * The populate steps add the action fields to managers, so they must follow makeActions or
     * they would find the fields unset.
     */
    public void makeAndPopulateActions(IActionBarConfigurer actionBarConfigurer) {
    	makeActions(actionBarConfigurer);
    	populateMenuBar(actionBarConfigurer);
    	populateCoolBar(actionBarConfigurer);
    }
    
    private void populateCoolBar(IActionBarConfigurer configurer) {
		ICoolBarManager cbManager = configurer.getCoolBarManager();
    
	// Group markers are invisible, while separators draw a line; both carry ids that other
	// contributions can be placed relative to, so renaming one changes where those contributions
	// land.
	cbManager.add(new GroupMarker("group.file")); //$NON-NLS-1$
    
    // Uses the cool bar's own style so the toolbar matches the bar that hosts it.
    IToolBarManager fileToolBar = new ToolBarManager(cbManager.getStyle());
	fileToolBar.add(new Separator("new.group")); //$NON-NLS-1$
	fileToolBar.add(new GroupMarker("save.group")); //$NON-NLS-1$
	// Save is the only action placed on the toolbar; the other file actions appear in the File
	// menu only.
	fileToolBar.add(saveAction);
	fileToolBar.add(new Separator("additions")); //$NON-NLS-1$
       
    // Wrapping the toolbar in a contribution item with this id lets it be found and extended as
    // the file toolbar.
    cbManager.add(new ToolBarContributionItem(fileToolBar,"org.eclipse.ui.workbench.file")); //$NON-NLS-1$
    cbManager.add(new GroupMarker("additions")); //$NON-NLS-1$
    cbManager.add(new GroupMarker("group.editor")); //$NON-NLS-1$
    
    }
    
    /**
     * The plain "additions" marker between the File and Window menus gives other menu
     * contributions a slot in the bar.
     */
    public void populateMenuBar(IActionBarConfigurer configurer) {
        final IMenuManager menubar = configurer.getMenuManager();

        menubar.add(createFileMenu());
        menubar.add(new GroupMarker("additions")); //$NON-NLS-1$
        menubar.add(createWindowMenu());
        menubar.add(createHelpMenu());
    }
    
    private MenuManager createFileMenu() {
        MenuManager menu = new MenuManager(Messages.getString("WorkbenchActionBuilder.FILE"), "file"); //$NON-NLS-1$ //$NON-NLS-2$
        menu.add(new GroupMarker("fileStart")); //$NON-NLS-1$

        {
    		// The New submenu gets no items here; its id comes from ActionFactory.NEW so that
    		// contributions aimed at that id can fill it.
    		MenuManager newMenu = new MenuManager(Messages.getString("WorkbenchActionBuilder.FILE_NEW"), ActionFactory.NEW.getId()); //$NON-NLS-1$
    		menu.add(newMenu);
        }        

        menu.add(closeAction);
        menu.add(closeAllAction);
        
        // Placed right after the two close actions so extensions can add close-related entries
        // next to them.
        menu.add(new GroupMarker(
                IWorkbenchActionConstants.CLOSE_EXT));
       

		menu.add(new Separator());
		menu.add(saveAction);
		menu.add(saveAllAction);

		menu.add(new Separator());
		menu.add(importAction);
		menu.add(exportAction);

		menu.add(new Separator());

		menu.add(openWorkspaceAction);        

		// The MRU marker followed by the reopen-editors item puts the recently opened editors list
		// just above Quit.
		menu.add(new GroupMarker(
				IWorkbenchActionConstants.MRU));
		menu.add(ContributionItemFactory.REOPEN_EDITORS.create(getWindow()));
		menu.add(new Separator());
		menu.add(quitAction);
        
        menu.add(new GroupMarker("fileEnd")); //$NON-NLS-1$
        return menu;
    }    
    
	private MenuManager createWindowMenu() {
		MenuManager menu = new MenuManager(Messages.getString("WorkbenchActionBuilder.WINDOW"), "window"); //$NON-NLS-1$ //$NON-NLS-2$
		IWorkbenchAction action;

		action = ActionFactory.OPEN_NEW_WINDOW.create(getWindow());
		menu.add(action);
		menu.add(new Separator());

		addPerspectiveActions(menu);
		menu.add(new Separator());

		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		// Concatenation gives the id "additionsend", which marks the end of the additions region
		// and comes before the preferences entry.
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS + "end"));

        {
        	menu.add(openPreferencesAction);
        }
        
		// Add Open Windows contribution item
		IContributionItem openWindows = ContributionItemFactory.OPEN_WINDOWS
				.create(getWindow());
		// The open windows list comes last, after the preferences action.
		menu.add(openWindows);
        
        return menu;
    }

	/**
	 * Each submenu holds one dynamic shortlist item supplied by the workbench for this window.
	 */
	private void addPerspectiveActions(MenuManager menu) {
		//perspectives shortlist
		MenuManager changePerspMenuMgr = new MenuManager("Open Perspective",
				"openPerspective"); //$NON-NLS-1$
		IContributionItem changePerspMenuItem = ContributionItemFactory.PERSPECTIVES_SHORTLIST.create(getWindow());
		changePerspMenuMgr.add(changePerspMenuItem);
		menu.add(changePerspMenuMgr);
		
        //show views shortlist
        MenuManager showViewMenuMgr = new MenuManager("Show Views",
        		"showView"); //$NON-NLS-1$
        IContributionItem showViewMenu = ContributionItemFactory.VIEWS_SHORTLIST.create(getWindow());
        showViewMenuMgr.add(showViewMenu);
        menu.add(showViewMenuMgr);
	}

    private MenuManager createHelpMenu() {
        MenuManager menu = new MenuManager(Messages.getString("WorkbenchActionBuilder.HELP"), "help"); //$NON-NLS-1$ //$NON-NLS-2$
        menu.add(new GroupMarker("group.intro")); //$NON-NLS-1$
        // introAction stays null when the workbench has no intro, so the entry is skipped and the
        // surrounding intro markers stay in place.
        if (introAction != null)
        	menu.add(introAction);
        menu.add(new GroupMarker("group.intro.ext")); //$NON-NLS-1$
        menu.add(new GroupMarker("group.main")); //$NON-NLS-1$
        
        menu.add(new GroupMarker("helpStart")); //$NON-NLS-1$
        
        menu.add(new GroupMarker("group.main.ext")); //$NON-NLS-1$
        
        menu.add(new GroupMarker("group.updates")); //$NON-NLS-1$
        
        menu.add(new GroupMarker("helpEnd")); //$NON-NLS-1$
        
        menu.add(new GroupMarker("additions")); //$NON-NLS-1$
        // A visible separator sets the About entry apart from the groups above it.
        menu.add(new Separator("group.about")); //$NON-NLS-1$
        menu.add(aboutAction);
        menu.add(new GroupMarker("group.about.ext")); //$NON-NLS-1$
        return menu;
    }    

    /**
     * Every action field except introAction is dereferenced without a check, so this must only run
     * after makeActions has filled them; introAction is checked because it may legitimately be
     * null.
     */
    public void dispose() {
    	// actions
        closeAction.dispose();
        closeAllAction.dispose();
        closeAllSavedAction.dispose();
        saveAction.dispose();
        saveAllAction.dispose();
        quitAction.dispose();
        exportAction.dispose();
        importAction.dispose();
        if (introAction != null)
        	introAction.dispose();
        helpContentsAction.dispose();
        helpSearchAction.dispose();
        aboutAction.dispose();
        openPreferencesAction.dispose();
        openWorkspaceAction.dispose();
        
        // Clearing the fields drops the references to the disposed actions, and a later
        // makeAndPopulateActions would create fresh ones.
        closeAction = null;
        closeAllAction = null;
        closeAllSavedAction = null;
        saveAction = null;
        saveAllAction = null;
        exportAction = null;
        importAction = null;
        quitAction = null;
        introAction = null;
        helpContentsAction = null;
        helpSearchAction = null;
        aboutAction = null;
        openPreferencesAction = null;
        openWorkspaceAction = null;
    }

    
    /**
     * Creates each action from the stored window and registers most of them, so it must run before
     * either populate method reads the fields.
     */
    private void makeActions(IActionBarConfigurer actionBarConfigurer) {
    	// registerGlobalAction reads this configurer, so it must be set before the first
    	// registration below.
    	setCurrentActionBarConfigurer(actionBarConfigurer);
    	
        // File Menu
		saveAction = ActionFactory.SAVE.create(getWindow());
		registerGlobalAction(saveAction);
		
		saveAllAction = ActionFactory.SAVE_ALL.create(getWindow());
		registerGlobalAction(saveAllAction);

        exportAction = ActionFactory.EXPORT.create(getWindow());
        registerGlobalAction(exportAction);
        
        importAction = ActionFactory.IMPORT.create(getWindow());
        registerGlobalAction(importAction);

        closeAction = ActionFactory.CLOSE.create(getWindow());
        registerGlobalAction(closeAction);
        
        closeAllAction = ActionFactory.CLOSE_ALL.create(getWindow());
        registerGlobalAction(closeAllAction);
        
        // closeAllSavedAction is registered but not added to any menu or toolbar.
        closeAllSavedAction = ActionFactory.CLOSE_ALL_SAVED.create(getWindow());
        registerGlobalAction(closeAllSavedAction);
        
        quitAction = ActionFactory.QUIT.create(getWindow());
        registerGlobalAction(quitAction);
        
        // Help Menu
        helpContentsAction = ActionFactory.HELP_CONTENTS.create(window);
        registerGlobalAction(helpContentsAction);
        
        helpSearchAction = ActionFactory.HELP_SEARCH.create(window);
		registerGlobalAction(helpSearchAction);
        
        aboutAction = ActionFactory.ABOUT.create(window);
		registerGlobalAction(aboutAction);

		// introduction action added only if intro part exists
		if (window.getWorkbench().getIntroManager().hasIntro()) {
			introAction = ActionFactory.INTRO.create(window);
			registerGlobalAction(introAction);
		}
		
		// A custom factory with id "openWorkspace" lets OpenWorkspaceAction be created the same
		// way as the standard actions. Its create method rejects a null window and stamps the
		// factory id onto the action.
		ActionFactory openWorkspaceFactory = new ActionFactory("openWorkspace") { //$NON-NLS-1$
			public IWorkbenchAction create(IWorkbenchWindow window) {
			if (window == null)
				throw new IllegalArgumentException();
	
			IWorkbenchAction action  = new OpenWorkspaceAction(window);
			action.setId(getId());
			return action;
			}
		}; 
        // This action goes into the File menu but, unlike the surrounding actions, is not
        // registered as a global handler.
        openWorkspaceAction = openWorkspaceFactory.create(window);

        openPreferencesAction = ActionFactory.PREFERENCES.create(window);
        registerGlobalAction(openPreferencesAction);
    }
    
    /**
	 * Set the current IActionBarConfigurer used to register global actions.
	 * 
	 * @param actionBarConfigurer
	 *            the new IActionBarConfigurer
	 */
	private void setCurrentActionBarConfigurer(
			IActionBarConfigurer actionBarConfigurer) {
		fActionBarConfigurer = actionBarConfigurer;
	}

	/**
	 * Register the given action as a global action handler.
	 * 
	 * @param action
	 *            The action to register as a global ActionHandler
	 */
	private void registerGlobalAction(IAction action) {
		// Would throw a NullPointerException if reached before setCurrentActionBarConfigurer has
		// stored a configurer.
		fActionBarConfigurer.registerGlobalAction(action);
	}


}
