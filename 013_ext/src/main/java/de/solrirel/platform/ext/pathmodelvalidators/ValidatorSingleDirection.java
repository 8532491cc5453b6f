/*
 * Finds pairs of latent variables that are joined by edges in both directions in the inner model.
 * The connection between each such pair is marked invalid with a localized message.
 */
package de.solrirel.platform.ext.pathmodelvalidators;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.logic.pathmodelvalidation.IValidator;
import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.platform.ext.localization.Messages;

/**
 * There should be just one connection between two latent variables
 * 
 * Not allowed:
 * 
 * Lx <--
 *    --> Ly
 * 
 * Not allowed:
 * 
 * Lx ---> Ly
 *    <--
 *    
 *    Allowed:
 *    
 *    Lx ---> Ly
 *    
 * 
 */
public class ValidatorSingleDirection implements IValidator {

	@Override
	public void validate(PathModel pathModel) {
		AdjacencyMatrix<AbstractLV> adj = pathModel.getInnerModelInternal();
		if (adj != null) {

			int x = adj.columns();
			// Only pairs where i is below j are visited, so each unordered pair is checked once.
			// For three LVs, the pairs are (0,1), (0,2) and (1,2).
			for (int i = 0; i < x - 1; i++) {
				int max = (i + 1 < x) ? i + 1 : i;
				for (int j = max; j < x; j++) {
					if (adj.areAdjacentFromTo(i, j) && adj.areAdjacentFromTo(j, i)) {

						AbstractLV lv1 = adj.getColumnHeaderObjects().get(i);
						AbstractLV lv2 = adj.getColumnHeaderObjects().get(j);

						// Only the connection looked up from lv1 to lv2 is marked, once per pair.
						Connection con = pathModel.getConnectionBetween(lv1, lv2);
						con.setInvalid();
						con.addInvalidMessage(Messages.getString("ValidatorSingleDirection.MULTIPLY_CONNECTED_LV"));
					}
				}
			}
		}
	}

}
