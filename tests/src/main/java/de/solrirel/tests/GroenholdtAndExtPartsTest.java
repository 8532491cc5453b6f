/*
 * Runs PLS on unstandardized Fixture data and reads parts from the Groenholdt and ext report
 * contributions. For each construct it checks three things: the re-standardized loadings equal the
 * algorithm's own loadings, the index weights sum to one, and the index value is the mean of the
 * index scores. It then checks by identity that the ext parts hand back the specification's models
 * and the data passed to run().
 */
package de.solrirel.tests;

import static de.solrirel.tests.Fixture.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.pls.PlsSettingsEnum;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;
import de.solrirel.pls.algorithm.DataMetricEnum;

import java.util.HashMap;

import org.junit.Test;

/**
 * The Groenholdt index parts and the model and data parts on a PLS result from unstandardized
 * data (data metric "original scores"), as they come in the report.
 */
public class GroenholdtAndExtPartsTest {

	private static final String GROENHOLDT = "de.solrirel.groenholdt.reportparts.";
	private static final String EXT = "de.solrirel.platform.ext.reportparts.";

	@Test
	public void groenholdtAndExtPartsOnAPlsResult() throws Exception {
		Fixture f = new Fixture();
		HashMap<String, Object> settings = f.settings();
		// Replaces the DATA_METRIC_1 default from Fixture.settings(), and the loading check below
		// relies on this metric.
		settings.put(PlsSettingsEnum.PLS_DATA_METRIC.name(), DataMetricEnum.DATA_METRIC_4);
		Fixture.Run run = f.run(Fixture.PLS, settings);

		Matrix<IManifestVariable, ILatentVariable> reStandardized = run.part(GROENHOLDT + "ReStandardizedOuterModelPart");
		Matrix<IManifestVariable, ILatentVariable> indexWeights = run.part(GROENHOLDT + "OuterModelPart");
		Matrix<ILatentVariable, String> indexValues = run.part(GROENHOLDT + "LatentVariableIndiceslPart");
		Matrix<String, ILatentVariable> indexScores = run.part(GROENHOLDT + "ReStandardizedLVScoresPart");
		IncidenceMatrix<IManifestVariable, ILatentVariable> inc = run.spec.getOuterModel();
		for (ILatentVariable lv : inc.getColumnHeaderObjects()) {
			double weightSum = 0;
			for (IManifestVariable mv : inc.getRowHeaderObjects()) {
				if (inc.areIncident(mv, lv)) {
					// a loading on unstandardized data is kept as it is
					assertEquals(mv.getCaption(), ((ChinAlgorithmOutput) run.output).getOuterLoadings().getByHeaders(mv, lv),
							reStandardized.getByHeaders(mv, lv), 1e-9);
				}
				// Sums over every indicator, including non-incident cells, so any nonzero weight
				// outside the construct also counts toward the expected total of 1.
				weightSum += indexWeights.getByHeaders(mv, lv);
			}
			assertEquals(lv.getCaption(), 1, weightSum, 1e-9);
			// the index value is the mean of the index scores
			double[] index = column(indexScores, indexScores.getColumnIndex(lv));
			assertEquals(lv.getCaption(), Fixture.mean(index), indexValues.get(lv, 0), 1e-9);
			// Each Fixture value is 3 plus a unit-scale score plus noise, so an index on the
			// original scale lands near 3. This bound therefore also catches an index that was
			// left standardized.
			assertTrue(indexValues.get(lv, 0) > 2 && indexValues.get(lv, 0) < 4);
		}
		Matrix<ILatentVariable, ILatentVariable> indexPaths = run.part(GROENHOLDT + "InnerModelPart");
		assertTrue(indexPaths.getByHeaders(f.a, f.c) > 0 && indexPaths.getByHeaders(f.b, f.c) > 0);

		// assertSame requires the very same objects. f.data reaches the report because run() wraps
		// it as the only preprocessing result.
		assertSame(run.spec.getInnerModel(), run.part(EXT + "InnerModelPart"));
		assertSame(run.spec.getOuterModel(), run.part(EXT + "OuterModelPart"));
		assertSame(f.data, run.part(EXT + "OriginalMvScoresPart"));
	}
}
