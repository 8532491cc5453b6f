package de.solrirel.core.logic.report;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.IManifestVariable;

/**
 * An "Manifest Variable" ReportPart contains decorations of manifest variables.
 * This class serves as a shorthand for the
 * class signature.
 * 
 * @param <O>
 *            The type of the IAlgorithmOutput, which is needed to calculate the
 *            part.
 */
public abstract class ManifestVariableDecoratingPart
<O>
	extends DecoratingPart
	<Matrix<IManifestVariable, String>, O> {
}
