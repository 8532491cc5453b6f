/*
 * Checks that the inner model forms one connected piece when edge direction is ignored. The code
 * builds a symmetric copy with self-loops and closes it transitively. If any pair is still not
 * adjacent afterwards, every latent variable gets the incoherence message.
 */
package de.solrirel.platform.ext.pathmodelvalidators;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.logic.pathmodelvalidation.IValidator;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.platform.ext.localization.Messages;

import java.util.List;

/**
 * Model is invalid, if there are distinct connected components
 */
public class ValidatorIncoherence implements IValidator {

	@Override
	public void validate(PathModel pathModel) {
		AdjacencyMatrix<ILatentVariable> adj = pathModel.getInnerModel();
		if (adj != null) {
			// The copy has the same headers but starts without edges. The self-loops let each
			// vertex reach itself, so the final all-adjacent test can pass.
			AdjacencyMatrix<ILatentVariable> tempGraph = new AdjacencyMatrix<ILatentVariable>(adj.getRowHeaderObjects());
			for (int i = 0; i < adj.columns(); i++) {
				tempGraph.setAdjacent(i, i);
			}

			for (int i = 0; i < adj.rows(); i++) {
				for (int j = 0; j < adj.columns(); j++) {
					if (adj.areAdjacent(i, j)) {
						tempGraph.setAdjacent(i, j);
						tempGraph.setAdjacent(j, i);
					}
				}
			}

			// Full passes repeat until one adds no edge. For a chain A-B-C, the first pass links A
			// to C, and the next pass adds nothing and ends the loop.
			boolean flag = true;
			while (flag) {
				flag = false;
				for (int i = 0; i < tempGraph.rows(); i++) {
					for (int j = 0; j < tempGraph.columns(); j++) {
						if (tempGraph.areAdjacentFromTo(i, j) && (i != j)) {
							for (int k = 0; k < tempGraph.columns(); k++) {
								if (tempGraph.areAdjacent(j, k) && !tempGraph.areAdjacent(i, k)) {
									tempGraph.setAdjacent(i, k);
									tempGraph.setAdjacent(k, i);
									flag = true;
								}
							}
						}
					}
				}
			}

			boolean temp = false;

			for (int i = 0; i < tempGraph.rows(); i++) {
				for (int j = 0; j < tempGraph.columns(); j++) {
					if (!tempGraph.areAdjacentFromTo(i, j)) {
						temp = true;
					}
				}
			}

			// A single missing pair is enough to mark all LVs, not only the separated ones.
			if (temp) {
				List<AbstractLV> lvs = pathModel.getInnerModelInternal().getColumnHeaderObjects();

				for (int i = 0; i < lvs.size(); i++) {
					AbstractLV lv = lvs.get(i);
					lv.setInvalid();
					lv.addInvalidMessage(Messages.getString("ValidatorIncoherence.INCOHERENCE"));
				}
			}
		}
		
	}

}
