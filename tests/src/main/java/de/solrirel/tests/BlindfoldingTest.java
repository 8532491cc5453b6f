package de.solrirel.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.solrirel.algorithms.blindfolding.BlindfoldingSettingsEnum;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.ILatentVariable;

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
}
