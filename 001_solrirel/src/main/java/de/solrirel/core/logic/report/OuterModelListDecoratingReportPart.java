package de.solrirel.core.logic.report;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;

import java.util.List;

/**
 * An "Outer Model List" ReportPart contains a List of decorations of edges from manifest and latent variables in its type.
 * This class serves as a shorthand for the
 * class signature.
 * 
 * @param <O>
 *            The type of the IAlgorithmOutput, which is needed to calculate the
 *            part.
 */
public abstract class OuterModelListDecoratingReportPart
	<O>
	extends DecoratingPart
	<List<Matrix<IManifestVariable, ILatentVariable>>, O> {
}
