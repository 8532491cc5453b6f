package de.solrirel.core.logic.report;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.ILatentVariable;

/**
 * An "Latent Variable" ReportPart contains decorations of latent variables.
 * This class serves as a shorthand for the
 * class signature.
 * 
 * @param <O>
 *            The type of the IAlgorithmOutput, which is needed to calculate the
 *            part.
 */
public abstract class LatentVariableDecoratingPart
<O>
	extends DecoratingPart
	<Matrix<ILatentVariable, String>, O> {
}
