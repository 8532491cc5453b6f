package de.solrirel.platform.ui.views.actions;

import de.solrirel.core.common.helpers.LogHelper;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.common.FileEditorInput;
import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainContainer;
import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainFile;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;

/**
 * Base class for action delegates that do operations on the selected domain files or containers. Runs the operation
 * on a non-empty structured selection and logs a CoreException.
 **/
public abstract class ResourceOperationActionDelegate extends BaseWorkbenchActionDelegate {

  @Override
  public void run(IAction action) {
    super.run(action);

    // The selection is cast without a check, so the selection provider must supply an
    // IStructuredSelection.
    IStructuredSelection selection = (IStructuredSelection) getSelection();
    try {
      // An empty selection does nothing, so performAction never receives an empty selection.
      if (!selection.isEmpty()) {
        performAction(selection);
      }
    } catch (CoreException e) {
      // A CoreException from performAction is logged under the plugin id and not rethrown, so the
      // action ends without an error dialog.
      LogHelper.logError(UiPlugin.getDefault().getLog(), "de.solrirel.platform.ui", e);
    }
  }

  /** Must be overwritten */
  public abstract void performAction(IStructuredSelection selection) throws CoreException;

  /**
   * Save and close editors, if one or more file of the selection is open
   */
  protected void saveAndCloseAffectedEditors(IStructuredSelection selection) throws CoreException {
    IEditorReference[] editors = getWindow().getActivePage().getEditorReferences();
    HashMap<IEditorInput, IEditorPart> inputMap = new HashMap<IEditorInput, IEditorPart>();
    for (int i = 0; i < editors.length; i++) {
      // getEditor(true) restores editors not yet instantiated, so every open editor, lazy ones
      // included, gets into the map.
      IEditorPart part = editors[i].getEditor(true);

      IEditorInput ei = part.getEditorInput();
      // Keyed by input so a selected DomainFile can be matched through an equal FileEditorInput;
      // two editors on one input keep only the later.
      inputMap.put(ei, part);

    }
    saveAndClose(selection.toArray(), inputMap);
  }

  /**
   * Save and close the editor associated to the already loaded model file
   */
  private void saveAndClose(Object[] resources, HashMap<IEditorInput, IEditorPart> inputMap) throws CoreException {
    for (Object res : resources) {
      if (res instanceof DomainContainer) {
        DomainContainer container = (DomainContainer) res;
        // Containers are walked recursively, so files at any depth below a selected container are
        // handled.
        saveAndClose(container.getChildren(), inputMap);
      } else if (res instanceof DomainFile) {
        DomainFile file = (DomainFile) res;
        IEditorInput input = new FileEditorInput(file.getFile());
        if (inputMap.keySet().contains(input)) {
          IEditorPart part = inputMap.get(input);
          // Saved without a progress monitor before closing, so the save prompt requested by
          // closeEditor(part, true) normally finds nothing dirty.
          part.doSave(null);
          getWindow().getActivePage().closeEditor(part, true);
        }
      }
    }
  }
}
