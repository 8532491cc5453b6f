/*
 * Builds a table of bootstrapped total effects with one row per bootstrap sample and one column
 * per connected latent-variable pair. Columns are picked the same way as in the aggregate part:
 * ordered pairs of distinct inner-model variables with a positive reachability entry. Each cell
 * copies that pair's effect from the sample matrix with the same index.
 */
package de.solrirel.bootstrapping.reportparts;

import de.solrirel.bootstrapping.algorithm.IBootstrappingOutput;
import de.solrirel.bootstrapping.localization.Messages;
import de.solrirel.core.common.helpers.ListHelper;
import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.pls.reportparts.TotalEffectsHelper;

import java.util.ArrayList;
import java.util.List;

public class TotalEffectsListPart extends AbstractPart {
	protected Object calculate(IBootstrappingOutput algorithmOutput, IPathModelSpecification pathModelSpecification) {
		final Matrix<ILatentVariable, ILatentVariable> reachabilityGraph = TotalEffectsHelper.getInstance()
				.getReachabilityGraph(pathModelSpecification.getInnerModel());
		final AdjacencyMatrix<ILatentVariable> adj = pathModelSpecification.getInnerModel();
		final List<Matrix<ILatentVariable, ILatentVariable>> matrices = algorithmOutput.getTotalEffectMatrices();
		final List<ConnectionDescriptor<ILatentVariable, ILatentVariable>> rh = new ArrayList<>();
		final List<ILatentVariable> lvs = adj.getRowHeaderObjects();
		for (final ILatentVariable from : lvs)
			for (final ILatentVariable to : lvs)
				if (from != to)
					if (reachabilityGraph.getByHeaders(from, to) > 0)
						rh.add(new ConnectionDescriptor<ILatentVariable, ILatentVariable>(from, to, true));
		// The row count equals the number of sample matrices. With none, the fill loop does
		// nothing and the table has columns but no rows.
		final int samples = matrices.size();

		// Row headers come from the localized sample label and the sample count. Column headers
		// are the descriptors in rh, in the same order.
		final Matrix<String, ConnectionDescriptor<ILatentVariable, ILatentVariable>> result = new Matrix<>(
				ListHelper.createList(Messages.getString("TotalEffectsListPart.SAMPLE"), samples), rh);

		for (int cnt = 0; cnt < samples; cnt++) {
			// c is the column index. It lines up with rh only because the columns were built from
			// rh in this same order.
			int c = 0;
			for (final ConnectionDescriptor<ILatentVariable, ILatentVariable> con : rh) {
				// The descriptor's row and column are the from and to variables, so a column for
				// (A, B) holds each sample's A-to-B total effect.
				result.set(cnt, c, matrices.get(cnt).getByHeaders(con.getRow(), con.getCol()));
				c++;
			}
		}
		return result;

	}
}
