/*
 * Computes a t-value for each inner-model path. Each endogenous latent variable's scores are
 * regressed on the scores of its predecessors, and each coefficient divided by its standard
 * deviation is stored at row predecessor, column target. Exogenous variables are skipped, so their
 * columns keep whatever the new matrix held.
 */
package de.solrirel.pls.reportparts.internal;

import de.solrirel.core.common.math.MultipleRegression;
import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.common.matrix.MatrixException;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;
import de.solrirel.pls.reportparts.AbstractChinAlgorithmPart;

public class TValuesPart extends AbstractChinAlgorithmPart {

	@Override
	protected Object calculate(ChinAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification) {
		AdjacencyMatrix<ILatentVariable> adj = pathModelSpecification
				.getInnerModel();
		Matrix<ILatentVariable, ILatentVariable> result = new Matrix<ILatentVariable, ILatentVariable>(
				adj.getRowHeaderObjects(), adj.getRowHeaderObjects());
		Matrix<String, ILatentVariable> lvScores = algorithmOutput
				.getLVScores();
		// The index i serves both as a score column and as an inner-model position, so the score
		// matrix must list latent variables in the inner model's order.
		int lvCount = lvScores.columns();
		for (int i = 0; i < lvCount; i++) {
			int[] precedentIndices = adj.getPrecedentIndices(i);
			boolean endogen = precedentIndices.length > 0;
			if (!endogen) {
				continue;
			}
			Matrix<String, ILatentVariable> adjacentLVScores = null;
			// Predictor columns are appended in precedentIndices order. For example, for i = 3
			// with predecessors {0, 2}, the design matrix holds column 0 then column 2, and the
			// t-values land in cells (0, 3) and (2, 3).
			for (int j = 0; j < precedentIndices.length; j++) {
				int precedentIndex = precedentIndices[j];
				if (adjacentLVScores == null) {
					adjacentLVScores = lvScores.submatrix(0, lvScores.rows()
							- 1, precedentIndex, precedentIndex);
				} else {
					adjacentLVScores = adjacentLVScores
							.appendColumn(lvScores.submatrix(0, lvScores.rows()
									- 1, precedentIndex, precedentIndex));
				}
			}
			MultipleRegression mr = new MultipleRegression(lvScores
					.submatrix(0, lvScores.rows() - 1, i, i), adjacentLVScores);
			try {
				Matrix coefficients = mr.getCoefficients();
				Matrix standardDeviations = mr.getStandardDeviations();
				for (int k = 0; k < standardDeviations.rows(); k++) {
					result.set(precedentIndices[k], i, coefficients.get(k, 0)
							/ standardDeviations.get(k, 0));
				}
			} catch (MatrixException me) {
				// If the regression fails, this variable's t-values are marked as undefined.
				me.printStackTrace();
				for (int k = 0; k < precedentIndices.length; k++) {
					result.set(precedentIndices[k], i, Double.NaN);
				}
			}
		}
		return result;
	}

}
