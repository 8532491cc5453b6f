package de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions;

import org.eclipse.ui.IWorkbenchPart;

/**
 * Inverts the measurement model (reflective / formative) of every selected LV part, in the diagram
 * or in the outline tree.
 */
public class InvertMeasureModelAction extends LatentVariableRequestAction{

	private static final String REQ_INVERT = "Invert"; //$NON-NLS-1$

	public InvertMeasureModelAction(IWorkbenchPart part) {
		super(part, PathModelEditorActionConstants.INVERT_MEASURE_MODEL_ACTION, REQ_INVERT);
	}
}
