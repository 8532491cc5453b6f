/*
 * Runs PLS with the Fixture defaults and recomputes its estimates from the construct scores it
 * reports. Path coefficients and R square come from the correlations among A, B and C, loadings
 * from correlations with the raw indicators, and scores from weighted sums of standardized
 * indicators. It then calculates every part of the PLS chapter, requires finite values and a fixed
 * list of part ids, and requires the other algorithms' chapters to be absent. standardized and
 * assertFinite are also used by the blindfolding and FIMIX tests.
 */
package de.solrirel.tests;

import static de.solrirel.tests.Fixture.column;
import static de.solrirel.tests.Fixture.correlation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.report.Chapter;
import de.solrirel.core.logic.report.PartProxy;
import de.solrirel.core.logic.report.Section;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * PLS through the registries: the estimates agree with what the latent variable scores imply,
 * and every part of the PLS chapter computes on the output.
 */
public class PlsTest {

	private static final String PARTS = "de.solrirel.pls.reportparts.";

	@Test
	public void plsGivesPathsRSquareLoadingsWeightsAndItsWholeChapter() throws Exception {
		Fixture f = new Fixture();
		Fixture.Run run = f.run(Fixture.PLS, f.settings());

		Matrix<String, ILatentVariable> scores = run.part(PARTS + "internal.LVScoresPart");
		double[] a = column(scores, scores.getColumnIndex(f.a));
		double[] b = column(scores, scores.getColumnIndex(f.b));
		double[] c = column(scores, scores.getColumnIndex(f.c));

		// path coefficients: least squares of C on A and B
		double rab = correlation(a, b), rac = correlation(a, c), rbc = correlation(b, c);
		// Uses the closed form of regressing C on two predictors with standardized variables. For
		// example, rAB = 0, rAC = 0.6 and rBC = 0.5 give pa = 0.6 and pb = 0.5. The denominator is
		// zero if A and B are perfectly correlated.
		double pa = (rac - rab * rbc) / (1 - rab * rab), pb = (rbc - rab * rac) / (1 - rab * rab);
		Matrix<ILatentVariable, ILatentVariable> paths = run.part(PARTS + "internal.InnerWeightsPart");
		assertEquals(pa, paths.getByHeaders(f.a, f.c), 1e-9);
		assertEquals(pb, paths.getByHeaders(f.b, f.c), 1e-9);
		assertTrue(pa > 0.3 && pb > 0.3);

		Matrix<ILatentVariable, String> rSquare = run.part(PARTS + "LatentVariableRSquarePart");
		// For a least-squares fit, R square is the sum of each coefficient times its predictor's
		// correlation with C; with the numbers above, 0.6 * 0.6 + 0.5 * 0.5 = 0.61.
		assertEquals(pa * rac + pb * rbc, rSquare.get(f.c, 0), 1e-9);

		// loadings: correlation of an indicator with its construct; weights: the construct's
		// score is the weighted sum of its standardized indicators
		Matrix<IManifestVariable, ILatentVariable> loadings = run.part(PARTS + "internal.OuterLoadingsPart");
		Matrix<IManifestVariable, ILatentVariable> weights = run.part(PARTS + "internal.OuterWeightsPart");
		IncidenceMatrix<IManifestVariable, ILatentVariable> outer = run.spec.getOuterModel();
		for (ILatentVariable lv : outer.getColumnHeaderObjects()) {
			double[] score = column(scores, scores.getColumnIndex(lv));
			double[] weighted = new double[score.length];
			for (IManifestVariable mv : outer.getRowHeaderObjects()) {
				if (outer.areIncident(mv, lv)) {
					// Takes the raw column of f.data, which works because correlation is unchanged
					// by shifting or scaling x.
					double[] x = column(f.data, f.data.getColumnIndex(mv));
					assertEquals(mv.getCaption(), correlation(x, score), loadings.getByHeaders(mv, lv), 1e-9);
					double[] z = standardized(x);
					for (int i = 0; i < z.length; i++) {
						weighted[i] += weights.getByHeaders(mv, lv) * z[i];
					}
				}
			}
			for (int i = 0; i < score.length; i++) {
				assertEquals(lv.getCaption(), score[i], weighted[i], 1e-3);
			}
		}

		// Calculating every part here makes any part that throws, or yields NaN or infinity, fail
		// under its own id.
		Chapter chapter = run.report.findChild("de.solrirel.pls.chapter");
		Set<String> ids = new HashSet<String>();
		for (Section section : chapter.getChildren()) {
			for (PartProxy part : section.getChildren()) {
				ids.add(part.getId());
				assertFinite(part.getId(), part.calculateMatrix());
			}
		}
		// The ids omit the de.solrirel.pls prefix, which the check below prepends. A missing id
		// fails even though the loop above saw only the parts that were present.
		for (String part : Arrays.asList("reportparts.CommunalityPart", "reportparts.LatentVariableRSquarePart",
				"reportparts.internal.AverageVarianceExtractedPart", "reportparts.internal.ChangeInStopCriteriaPart",
				"reportparts.internal.CompositeReliabilityPart", "reportparts.internal.CronbachsAlphaPart",
				"reportparts.internal.CrossLoadingsPart", "reportparts.internal.InnerWeightsPart",
				"reportparts.internal.LVScoresPart", "reportparts.internal.LatentVariableCorrelationPart",
				"reportparts.internal.LatentVariableFSquarePart", "reportparts.internal.LvResultsCollectionPart",
				"reportparts.internal.OuterLoadingsPart", "reportparts.internal.OuterModelPart",
				"reportparts.internal.OuterResultsAggregatePart", "reportparts.internal.OuterWeightsPart",
				"reportparts.internal.RedundancyPart", "reportparts.internal.TValuesPart",
				"reportparts.internal.TotalEffectsPart", "reportparts.internal.UsedMvScoresPart")) {
			assertTrue(part, ids.contains("de.solrirel.pls." + part));
		}
		// the parts of the other algorithms cannot handle a PLS output
		assertNull(run.report.findChild("de.solrirel.algorithms.blindfolding.chapter"));
		assertNull(run.report.findChild("de.solrirel.bootstrapping.chapter"));
		assertNull(run.report.findChild("de.solrirel.fimix.chapter"));
	}

