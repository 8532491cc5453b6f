/*
 * Turns the inner-model weights of a ChinAlgorithmOutput into report path coefficients, one for
 * each directed edge of the inner adjacency matrix. It first calls ReStandardizedOuterModelPart to
 * get the re-standardized outer coefficients for the same output and specification, then rescales
 * each edge weight with them.
 */
package de.solrirel.groenholdt.reportparts;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.report.InnerModelDecoratingReportPart;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;

public class InnerModelPart extends InnerModelDecoratingReportPart<ChinAlgorithmOutput> {

	@Override
	public boolean isCalculationPossible(Class algorithmOutput) {
		// Accepts ChinAlgorithmOutput and any subclass of it.
		return ChinAlgorithmOutput.class.isAssignableFrom(algorithmOutput);
	}

	@Override
	protected Matrix<ILatentVariable, ILatentVariable> calculate(ChinAlgorithmOutput algorithmOutput, IPathModelSpecification pathModelSpecification) {
		IncidenceMatrix<IManifestVariable, ILatentVariable> inc = pathModelSpecification.getOuterModel();
		AdjacencyMatrix<ILatentVariable> adj = pathModelSpecification.getInnerModel();
		Matrix<ILatentVariable, ILatentVariable> innerWeights = algorithmOutput.getInnerWeights();
		Matrix<ILatentVariable, ILatentVariable> result = new Matrix(adj.getRowHeaderObjects(), adj.getColumnHeaderObjects());
		// This is recomputed on every call; its rows follow the outer incidence rows and its
		// columns follow the latent variables.
		Matrix groenholdtOuterModel = (Matrix) new ReStandardizedOuterModelPart().calculatePart(algorithmOutput, pathModelSpecification);
		int lvCount = result.columns();
		//each path coefficient is rescaled by the ratio of the summed re-standardized outer coefficients
		//of the independent and the dependent latent variable
		for (int lvDep = 0; lvDep < lvCount; lvDep++) {
			for (int lvIndep = 0; lvIndep < lvCount; lvIndep++) {
				// Only pairs with an edge from lvIndep to lvDep get a value; other cells of result
				// are never set here.
				if (adj.areAdjacentFromTo(lvIndep, lvDep)) { //dependency
					double depSum = 0;
					double indepSum = 0;
					for (int incMv = 0; incMv < inc.rows(); incMv++) {
						depSum += inc.areIncident(incMv, lvDep) ? groenholdtOuterModel.get(incMv, lvDep) : 0.0;
						indepSum += inc.areIncident(incMv, lvIndep) ? groenholdtOuterModel.get(incMv, lvIndep) : 0.0;
					}
					// Example: inner weight 0.5, indepSum 1.2 and depSum 0.8 give 0.5 * 1.2 / 0.8
					// = 0.75; a depSum of zero gives Infinity or NaN in double arithmetic rather
					// than an exception.
					double innerCoefficient = innerWeights.get(lvIndep, lvDep) * indepSum / depSum;
					result.set(lvIndep, lvDep, innerCoefficient);
				}
			}
		}
		return result;
	}

}
