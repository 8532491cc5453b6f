/*
 * Writes a named value from a square latent-variable matrix onto every directed inner-model
 * connection that the path model's adjacency matrix marks as present. The caller's matrix must use
 * the same latent variables, in the same order, for both its rows and columns as the adjacency
 * matrix's column headers. Pairs that are not adjacent are skipped, so their matrix cells are
 * never read.
 */
package de.solrirel.core.logic.pathmodeldecoration;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.PathModel;

import java.util.List;

/**
 * The InnerModelDecorationStrategy gets the AdjacencyMatrix of the PathModel and decorates all
 * edges between adjacent LatentVariables.
 * 
 */
public class InnerModelDecorationStrategy
	implements IPathModelDecorationStrategy<AbstractLV, AbstractLV>
{
	public void decoratePathModel(PathModel pathModel,
			Matrix<AbstractLV, AbstractLV> matrix, String name, boolean tooltip, boolean display)
	{
		assert pathModel!=null : "pathModel!=null";
		assert matrix!=null : "matrix!=null";
		assert name!=null : "name!=null";
		assert tooltip||display : "tooltip||display";
		AdjacencyMatrix<AbstractLV> adj = pathModel.getInnerModelInternal();
		List<AbstractLV> lvs = adj.getColumnHeaderObjects();
		assert lvs.equals(matrix.getRowHeaderObjects()) && lvs.equals(matrix.getColumnHeaderObjects()) : "lvs.equals(matrix.getRowHeaderObjects())) && lvs.equals(matrix.getColumnHeaderObjects())";
		for ( AbstractLV from : lvs ) {
			for ( AbstractLV to : lvs ) {
				// Both orders of each pair are tested, so A to B and B to A are decorated
				// separately, each only where that direction is adjacent.
				if ( adj.areAdjacentFromTo(from, to) ) {
					Connection con = pathModel.getDirectedConnectionBetween(from, to);
					assert con!=null : "con!=null";
					con.addValue(name, matrix.getByHeaders(from, to), tooltip, display);
				}
			}
		}
	}
}
