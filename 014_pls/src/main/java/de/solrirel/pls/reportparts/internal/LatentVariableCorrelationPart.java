/*
 * Correlates the LV score columns with each other and sets every cell above the diagonal to 0. The
 * row and column headers are then replaced by the inner model's LVs, by position.
 */
package de.solrirel.pls.reportparts.internal;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;
import de.solrirel.pls.reportparts.AbstractChinAlgorithmPart;

import java.util.List;

/**
 * Returns the correlation between each two latent variables as a lower
 * triangular matrix; every value above the diagonal is set to 0
 */
public class LatentVariableCorrelationPart extends AbstractChinAlgorithmPart {

	protected Object calculate(ChinAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification) {
		List<ILatentVariable> lvs = pathModelSpecification.getInnerModel()
				.getRowHeaderObjects();

		Matrix<ILatentVariable, ILatentVariable> result = algorithmOutput
				.getLVScores().correlation();

		// Example with 3 LVs: row 0 clears columns 1 and 2, and row 1 clears column 2. The
		// diagonal and the cells below it keep their correlations.
		for (int i = 0; i < lvs.size() - 1; i++) {
			int max = (i + 1 < lvs.size()) ? i + 1 : i;
			for (int j = max; j < lvs.size(); j++) {
				result.set(i, j, 0.0);
			}
		}
		// Headers are set by position, so the LV score columns must be in the inner model's row
		// order.
		result.setRowHeaderObjects(lvs);
		result.setColumnHeaderObjects(lvs);
		return result;

	}
}
