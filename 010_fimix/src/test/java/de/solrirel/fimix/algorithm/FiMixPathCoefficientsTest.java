/*
 * Runs the FiMix-PLS algorithm end to end on a three-variable chain and reads back the path
 * coefficients of its single segment. The test builds the inner and outer model, fills a 4-by-3
 * score matrix, and collects the PLS and FiMix settings in one map keyed by enum names. It then
 * solves and compares two cells of the first path coefficient matrix.
 */
package de.solrirel.fimix.algorithm;

import static org.junit.Assert.assertEquals;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.MissingValueSettingsEnum;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.fimix.FimixSettingsEnum;
import de.solrirel.missingvalues.MissingValueAlgorithmDescriptor;
import de.solrirel.pls.PlsSettingsEnum;
import de.solrirel.pls.algorithm.DataMetricEnum;
import de.solrirel.pls.algorithm.LohmoellerStyleMissingValueAlgorithm;
import de.solrirel.pls.algorithm.WeightingSchemesEnum;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

/**
 * A -> B -> C with one indicator each and one segment: the path coefficients are the plain
 * correlations, 0.8 for A -> B (exogenous predecessor) and 0.4 for B -> C (endogenous one).
 */
public class FiMixPathCoefficientsTest {

	@Test
	public void oneSegmentGivesThePlainPathCoefficients() throws Exception {
		ILatentVariable a = () -> "A", b = () -> "B", c = () -> "C";
		List<ILatentVariable> lvs = Arrays.asList(a, b, c);
		List<IManifestVariable> mvs = Arrays.<IManifestVariable>asList(() -> "a", () -> "b", () -> "c");
		// setAdjacent(a, b) and setAdjacent(b, c) give the chain A -> B -> C, so each endogenous
		// variable has exactly one predecessor and its path coefficient equals a plain
		// correlation.
		AdjacencyMatrix<ILatentVariable> inner = new AdjacencyMatrix<ILatentVariable>(lvs);
		inner.setAdjacent(a, b);
		inner.setAdjacent(b, c);
		IncidenceMatrix<IManifestVariable, ILatentVariable> outer = new IncidenceMatrix<IManifestVariable, ILatentVariable>(mvs, lvs);
		// Indicator i measures latent variable i, so every block has a single indicator.
		for (int i = 0; i < 3; i++) {
			outer.setIncidentToFrom(i, i);
		}
		// Twelve values in three columns give four rows, read row by row: (1,1,1), (2,3,2),
		// (3,2,4), (4,4,3). For a and b the deviations from the mean 2.5 are (-1.5,-0.5,0.5,1.5)
		// and (-1.5,0.5,-0.5,1.5), so r = 4/5 = 0.8. For b and c the products sum to 2, so r = 2/5
		// = 0.4.
		Matrix<String, IManifestVariable> scores = new Matrix<String, IManifestVariable>(
				new double[] { 1, 1, 1, 2, 3, 2, 3, 2, 4, 4, 4, 3 }, 3);
		scores.setRowHeaderObjects(Arrays.asList("1", "2", "3", "4"));
		scores.setColumnHeaderObjects(mvs);
		HashMap<String, Object> settings = new HashMap<String, Object>();
		settings.put(PlsSettingsEnum.PLS_WEIGHTING_SCHEME.name(), WeightingSchemesEnum.PATH);
		settings.put(PlsSettingsEnum.PLS_DATA_METRIC.name(), DataMetricEnum.DATA_METRIC_1);
		settings.put(PlsSettingsEnum.PLS_MAX_ITERATIONS.name(), 300);
		settings.put(PlsSettingsEnum.PLS_ABORT_CRITERION.name(), 1e-7);
		settings.put(PlsSettingsEnum.PLS_INITIAL_WEIGHTS.name(), 1.0);
		settings.put(MissingValueSettingsEnum.MV_VALUE.name(), -1d);
		settings.put(MissingValueSettingsEnum.MV_ALGORITHM.name(),
				new MissingValueAlgorithmDescriptor(new LohmoellerStyleMissingValueAlgorithm(), "none", "none"));
		settings.put(FimixSettingsEnum.FIMIX_SEGMENTS.name(), 1);
		settings.put(FimixSettingsEnum.FIMIX_ABORT_CRITERION.name(), 1e-5);
		settings.put(FimixSettingsEnum.FIMIX_MAX_ITERATIONS.name(), 10);
		IFinMixOutput out = (IFinMixOutput) new FiMixPLSAlgorithm().solve(
				new PathModelSpecification(inner, outer, scores), settings, new NullProgressMonitor());
		// get(0) is the first segment's matrix, the only one with FIMIX_SEGMENTS set to 1; cells
		// are addressed in the same (from, to) order used for setAdjacent.
		Matrix<ILatentVariable, ILatentVariable> paths = out.getPathCoefficients().get(0);
		assertEquals(0.8, paths.getByHeaders(a, b), 1e-6);
		assertEquals(0.4, paths.getByHeaders(b, c), 1e-6);
	}
}
