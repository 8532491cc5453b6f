/*
 * Checks that ReStandardizedOuterModelPart turns the outer loadings of a PLS run back into the
 * indicators' own scale. The test solves a two-variable model with ChinAlgorithm and passes the
 * output and the same specification to the report part. It then compares the part's diagonal cells
 * with each loading divided by the standardDeviationP of that indicator's column.
 */
package de.solrirel.groenholdt.reportparts;

import static org.junit.Assert.assertEquals;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.MissingValueSettingsEnum;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.missingvalues.MissingValueAlgorithmDescriptor;
import de.solrirel.pls.PlsSettingsEnum;
import de.solrirel.pls.algorithm.ChinAlgorithm;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;
import de.solrirel.pls.algorithm.DataMetricEnum;
import de.solrirel.pls.algorithm.LohmoellerStyleMissingValueAlgorithm;
import de.solrirel.pls.algorithm.WeightingSchemesEnum;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

/**
 * A -> B, one indicator each (standard deviation not 1), run with DATA_METRIC_1 as the PLS
 * wizard stores it: the data metric is found and, the data being standardized, the loadings are
 * divided by the indicators' standard deviations.
 */
public class ReStandardizedOuterModelPartTest {

	@Test
	public void dataMetricOfTheRunIsRead() throws Exception {
		ILatentVariable a = () -> "A", b = () -> "B";
		List<ILatentVariable> lvs = Arrays.asList(a, b);
		List<IManifestVariable> mvs = Arrays.<IManifestVariable>asList(() -> "a", () -> "b");
		AdjacencyMatrix<ILatentVariable> inner = new AdjacencyMatrix<ILatentVariable>(lvs);
		inner.setAdjacent(a, b);
		IncidenceMatrix<IManifestVariable, ILatentVariable> outer = new IncidenceMatrix<IManifestVariable, ILatentVariable>(mvs, lvs);
		outer.setIncidentToFrom(0, 0);
		outer.setIncidentToFrom(1, 1);
		// Eight values in two columns give four rows read row by row: (1,1), (2,3), (3,2), (4,4).
		// Both columns hold 1, 2, 3 and 4 with mean 2.5, so the standard deviation is sqrt(1.25),
		// about 1.118, with divisor 4, or about 1.291 with divisor 3. Either way it differs from
		// 1, as the test needs.
		Matrix<String, IManifestVariable> scores = new Matrix<String, IManifestVariable>(new double[] { 1, 1, 2, 3, 3, 2, 4, 4 }, 2);
		scores.setRowHeaderObjects(Arrays.asList("1", "2", "3", "4"));
		scores.setColumnHeaderObjects(mvs);
		PathModelSpecification spec = new PathModelSpecification(inner, outer, scores);
		HashMap<String, Object> settings = new HashMap<String, Object>();
		settings.put(PlsSettingsEnum.PLS_WEIGHTING_SCHEME.name(), WeightingSchemesEnum.PATH);
		settings.put(PlsSettingsEnum.PLS_DATA_METRIC.name(), DataMetricEnum.DATA_METRIC_1);
		settings.put(PlsSettingsEnum.PLS_MAX_ITERATIONS.name(), 300);
		settings.put(PlsSettingsEnum.PLS_ABORT_CRITERION.name(), 1e-7);
		settings.put(PlsSettingsEnum.PLS_INITIAL_WEIGHTS.name(), 1.0);
		settings.put(MissingValueSettingsEnum.MV_ALGORITHM.name(),
				new MissingValueAlgorithmDescriptor(new LohmoellerStyleMissingValueAlgorithm(), "none", "none"));
		ChinAlgorithmOutput out = new ChinAlgorithm().solve(spec, settings, new NullProgressMonitor());
		// calculatePart returns an untyped result, cast here to a raw Matrix; only the cells where
		// indicator i belongs to latent variable i are asserted.
		Matrix result = (Matrix) new ReStandardizedOuterModelPart().calculatePart(out, spec);
		// The expected value is built from the run's own loading rather than a constant, so the
		// assertion tests only the division by the standard deviation, not the PLS estimate
		// itself.
		assertEquals(out.getOuterLoadings().get(0, 0) / scores.standardDeviationP(0), result.get(0, 0), 1e-9);
		assertEquals(out.getOuterLoadings().get(1, 1) / scores.standardDeviationP(1), result.get(1, 1), 1e-9);
	}
}
