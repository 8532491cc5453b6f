/*
 * Puts a marker into a clone of the Fixture data, runs each registered missing-value algorithm on
 * it, and stores the output as a second preprocessing result. PLS then runs on that processed
 * matrix. rowsLeft fixes the expected row count per algorithm id. The second test runs the
 * Lohmoeller-style treatment with two different markers and compares the paths.
 */
package de.solrirel.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.dataprocessing.PreprocessingResult;
import de.solrirel.core.logic.pathmodelalgorithms.MissingValueSettingsEnum;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.missingvalues.MissingValueAlgorithmDescriptor;
import de.solrirel.missingvalues.MissingValueAlgorithmRegistry;
import de.solrirel.missingvalues.algorithms.BasicErProcessor;
import de.solrirel.missingvalues.algorithms.EliminationProcessor;
import de.solrirel.missingvalues.algorithms.MeanProcessor;
import de.solrirel.missingvalues.algorithms.RowSelectionProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The registered missing-value algorithms on the made data with gaps, applied as the algorithm
 * wizard does before it runs PLS on the processed matrix. Rows 0-9 lack one value, rows 10-14
 * two, row 15 five of six; the other 84 rows are complete.
 */
public class MissingValuesTest {

	private static final String LOHMOELLER = "de.solrirel.algorithms.pls.algorithm.LohmoellerStyleMissingValueAlgorithm";

	/**
	 * Row i below 15 loses column i % 6, and rows 10 to 14 also lose (i + 1) % 6; for example, row
	 * 12 loses columns 0 and 1. Row 15 loses columns 0 to 4. That gives 10 + 10 + 5 = 25 marked
	 * cells in 16 rows, which matches the 25 gaps and 84 complete rows the test expects.
	 */
	private static Matrix<String, IManifestVariable> withGaps(Matrix<String, IManifestVariable> data, double marker) {
		Matrix<String, IManifestVariable> result = data.clone();
		for (int i = 0; i < 15; i++) {
			result.set(i, i % 6, marker);
			if (i >= 10) {
				result.set(i, (i + 1) % 6, marker);
			}
		}
		for (int j = 0; j < 5; j++) {
			result.set(15, j, marker);
		}
		return result;
	}

	/**
	 * Processes a second clone so the first result stays the untouched marked data. Fixture.run
	 * uses the last preprocessing result, so PLS receives the processed matrix. The marker also
	 * goes into the settings as MV_VALUE.
	 */
	private static Fixture.Run runPls(Fixture f, MissingValueAlgorithmDescriptor descriptor, double marker) throws Exception {
		Matrix<String, IManifestVariable> gaps = withGaps(f.data, marker);
		List<PreprocessingResult> preprocessing = new ArrayList<PreprocessingResult>();
		preprocessing.add(new PreprocessingResult("Original matrix", gaps));
		preprocessing.add(new PreprocessingResult("Processed matrix", descriptor.getAlgorithm().process(gaps.clone(), marker, null)));
		HashMap<String, Object> settings = f.settings();
		settings.put(MissingValueSettingsEnum.MV_VALUE.name(), marker);
		settings.put(MissingValueSettingsEnum.MV_ALGORITHM.name(), descriptor);
		return f.run(Fixture.PLS, settings, preprocessing);
	}

	@Test
	public void eachRegisteredAlgorithmTreatsTheGaps() throws Exception {
		Map<String, Integer> rowsLeft = new HashMap<String, Integer>();
		// Mean and BasicEr keep all 100 rows, row selection ends with 99, and elimination keeps
		// the 84 rows that have no marker.
		rowsLeft.put(MeanProcessor.ID, 100);
		rowsLeft.put(BasicErProcessor.ID, 100);
		rowsLeft.put(RowSelectionProcessor.ID, 99);
		rowsLeft.put(EliminationProcessor.ID, 84);
		rowsLeft.put(LOHMOELLER, 100);
		List<MissingValueAlgorithmDescriptor> algorithms = MissingValueAlgorithmRegistry.getInstance().getAlgorithms();
		// Equal sizes make the test fail when an algorithm is registered without an expected
		// count; otherwise rowsLeft.get would return null and the int cast below would throw.
		assertEquals(rowsLeft.size(), algorithms.size());
		Fixture f = new Fixture();
		for (MissingValueAlgorithmDescriptor descriptor : algorithms) {
			String id = descriptor.getID();
			Fixture.Run run = runPls(f, descriptor, -99);
			// The specification holds the last preprocessing result, so these are the rows and
			// cells PLS actually received.
			Matrix<String, IManifestVariable> processed = run.spec.getMvScores();
			assertEquals(id, (int) rowsLeft.get(id), processed.rows());
			int gaps = 0;
			for (int i = 0; i < processed.rows(); i++) {
				for (int j = 0; j < processed.columns(); j++) {
					gaps += processed.get(i, j) == -99 ? 1 : 0;
				}
			}
			// Lohmoeller style leaves the gaps to the PLS algorithm
			assertEquals(id, id.equals(LOHMOELLER) ? 25 : 0, gaps);
			Matrix<ILatentVariable, ILatentVariable> paths = run.part("de.solrirel.pls.reportparts.internal.InnerWeightsPart");
			// 0.3 is a loose floor on the two strong fixture paths, and every treatment must keep
			// them above it.
			assertTrue(id, paths.getByHeaders(f.a, f.c) > 0.3 && paths.getByHeaders(f.b, f.c) > 0.3);
		}
	}

	/**
	 * In Lohmoeller style PLS skips the cells that hold the data file's missing value, so what
	 * marks the gaps does not matter.
	 */
	@Test
	public void lohmoellerStyleSkipsTheConfiguredMissingValue() throws Exception {
		Fixture f = new Fixture();
		MissingValueAlgorithmDescriptor lohmoeller = MissingValueAlgorithmRegistry.getInstance().getAlgorithmDescriptor(LOHMOELLER);
		// Both runs use the same Fixture and the same gap positions; only the marker differs.
		// Equal paths within 1e-9 therefore show that the marker value never enters the estimates.
		Matrix<ILatentVariable, ILatentVariable> paths99 = runPls(f, lohmoeller, -99).part("de.solrirel.pls.reportparts.internal.InnerWeightsPart");
		Matrix<ILatentVariable, ILatentVariable> paths77 = runPls(f, lohmoeller, -77).part("de.solrirel.pls.reportparts.internal.InnerWeightsPart");
		assertEquals(paths99.getByHeaders(f.a, f.c), paths77.getByHeaders(f.a, f.c), 1e-9);
		assertEquals(paths99.getByHeaders(f.b, f.c), paths77.getByHeaders(f.b, f.c), 1e-9);
	}
}
