/*
 * Computes latent variable scores by multiplying the case-by-indicator score matrix by the
 * normalized outer coefficients from OuterModelPart. It then labels the rows with a list built
 * from a localized case label and the columns with the coefficient matrix's latent variables.
 */
package de.solrirel.groenholdt.reportparts;

import de.solrirel.core.common.helpers.ListHelper;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.groenholdt.localization.Messages;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;
import de.solrirel.pls.reportparts.AbstractChinAlgorithmPart;

public class ReStandardizedLVScoresPart extends AbstractChinAlgorithmPart {

	@Override
	protected Object calculate(ChinAlgorithmOutput algorithmOutput, IPathModelSpecification pathModelSpecification) {
		Matrix<String, IManifestVariable> mvScores = pathModelSpecification.getMvScores();
		Matrix coefficients = (Matrix) new OuterModelPart().calculatePart(algorithmOutput, pathModelSpecification);
		// The product is cases by latent variables, which needs mvScores to have as many columns
		// as the coefficient matrix has rows.
		Matrix<String, ILatentVariable> result = ((Matrix) mvScores).multiplyNotTypeSafe(coefficients);
		result.setRowHeaderObjects(ListHelper.createList(Messages.getString("ReStandardizedLVScoresPart.CASE"), result.rows())); //$NON-NLS-1$
		result.setColumnHeaderObjects(coefficients.getColumnHeaderObjects());
		return result;

	}
}
