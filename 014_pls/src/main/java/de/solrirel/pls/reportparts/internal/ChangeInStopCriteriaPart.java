package de.solrirel.pls.reportparts.internal;

import de.solrirel.core.common.helpers.ListHelper;
import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.pls.Messages;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;
import de.solrirel.pls.reportparts.AbstractChinAlgorithmPart;

import java.util.List;

/**
 * Report part which returns a matrix with one column for each manifest variable
 * and one row for each iteration up to the number where the stop criteria has
 * indicated to stop the algorithm. It shows the development of the values
 * setted to calculate the stop criteria.
 * <p/>
 * - outer weights
 */
public class ChangeInStopCriteriaPart extends AbstractChinAlgorithmPart {

	/**
	 * Gives one row per logged iteration and one column per MV. Each cell holds that MV's outer
	 * weight on the LV it is incident to, taken from that iteration's matrix.
	 */
	protected Object calculate(ChinAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification) {
		IncidenceMatrix<IManifestVariable, ILatentVariable> inc = pathModelSpecification
				.getOuterModel();
		AdjacencyMatrix<ILatentVariable> adj = pathModelSpecification
				.getInnerModel();
		List<IManifestVariable> mvs = inc.getRowHeaderObjects();
		// LVs come from the inner model, but j indexes the outer model's columns. Both lists must
		// therefore have the same order.
		List<ILatentVariable> lvs = adj.getColumnHeaderObjects();
		List<Matrix<IManifestVariable, ILatentVariable>> matrices = algorithmOutput
				.getOuterWeightsIterationLogList();

		/*
		 * the rows of result represent the iteration steps; the columns
		 * represent the mvs
		 */
		Matrix<String, IManifestVariable> result = new Matrix<String, IManifestVariable>(
				ListHelper.createList(Messages
						.getString("ChangeInStopCriteriaPart.ITERATION"),
						matrices.size()), mvs);

		// Starts at -1 so that the first logged matrix fills row 0.
		int currentIteration = -1;
		for (Matrix matrix : matrices) {
			currentIteration++;
			/*
			 * should always be true: incidenceMatrix.columns() ==
			 * matrix.columns()
			 */
			for (int i = 0; i < mvs.size(); i++) {
				IManifestVariable mv = mvs.get(i);
				for (int j = 0; j < lvs.size(); j++) {
					ILatentVariable lv = lvs.get(j);
					// If an MV is incident to several LVs, the last LV in list order overwrites
					// the earlier ones. An MV with no LV is never set.
					if (inc.areIncident(mv, lv)) {
						result.set(currentIteration, i, matrix.get(i, j));
					}
				}
			}
		}
		return result;
	}
}
