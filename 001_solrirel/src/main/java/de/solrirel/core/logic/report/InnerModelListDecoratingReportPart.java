package de.solrirel.core.logic.report;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.ILatentVariable;

import java.util.List;

/**
 * An "Inner Model List" ReportPart contains a List of decorations of edges between latent variables.
 * This class serves as a shorthand for the
 * class signature.
 * 
 * @param <O>
 *            The type of the IAlgorithmOutput, which is needed to calculate the
 *            part.
 */
public abstract class InnerModelListDecoratingReportPart
	<O>
	extends DecoratingPart
	<List<Matrix<ILatentVariable, ILatentVariable>>, O> {
}
