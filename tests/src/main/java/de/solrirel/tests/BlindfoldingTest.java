package de.solrirel.tests;

import static de.solrirel.tests.Fixture.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.solrirel.algorithms.blindfolding.BlindfoldingSettingsEnum;
import de.solrirel.algorithms.blindfolding.IBlindfoldingOutput;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * Blindfolding through the registries, with the settings of its wizard contribution: Q Square of
 * the chosen construct.
 */
public class BlindfoldingTest {

	private static final String PARTS = "de.solrirel.algorithms.blindfolding.reportParts.";

	@Test
	public void blindfoldingGivesQSquareOfTheChosenConstruct() throws Exception {
		Fixture f = new Fixture();
		HashMap<String, Object> settings = f.settings();
		settings.put(BlindfoldingSettingsEnum.BLINDFOLDING_OMISSION_DISTANCE.name(), 7);
		settings.put(BlindfoldingSettingsEnum.BLINDFOLDING_CONSTRUCTS.name(), new ILatentVariable[] { f.c });
		Fixture.Run run = f.run(Fixture.BLINDFOLDING, settings);

		Matrix<ILatentVariable, String> redundancy = run.part(PARTS + "QSquareRedundancyForLvsPart");
		Matrix<ILatentVariable, String> communality = run.part(PARTS + "QSquareCommunalityForLvsPart");
		double q2Redundancy = redundancy.get(f.c, 0), q2Communality = communality.get(f.c, 0);
		assertTrue("Q Square (redundancy) " + q2Redundancy, q2Redundancy > 0.2 && q2Redundancy < 1);
		assertTrue("Q Square (communality) " + q2Communality, q2Communality > 0.2 && q2Communality < 1);

		// the total first, then one table per omission case
		List<Matrix<ILatentVariable, String>> cases = run.part(PARTS + "RedundancyOverviewForLvsPart");
		assertEquals(8, cases.size());
		assertEquals(q2Redundancy, cases.get(0).get(f.c, 2), 1e-12);
	}

	/**
	 * With only C chosen, case k leaves out the cells of c1 and c2 (in that order, row by row)
	 * whose count from 0 is k plus a multiple of d, and they are re-estimated by PLS on the data
	 * with them replaced by the mean of their column's kept cells: each SSE of c1 and c2 sums
	 * exactly those cells; the indicators of the unchosen A and B add nothing.
	 */
	@Test
	public void blindfoldingSumsOnlyTheCellsTheChosenConstructLeftOut() throws Exception {
		Fixture f = new Fixture();
		int d = 7, rows = 20;
		Matrix<String, IManifestVariable> data = f.data.submatrix(0, rows - 1, 0, f.data.columns() - 1);
		HashMap<String, Object> settings = f.settings();
		settings.put(BlindfoldingSettingsEnum.BLINDFOLDING_OMISSION_DISTANCE.name(), d);
		settings.put(BlindfoldingSettingsEnum.BLINDFOLDING_CONSTRUCTS.name(), new ILatentVariable[] { f.c });
		IBlindfoldingOutput out = (IBlindfoldingOutput) f.run(Fixture.BLINDFOLDING, settings, data).output;

		List<IManifestVariable> chosen = Arrays.<IManifestVariable> asList(f.indicator("c1"), f.indicator("c2"));
		for (int k = 0; k < d; k++) {
			Matrix<String, IManifestVariable> blanked = data.clone();
			for (int n = 0; n < chosen.size(); n++) {
				int j = data.getColumnIndex(chosen.get(n));
				double keptSum = 0, keptCount = 0;
				for (int i = 0; i < rows; i++) {
					if ((n * rows + i) % d != k) {
						keptSum += data.get(i, j);
						keptCount++;
					}
				}
				for (int i = 0; i < rows; i++) {
					if ((n * rows + i) % d == k) {
						blanked.set(i, j, keptSum / keptCount);
					}
				}
			}
			Fixture.Run pls = f.run(Fixture.PLS, settings, blanked);
			Matrix<String, ILatentVariable> scores = pls.part("de.solrirel.pls.reportparts.internal.LVScoresPart");
			Matrix<IManifestVariable, ILatentVariable> loadings = pls.part("de.solrirel.pls.reportparts.internal.OuterLoadingsPart");
			for (int n = 0; n < chosen.size(); n++) {
				IManifestVariable mv = chosen.get(n);
				double[] z = PlsTest.standardized(column(data, data.getColumnIndex(mv)));
				double sse = 0;
				for (int i = 0; i < rows; i++) {
					if ((n * rows + i) % d == k) {
						double error = z[i] - scores.get(i, scores.getColumnIndex(f.c)) * loadings.getByHeaders(mv, f.c);
						sse += error * error;
					}
				}
				assertEquals("case " + k + " " + mv.getCaption(), sse, out.getCommunalitySSE().get(k).get(0, mv), 1e-9);
			}
			for (String unchosen : Arrays.asList("a1", "a2", "b1", "b2")) {
				IManifestVariable mv = f.indicator(unchosen);
				assertEquals(unchosen, 0, out.getSSO().get(k).get(0, mv) + out.getCommunalitySSE().get(k).get(0, mv)
						+ out.getRedundancySSE().get(k).get(0, mv), 0);
			}
		}
	}
}
