package de.solrirel.platform.ui.views.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Base class for action delegates contributed to the workbench window, to a view or to the context
 * menu of selected objects. It keeps the window and the latest selection for its subclasses.
 **/
public abstract class BaseWorkbenchActionDelegate implements IWorkbenchWindowActionDelegate, IViewActionDelegate,
    IObjectActionDelegate {

  private IWorkbenchWindow _window;

  private ISelection _selection;

  public void init(IWorkbenchWindow window) {
    _window = window;
  }

  public void init(IViewPart view) {
    _window = view.getSite().getWorkbenchWindow();
  }

  public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    // The part is null when the contribution is detached from its part.
    if (targetPart != null) {
      _window = targetPart.getSite().getWorkbenchWindow();
    }
  }

  /** Subclasses do their work here; the base does nothing. */
  public void run(IAction action) {
  }

  public void selectionChanged(IAction action, ISelection selection) {
    _selection = selection;
  }

  public void dispose() {
    _window = null;
    _selection = null;
  }

  /** The selection last reported to this delegate; null before the first report. */
  protected ISelection getSelection() {
    return _selection;
  }

  protected IWorkbenchWindow getWindow() {
    return _window;
  }
}
