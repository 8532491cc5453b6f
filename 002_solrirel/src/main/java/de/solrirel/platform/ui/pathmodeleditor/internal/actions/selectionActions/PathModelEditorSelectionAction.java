package de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions;

import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.pathmodeleditor.PathModelEditor;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Superklasse für SelectionAction im PathModelEditor für Komponenten, die eine
 * Selektion inkl. bestimmtem Typ benötigen. 
 * SelectionAction erlauben es, auch außerhalb des GEF-PartListeners Änderungen 
 * an Container-Elementen vorzunehmen.
 */
public abstract class PathModelEditorSelectionAction extends SelectionAction {

	/**
	 * actionID must be registered in PathModelEditorActionConstants, or the text, tooltip and icon
	 * come back null. The asserts only run when assertions are enabled.
	 */
	public PathModelEditorSelectionAction(final IWorkbenchPart part, final String actionID) {
		super(part, IAction.AS_PUSH_BUTTON);
		assert actionID != null : "actionID!=null";
		assert part instanceof PathModelEditor : "part instanceof PathModelEditor";
		setId(actionID);
		// Die ActionDefinitionID sollte auch gesetzt werden,
		// damit auf die Actionen per Tastaturkürzel zugegriffen werden kann.
		setActionDefinitionId(actionID);
		setText(PathModelEditorActionConstants.getInstance().getText(actionID));
		setToolTipText(PathModelEditorActionConstants.getInstance().getTooltip(actionID));
		setImageDescriptor(UiPlugin.getImageDescriptor(PathModelEditorActionConstants.getInstance().getIconPath(actionID)));
		// The action starts disabled. Enablement comes from calculateEnabled when the selection
		// updates.
		setEnabled(false);

	}

	/**
	 * Relies on the constructor's part check. If assertions are off and a different part was
	 * passed, this throws ClassCastException.
	 */
	protected PathModelEditor getCastedWorkbenchPart() {
		return (PathModelEditor) getWorkbenchPart();
	}
}
