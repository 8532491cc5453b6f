/*
 * Tabulates the inner weights of each bootstrap sample, with one row per sample and one column per
 * directed inner-model connection. The columns come from the adjacency matrix via
 * ConnectionDescriptorHelper. Each cell is read from that sample's matrix by the connection's from
 * and to variables.
 */
package de.solrirel.bootstrapping.reportparts;

import de.solrirel.bootstrapping.algorithm.IBootstrappingOutput;
import de.solrirel.bootstrapping.localization.Messages;
import de.solrirel.core.common.helpers.ListHelper;
import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;

import java.util.List;

public class InnerWeightsPart extends AbstractPart {

	@Override
	protected Object calculate(IBootstrappingOutput algorithmOutput, IPathModelSpecification pathModelSpecification) {
		AdjacencyMatrix<ILatentVariable> adj = pathModelSpecification.getInnerModel();
		
		List<Matrix<ILatentVariable, ILatentVariable>> matrices = algorithmOutput.getInnerWeightsMatrices();
		
		List<ConnectionDescriptor<ILatentVariable, ILatentVariable>> rh = ConnectionDescriptorHelper.createDescriptorsFromAdjacencyMatrix(adj);
		
		int samples = matrices.size();
		
		Matrix<String, ConnectionDescriptor<ILatentVariable, ILatentVariable>> result = new Matrix<String, ConnectionDescriptor<ILatentVariable, ILatentVariable>>(ListHelper.createList(Messages.getString("InnerWeightsPart.SAMPLE"), samples), rh);
		
		
		for (int cnt = 0; cnt < samples; cnt++) {
			// c tracks the column position. It stays aligned with the columns because rh is
			// iterated in the same order in which it was passed as the column header list.
			int c = 0;
			for (ConnectionDescriptor<ILatentVariable, ILatentVariable> con : rh) {
				
				result.set(cnt, c, matrices.get(cnt).getByHeaders(con.getRow(), con.getCol()));
				c++;
			}
		}
		
		return result;
	}
	
}
