/*
 * Runs bootstrapping on the Fixture model through the same registries the wizard uses, and reads t
 * values back from report parts. Both tests share the settings built by settings(f). The first
 * checks that the inner and the outer paths are clearly significant. The second raises a platform
 * preference so the memory check fails, then removes that preference in finally so later runs see
 * the usual minimum.
 */
package de.solrirel.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.solrirel.bootstrapping.BootstrappingSettingsEnum;
import de.solrirel.bootstrapping.algorithm.BootstrappingSignChangesEnum;
import de.solrirel.bootstrapping.localization.Messages;
import de.solrirel.core.MemoryService;
import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmException;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;

import java.util.HashMap;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.Test;

/**
 * Bootstrapping through the registries, with the defaults of its wizard contribution: t values of
 * the inner and the outer model. The samples are drawn at random, so only clear significance is
 * asserted.
 */
public class BootstrappingTest {

	private static final String PARTS = "de.solrirel.bootstrapping.reportparts.";

	/**
	 * Starts from Fixture.settings() so the general, missing-value and PLS keys are present, then
	 * adds the bootstrap keys: NO_CHANGES as the sign-change option, 100 cases per sample and 200
	 * samples.
	 */
	private static HashMap<String, Object> settings(Fixture f) {
		HashMap<String, Object> settings = f.settings();
		settings.put(BootstrappingSettingsEnum.BOOTSTRAPPING_SIGN_CHANGES.name(), BootstrappingSignChangesEnum.NO_CHANGES);
		settings.put(BootstrappingSettingsEnum.BOOTSTRAPPING_CASES.name(), 100);
		settings.put(BootstrappingSettingsEnum.BOOTSTRAPPING_SAMPLES.name(), 200);
		return settings;
	}

	@Test
	public void bootstrappingGivesTValuesOfInnerAndOuterModel() throws Exception {
		Fixture f = new Fixture();
		Fixture.Run run = f.run(Fixture.BOOTSTRAPPING, settings(f));

		Matrix<ILatentVariable, ILatentVariable> inner = run.part(PARTS + "InnerModelSignificanceLevelPart");
		// The threshold of 3 is high for a t value. The fixture builds C as 0.9 or 0.1 weighted
		// sums of A and B plus noise, so both paths are strong enough to pass despite the random
		// draws.
		assertTrue("t(A -> C)", inner.getByHeaders(f.a, f.c) > 3);
		assertTrue("t(B -> C)", inner.getByHeaders(f.b, f.c) > 3);
		Matrix<IManifestVariable, ILatentVariable> outer = run.part(PARTS + "OuterModelSignificanceLevelPart");
		IncidenceMatrix<IManifestVariable, ILatentVariable> inc = run.spec.getOuterModel();
		// Walks every indicator-construct pair of the outer model but reads only the incident
		// ones, so each of the six reflective loadings must be significant while non-incident
		// cells are never looked at.
		for (IManifestVariable mv : inc.getRowHeaderObjects()) {
			for (ILatentVariable lv : inc.getColumnHeaderObjects()) {
				if (inc.areIncident(mv, lv)) {
					assertTrue("t(" + lv + " -> " + mv + ")", outer.getByHeaders(mv, lv) > 3);
				}
			}
		}
	}

	/**
	 * Every 50 samples the algorithm compares the free memory with the minimum the platform UI's
	 * preferences hold, and stops when it is short.
	 */
	@Test
	public void bootstrappingStopsWhenMemoryIsBelowThePreference() throws Exception {
		Fixture f = new Fixture();
		IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode("de.solrirel.platform.ui");
		// A minimum of Integer.MAX_VALUE means free memory is short at the very first check, so
		// the expected message carries 50, the sample count at that first check.
		preferences.putInt(MemoryService.PREF_MIN_MEMORY, Integer.MAX_VALUE);
		try {
			f.run(Fixture.BOOTSTRAPPING, settings(f));
			fail("no memory shortage");
		} catch (PathModelAlgorithmException e) {
			assertEquals(Messages.getString("BootstrappingAlgorithm.MEMORY_SHORTAGE_TEXT", new Object[] { 50 }), e.getMessage());
		} finally {
			// Runs in finally so the preference node, which the whole instance scope shares, gets
			// its default back even when fail or the message assertion throws.
			preferences.remove(MemoryService.PREF_MIN_MEMORY);
		}
	}
}
