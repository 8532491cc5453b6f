/*
 * Solves small PLS models with ChinAlgorithm and checks two report parts on the output: f square
 * per predecessor and redundancy. A private solve helper builds the model, stores the
 * specification and output in fields, and is run before each test. A test that needs another model
 * calls it again, which overwrites both fields before the report parts read them.
 */
package de.solrirel.pls.reportparts.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.junit.Before;
import org.junit.Test;

/**
 * A -> C <- B, one indicator each; a and b are uncorrelated and both correlate 2/3 with c, so
 * R square of C is 8/9 and without A (or B) it is 4/9.
 */
public class PlsReportPartsTest {

	/**
	 * D enters the model only in the four-variable case; the default fixture leaves it out of the
	 * latent variable list.
	 */
	private final ILatentVariable a = () -> "A", b = () -> "B", c = () -> "C", d = () -> "D";
	private PathModelSpecification spec;
	private ChinAlgorithmOutput out;

	@Before
	public void solve() throws Exception {
		// Three columns, four rows: a = (1,-1,1,-1), b = (1,1,-1,-1), c = (2.5,-0.5,-0.5,-1.5),
		// all with mean 0. Here a·b = 0, a·c = b·c = 4, |a|² = |b|² = 4 and |c|² = 9, so both
		// correlations with c are 4/6 = 2/3.
		solve(Arrays.asList(a, b, c), Arrays.<IManifestVariable>asList(() -> "a", () -> "b", () -> "c"),
				new double[] { 1, 1, 2.5, -1, 1, -0.5, 1, -1, -0.5, -1, -1, -1.5 });
	}

	/** Solves the model on the given latent variables, with A -> D where D is among them. */
	private void solve(List<ILatentVariable> lvs, List<IManifestVariable> mvs, double[] values) throws Exception {
		AdjacencyMatrix<ILatentVariable> inner = new AdjacencyMatrix<ILatentVariable>(lvs);
		inner.setAdjacent(a, c);
		inner.setAdjacent(b, c);
		if (lvs.contains(d)) {
			inner.setAdjacent(a, d);
		}
		IncidenceMatrix<IManifestVariable, ILatentVariable> outer = new IncidenceMatrix<IManifestVariable, ILatentVariable>(mvs, lvs);
		for (int i = 0; i < lvs.size(); i++) {
			outer.setIncidentToFrom(i, i);
		}
		// Every call passes 4 × lvs.size() values, so the matrix has as many rows as the four
		// headers set next.
		Matrix<String, IManifestVariable> scores = new Matrix<String, IManifestVariable>(values, lvs.size());
		scores.setRowHeaderObjects(Arrays.asList("1", "2", "3", "4"));
		scores.setColumnHeaderObjects(mvs);
		spec = new PathModelSpecification(inner, outer, scores);
		HashMap<String, Object> settings = new HashMap<String, Object>();
		settings.put(PlsSettingsEnum.PLS_WEIGHTING_SCHEME.name(), WeightingSchemesEnum.PATH);
		settings.put(PlsSettingsEnum.PLS_DATA_METRIC.name(), DataMetricEnum.DATA_METRIC_1);
		settings.put(PlsSettingsEnum.PLS_MAX_ITERATIONS.name(), 300);
		settings.put(PlsSettingsEnum.PLS_ABORT_CRITERION.name(), 1e-7);
		settings.put(PlsSettingsEnum.PLS_INITIAL_WEIGHTS.name(), 1.0);
		settings.put(MissingValueSettingsEnum.MV_VALUE.name(), -1d);
		settings.put(MissingValueSettingsEnum.MV_ALGORITHM.name(),
				new MissingValueAlgorithmDescriptor(new LohmoellerStyleMissingValueAlgorithm(), "none", "none"));
		out = new ChinAlgorithm().solve(spec, settings, new NullProgressMonitor());
	}

	@Test
	public void fSquareOfEachPredictorIsFour() {
		Matrix<ILatentVariable, String> f = new LatentVariableFSquarePart().calculate(out, spec);
		assertEquals(Arrays.asList(c), f.getRowHeaderObjects());
		assertEquals(Arrays.asList("A", "B"), f.getColumnHeaderObjects());
		// f square = (R² with − R² without) / (1 − R² with) = (8/9 − 4/9) / (1/9) = 4; A and B
		// enter symmetrically, so both cells expect 4.
		assertEquals(4.0, f.get(0, 0), 1e-6);
		assertEquals(4.0, f.get(0, 1), 1e-6);
	}

	@Test
	public void fSquareIsNaNWhereTheModelWithoutThePredictorCannotBeEstimated() throws Exception {
		// without A, D has no path left
		solve(Arrays.asList(a, b, c, d), Arrays.<IManifestVariable>asList(() -> "a", () -> "b", () -> "c", () -> "d"),
				new double[] { 1, 1, 2.5, 2, -1, 1, -0.5, -1, 1, -1, -0.5, 0, -1, -1, -1.5, -1 });
		// Only the model without A is affected. f(C, A) is NaN, while f(C, B) keeps the value 4
		// because the a, b and c columns match the three-variable data.
		Matrix<ILatentVariable, String> f = new LatentVariableFSquarePart().calculate(out, spec);
		assertEquals(Arrays.asList(c, d), f.getRowHeaderObjects());
		assertTrue(Double.isNaN(f.get(0, 0)));
		assertEquals(4.0, f.get(0, 1), 1e-6);
	}

	@Test
	public void redundancyUsesAllPredecessors() {
		Matrix<ILatentVariable, String> r = new RedundancyPart().calculate(out, spec);
		// 8/9 is C's R square with both A and B as predecessors; with only one of them it would be
		// 4/9.
		assertEquals(8.0 / 9, r.get(2, 0), 1e-6);
	}
}
