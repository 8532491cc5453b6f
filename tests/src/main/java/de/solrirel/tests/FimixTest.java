package de.solrirel.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.fimix.FimixSettingsEnum;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * FIMIX-PLS through the registries, with the settings of its wizard contribution. The start
 * partition is random, so properties are asserted: sizes that add up to one, a path coefficient
 * per segment and path, and fit indices in their order.
 */
public class FimixTest {

	private static final String PARTS = "de.solrirel.fimix.parts.";

	@Test
	public void fimixGivesSegmentSizesPathsPerSegmentAndFitIndices() throws Exception {
		Fixture f = new Fixture();
		HashMap<String, Object> settings = f.settings();
		settings.put(FimixSettingsEnum.FIMIX_SEGMENTS.name(), 2);
		settings.put(FimixSettingsEnum.FIMIX_ABORT_CRITERION.name(), 1e-4);
		settings.put(FimixSettingsEnum.FIMIX_MAX_ITERATIONS.name(), 200);
		Fixture.Run run = f.run(Fixture.FIMIX, settings);

		Matrix<String, String> sizes = run.part(PARTS + "SegmentSizes");
		assertEquals(2, sizes.columns());
		assertEquals(1, sizes.get(0, 0) + sizes.get(0, 1), 1e-9);
		assertTrue(sizes.get(0, 0) > 0 && sizes.get(0, 1) > 0);

		List<Matrix<ILatentVariable, ILatentVariable>> paths = run.part(PARTS + "PathCoefficients");
		assertEquals(2, paths.size());
		for (Matrix<ILatentVariable, ILatentVariable> segment : paths) {
			assertTrue(segment.getByHeaders(f.a, f.c) != 0 && segment.getByHeaders(f.b, f.c) != 0);
			assertEquals(0, segment.getByHeaders(f.c, f.a), 0);
			assertEquals(0, segment.getByHeaders(f.a, f.b), 0);
		}

		// AIC, BIC, CAIC and the normed entropy
		Matrix<String, String> fit = run.part(PARTS + "FitIndices");
		assertEquals(4, fit.rows());
		assertTrue(fit.get(0, 0) < fit.get(1, 0) && fit.get(1, 0) < fit.get(2, 0));
		// CAIC = BIC + the free parameters: 1 size, 2 x 2 paths and 2 x 1 variance
		assertEquals(7, fit.get(2, 0) - fit.get(1, 0), 1e-6);
		assertTrue(fit.get(3, 0) >= 0 && fit.get(3, 0) <= 1);
		PlsTest.assertFinite("fit indices", fit);
	}
}
