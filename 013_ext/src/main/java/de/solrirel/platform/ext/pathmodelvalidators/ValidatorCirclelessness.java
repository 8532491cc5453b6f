package de.solrirel.platform.ext.pathmodelvalidators;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.logic.pathmodelvalidation.IValidator;
import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.platform.ext.localization.Messages;

import java.util.List;

/**
 * A model is invalid, if there is a closed directed path.
 */
public class ValidatorCirclelessness implements IValidator {

	@Override
	public void validate(PathModel pathModel) {
		AdjacencyMatrix<AbstractLV> adj = pathModel.getInnerModelInternal();	
		if (adj != null) {
			// Pruning deletes edges, so it runs on the clone and adj keeps its edges.
			AdjacencyMatrix<AbstractLV> tempGraph = adj.clone();
			int x = tempGraph.columns();
			boolean[] _positivlist = new boolean[x];
			int i, j, k;

			// With one LV or none, nothing is checked here, so a lone self-loop is left to other
			// validators.
			if (x > 1) {
				// repeatedly remove all vertices that only have incoming or outgoing
				// edges (or just a loop). Such vertices cannot be part of a circle.

				boolean foundNothing = true;
				// Repeat until a pass prunes nothing, because removing one vertex can leave its
				// neighbours prunable.
				while (foundNothing) {
					foundNothing = false;
					for (i = 0; i < x; i++) {
						if (!_positivlist[i]) {
							if ((tempGraph.columnSum(i) == 0 && tempGraph.rowSum(i) >= 0)
									|| (tempGraph.columnSum(i) >= 0 && tempGraph.rowSum(i) == 0)
									|| (tempGraph.areAdjacentFromTo(i, i) && tempGraph.columnSum(i) == 1
											&& tempGraph.rowSum(i) == 1)) {

								// Marked vertices are skipped in later passes.
								_positivlist[i] = true;

								// Clearing row and column i drops every edge into or out of the
								// vertex.
								for (j = 0; j < tempGraph.columns(); j++) {
									tempGraph.setNotAdjacent(i, j);
								}
								for (k = 0; k < tempGraph.rows(); k++) {
									tempGraph.setNotAdjacent(k, i);
								}

								foundNothing = true;
							}
						}
					}
				}

				// True when at least one vertex survived pruning. Example: for A→B, B→C, C→B, A is
				// pruned in the first pass; B and C each keep an incoming and an outgoing edge and
				// survive, so B→C and C→B are flagged.
				if (allFalse(_positivlist)) {
					// there are circles in the model
					List<AbstractLV> lvs = tempGraph.getColumnHeaderObjects();
					for (i = 0; i < lvs.size(); i++) {
						AbstractLV lv1 = lvs.get(i);

						for (j = 0; j < lvs.size(); j++) {
							AbstractLV lv2 = lvs.get(j);
							// Only edges between surviving vertices are still set in tempGraph.
							if (tempGraph.areAdjacentFromTo(lv1, lv2)) {
								Connection con = pathModel.getConnectionBetween(lv1, lv2);
								con.setInvalid();
								con.addInvalidMessage(Messages.getString("ValidatorCirclelessness.PART_OF_CIRCLE"));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Checks if any value is false
	 * @param array array of boolean, the elements can be true or false.
	 * @return returns true, if there are elements with the value false in the array.
	 */
	private boolean allFalse(boolean[] array) {
		// Returns true at the first unpruned vertex; an empty array gives false.
		for (int i = 0; i < array.length; i++) {
			if (!array[i]) {
				return true;
			}
		}
		return false;
	}

}
