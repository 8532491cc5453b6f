/*
 * Gives the inherited communality and redundancy calculation its column header text and its
 * estimated latent variable scores, which are rebuilt from a ChinAlgorithmOutput's manifest
 * variable scores and outer weights.
 */
package de.solrirel.pls.reportparts;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.pls.Messages;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;
import de.solrirel.pls.reportparts.internal.AbstractCommunalityRedundancyPart;

/**
 * 
 * Calculation of mv communalities.
 *
 */
public class CommunalityPart extends AbstractCommunalityRedundancyPart {
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getColumnHeader() {
		return Messages.getString("Communality");
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Matrix<String, ILatentVariable> getEstimatedLvScores(
			ChinAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification) {
		// Outer approximation: the manifest variable scores (rows by manifest variable) times the
		// outer weights (manifest variable by latent variable) give one estimated score per row
		// and latent variable; the path model specification is not used here.
		return algorithmOutput.getMvScoresUsedForCalculation().multiplyNotTypeSafe(algorithmOutput.getOuterWeights());
	}	
}