	/**
	 * Divides by n rather than n - 1. For example, x = {1, 3} gives mean 2, sd 1 and result {-1,
	 * 1}. A constant column gives sd 0 and therefore NaN values.
	 */
	static double[] standardized(double[] x) {
		double mean = Fixture.mean(x), ss = 0;
		for (double v : x) {
			ss += (v - mean) * (v - mean);
		}
		double sd = Math.sqrt(ss / x.length);
		double[] result = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			result[i] = (x[i] - mean) / sd;
		}
		return result;
	}

	/** A part's result is a matrix or a collection of matrices with finite values only. */
	static void assertFinite(String id, Object result) {
		assertNotNull(id, result);
		// Lists are checked element by element through recursion, because blindfolding's overview
		// and FIMIX's path coefficients come back as lists of matrices. Any other result is cast
		// to Matrix, so an unexpected type fails with ClassCastException.
		if (result instanceof Collection) {
			for (Object o : (Collection<?>) result) {
				assertFinite(id, o);
			}
		} else {
			Matrix<?, ?> m = (Matrix<?, ?>) result;
			for (int i = 0; i < m.rows(); i++) {
				for (int j = 0; j < m.columns(); j++) {
					// m.get returns a boxed Double here, which is why isNaN and isInfinite can be
					// called on it.
					assertFalse(id + " [" + i + "," + j + "]", m.get(i, j).isNaN() || m.get(i, j).isInfinite());
				}
			}
		}
	}
}
