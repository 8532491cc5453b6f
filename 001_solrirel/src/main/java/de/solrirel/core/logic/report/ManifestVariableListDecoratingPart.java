package de.solrirel.core.logic.report;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.IManifestVariable;

import java.util.List;

/**
 * An "Manifest Variable List" ReportPart contains a List of decorations of manifest variables.
 * This class serves as a shorthand for the
 * class signature.
 * 
 * @param <O>
 *            The type of the IAlgorithmOutput, which is needed to calculate the
 *            part.
 */
public abstract class ManifestVariableListDecoratingPart
	<O>
	extends DecoratingPart
	<List<Matrix<IManifestVariable, String>>, O> {
}
