package de.solrirel.algorithms.blindfolding;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.model.pathmodel.IManifestVariable;

import java.util.List;

/**
 * Each list holds one entry per omission case, in offset order 0..d-1. The number of entries
 * equals getOmissionDistance.
 */
public interface IBlindfoldingOutput extends IAlgorithmOutput {

    List<Matrix<String, IManifestVariable>> getSSO(); // per case,  row is always 0.
    List<Matrix<String, IManifestVariable>> getCommunalitySSE(); // per case, row is always 0.
    List<Matrix<String, IManifestVariable>> getRedundancySSE(); // per case, row is always 0.
    int getOmissionDistance();
}
