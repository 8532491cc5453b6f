/*
 * Describes the input a path model algorithm solves: an adjacency matrix over latent variables, an
 * incidence matrix linking manifest to latent variables, and manifest-variable scores keyed by
 * String rows.
 */
package de.solrirel.core.logic.pathmodelalgorithms;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;

public interface IPathModelSpecification
{
	AdjacencyMatrix<ILatentVariable> getInnerModel();
	IncidenceMatrix<IManifestVariable,ILatentVariable> getOuterModel();
	Matrix<String, IManifestVariable> getMvScores();
}
