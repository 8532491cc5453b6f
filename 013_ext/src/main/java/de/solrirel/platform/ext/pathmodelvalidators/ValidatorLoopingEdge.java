/*
 * Marks each latent variable that has an edge from itself to itself in the inner model as invalid.
 * Its self-connection is marked invalid too, with the same localized message.
 */
package de.solrirel.platform.ext.pathmodelvalidators;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.logic.pathmodelvalidation.IValidator;
import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.platform.ext.localization.Messages;

/**
 * There should be no "loops" like this
 * 
 * --->Lx<---
 *
 */
public class ValidatorLoopingEdge implements IValidator {

	@Override
	public void validate(PathModel pathModel) {
		AdjacencyMatrix<AbstractLV> adj = pathModel.getInnerModelInternal();
		if (adj != null) {
			for (int i = 0; i < adj.columns(); i++) {
				// Only diagonal entries are read, so edges between distinct LVs are ignored here.
				if (adj.areAdjacent(i, i)) {
					AbstractLV lv = adj.getColumnHeaderObjects().get(i);
					lv.setInvalid();
					lv.addInvalidMessage(Messages.getString("ValidatorLoopingEdge.LOOPING_EDGE"));
					
					// The self-connection is looked up with the same LV as both ends. Because both
					// the variable and its connection carry the message, the problem shows on
					// each.
					Connection con = pathModel.getConnectionBetween(lv, lv);
					con.setInvalid();
					
					con.addInvalidMessage(Messages.getString("ValidatorLoopingEdge.LOOPING_EDGE"));
				}
			}
		}
	}

}
