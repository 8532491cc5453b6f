package de.solrirel.platform.ui.views;

import de.solrirel.core.common.helpers.LogHelper;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.common.FileEditorInput;
import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the projects of the workspace as a tree of domain objects (projects, data folders, model
 * and data files). The tree is the site's selection provider, its context menu takes the
 * contributed actions, and a double-click opens a model or data file in its editor.
 */
public class ResourceNavigationView extends ViewPart {

    private TreeViewer _viewer;

    private IResourceChangeListener _resourceChangeListener;

    public void createPartControl(Composite parent) {
        _viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        // The domain objects adapt to IWorkbenchAdapter, which gives the children, labels and icons.
        _viewer.setContentProvider(new BaseWorkbenchContentProvider());
        _viewer.setLabelProvider(WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider());
        _viewer.setInput(UiPlugin.getDefault().getDomainRoot());
        getSite().setSelectionProvider(_viewer);

        createContextMenu();

        _viewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent event) {
                Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
                if (element instanceof DomainFile) {
                    openEditor(((DomainFile) element).getFile());
                }
            }
        });

        // Projects and files created, deleted or renamed in the workspace show up in the tree.
        _resourceChangeListener = new IResourceChangeListener() {
            public void resourceChanged(IResourceChangeEvent event) {
                _viewer.getControl().getDisplay().asyncExec(new Runnable() {
                    public void run() {
                        if (!_viewer.getControl().isDisposed()) {
                            _viewer.refresh();
                        }
                    }
                });
            }
        };
        ResourcesPlugin.getWorkspace().addResourceChangeListener(_resourceChangeListener,
                IResourceChangeEvent.POST_CHANGE);
    }

    /**
     * The menu is rebuilt on every opening; the object contributions for the selected domain
     * objects land in its additions group.
     */
    private void createContextMenu() {
        MenuManager menuManager = new MenuManager();
        menuManager.setRemoveAllWhenShown(true);
        menuManager.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                manager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
            }
        });
        Menu menu = menuManager.createContextMenu(_viewer.getControl());
        _viewer.getControl().setMenu(menu);
        getSite().registerContextMenu(menuManager, _viewer);
    }

    /**
     * Opens the file in the editor registered for its name (model files in the path model editor,
     * data files in the CSV editor). Files without an editor are not opened.
     */
    private void openEditor(IFile file) {
        IEditorDescriptor descriptor = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(file.getName());
        if (descriptor != null) {
            try {
                getSite().getPage().openEditor(new FileEditorInput(file), descriptor.getId());
            } catch (PartInitException e) {
                LogHelper.logError(UiPlugin.getDefault().getLog(), UiPlugin.PLUGIN_ID, e);
            }
        }
    }

    public void setFocus() {
        _viewer.getControl().setFocus();
    }

    public void dispose() {
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(_resourceChangeListener);
        super.dispose();
    }
}
