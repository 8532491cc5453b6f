package de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions;

import org.eclipse.ui.IWorkbenchPart;

/**
 * Folds or unfolds the measurement model (the MVs) of every selected LV part, in the diagram
 * or in the outline tree.
 */
public class FoldMeasureModelAction extends LatentVariableRequestAction{

	private static final String REQ_FOLD = "Fold"; //$NON-NLS-1$

	public FoldMeasureModelAction(IWorkbenchPart part) {
		super(part, PathModelEditorActionConstants.FOLD_MEASURE_MODEL_ACTION, REQ_FOLD);
	}
}
