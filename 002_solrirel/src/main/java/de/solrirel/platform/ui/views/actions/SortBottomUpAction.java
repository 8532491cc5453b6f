/*
 * Installs a reverse-alphabetical sorter on a ManifestVariablesView's viewer each time the action
 * runs, and ignores selection changes.
 */
package de.solrirel.platform.ui.views.actions;

import de.solrirel.platform.ui.views.ManifestVariablesView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class SortBottomUpAction implements IViewActionDelegate {

  ManifestVariablesView _view;

  public void init(IViewPart view) {
    _view = (ManifestVariablesView) view;
  }

  public void run(IAction action) {
    _view.getViewer().setSorter(new ViewerSorter() {

      public int compare(Viewer viewer, Object e1, Object e2) {
        // Elements must be Strings, and negating compareTo reverses the order, so "b" against "a"
        // gives -1 and "b" sorts first.
        return -((String) e1).compareTo((String) e2);
      }
    });
  }

  public void selectionChanged(IAction action, ISelection selection) {
  }

}
