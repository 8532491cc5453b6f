/*
 * Builds a matrix of cross loadings with one row per MV and one column per LV of the outer model.
 * Each cell holds covarianceP between one MV score column and one LV score column. Every score
 * column is first cut out as a one-column submatrix. Then every MV vector is paired with every LV
 * vector.
 */
package de.solrirel.pls.reportparts.internal;

import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;
import de.solrirel.pls.reportparts.AbstractChinAlgorithmPart;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns a matrix with one line for each MV and one column for each LV,
 * holding the population covariance between the MV scores and the LV scores.
 */
public class CrossLoadingsPart extends AbstractChinAlgorithmPart {
	
	
	protected Object calculate(ChinAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification) {

		IncidenceMatrix<IManifestVariable, ILatentVariable> inc = pathModelSpecification
				.getOuterModel();
		Matrix<IManifestVariable, ILatentVariable> result = 
						 new Matrix<IManifestVariable, ILatentVariable>(
					inc.getRowHeaderObjects(), inc.getColumnHeaderObjects());
		Matrix<String, IManifestVariable> mvScores = algorithmOutput
				.getMvScoresUsedForCalculation();
		// Vectors are kept by column position, and result rows and columns pick them by index. So
		// the MV score columns must follow the outer model's row order, and the LV score columns
		// its column order.
		List<Matrix> mvScoreVectors = new ArrayList<Matrix>(); 
		for(int i=0; i<mvScores.columns();i++){
			// Takes all rows and only column i, from row 0 to rows() - 1 inclusive.
			Matrix mvScoreVector = mvScores.submatrix(0, mvScores.rows() -1, i, i);
			mvScoreVectors.add(mvScoreVector);
		}
		Matrix<String, ILatentVariable> lvScores = algorithmOutput
		.getLVScores();
		List<Matrix> lvScoreVectors = new ArrayList<Matrix>(); 
		for(int j=0; j<lvScores.columns();j++){
			Matrix lvScoreVector = lvScores.submatrix(0, lvScores.rows() -1, j, j);
			lvScoreVectors.add(lvScoreVector);
		}
		//calculate covariance between each ManifestVariable and each LatentVariable
		for (int i = 0; i < result.rows(); i++) {
			for(int j=0; j< result.columns();j++){
				// Both vectors come from the same output and share the observation rows.
				double covar = mvScoreVectors.get(i).covarianceP(lvScoreVectors.get(j));
				result.set(i, j, covar);
			}
			
		}
			
		return result;
	}

}
