package de.solrirel.pls.reportparts.internal;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.pls.Messages;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;

import java.util.List;

/**
 * Supplies the latent variable scores predicted from each variable's direct predecessors for the
 * redundancy measure.
 */
public class RedundancyPart extends AbstractCommunalityRedundancyPart {

	@Override
	protected String getColumnHeader() {
		return Messages.getString("Redundancy"); //$NON-NLS-1$
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Matrix<String, ILatentVariable> getEstimatedLvScores(
			ChinAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification) {
		AdjacencyMatrix<ILatentVariable> adj = pathModelSpecification.getInnerModel();
		List<ILatentVariable> lvs = adj.getColumnHeaderObjects();

		// initialize matrix with rows = # of objects and col = lv
		Matrix<String, ILatentVariable> lvScoreEstimates = new Matrix<String, ILatentVariable>(algorithmOutput.getMvScoresUsedForCalculation().rows(), lvs);

		// calculate the estimated lv scores for every lv in the model
		for(ILatentVariable lv : lvs){
			// get all lvs which are parents of the current lv in the iteration
			List<ILatentVariable> predictorLvs = adj.getPrecedent(lv);

			// if a lv has no parents, i.e. exogenous variables, its estimated scores are left unset
			if(predictorLvs.size() > 0){
				// stores the inner weights * the parents lv scores
				Matrix tmp = null;
				for(ILatentVariable predLv : predictorLvs){
					// get the inner weight for a predictor lv to this lv
					double pathCoefficient = algorithmOutput.getInnerWeights().getByHeaders(predLv, lv);

					// create a matrix of the parents lv scores with n rows and 1 column and multiply it with the inner weight
					Matrix tmp2 = algorithmOutput.getLVScores().getColumnAt(predLv).multiply(pathCoefficient);

					// sum the current parent lv to tmp
					if(tmp == null){
						tmp = tmp2;
					} else {
						tmp = tmp.addition(tmp2);
					}
				}
				// finally apply the calculated lvScores to the matrix
				lvScoreEstimates.applyColumnValues(lv, tmp);
			}
		}
		return lvScoreEstimates;
	}

}
