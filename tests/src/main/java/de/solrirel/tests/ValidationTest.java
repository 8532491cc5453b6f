package de.solrirel.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.solrirel.core.model.pathmodel.internal.ModelElement;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.core.model.pathmodel.internal.StandardMV;
import de.solrirel.platform.ext.localization.Messages;

import java.util.Collections;

import org.junit.Test;

/**
 * The registered validators, run by PathModelValidationService when the model triggers its
 * validation: each marks the fault it is for, and the made model stays valid.
 */
public class ValidationTest {

	@Test
	public void madeModelStaysValid() {
		Fixture f = new Fixture();
		f.model.setValidationOn(true);
		assertTrue(f.model.isValid());
		assertEquals(Collections.emptyList(), f.c.getInvalidMessages());
	}

	@Test
	public void eachValidatorMarksItsFault() {
		// a construct without indicators
		Fixture f = new Fixture();
		StandardLV d = f.lv("D");
		Fixture.connect(d, f.c);
		assertMarked(f, d, "ValidatorLvHasMvs.LV_WITHOUT_MVS");

		// an indicator without construct
		f = new Fixture();
		assertMarked(f, f.mv("x"), "ValidatorEdgelessMV.EDGELESS_MV");

		// a construct without paths, which also splits the model
		f = new Fixture();
		d = f.lv("D");
		Fixture.connect(d, f.mv("d1"));
		assertMarked(f, d, "ValidatorEdgelessLV.NOT_CONNECTED_LV");
		assertTrue(d.getInvalidMessages().contains(Messages.getString("ValidatorIncoherence.INCOHERENCE")));

		// two unconnected parts
		f = new Fixture();
		d = f.lv("D");
		StandardLV e = f.lv("E");
		Fixture.connect(d, f.mv("d1"));
		Fixture.connect(e, f.mv("e1"));
		Fixture.connect(d, e);
		assertMarked(f, f.a, "ValidatorIncoherence.INCOHERENCE");
		assertFalse(d.getInvalidMessages().contains(Messages.getString("ValidatorEdgelessLV.NOT_CONNECTED_LV")));

		// a path from a construct to itself cannot be drawn (ValidatorLoopingEdge never meets one)
		try {
			Fixture.connect(f.c, f.c);
			fail("a looping edge was drawn");
		} catch (IllegalArgumentException refused) {
		}

		// paths in both directions
		f = new Fixture();
		Fixture.connect(f.c, f.a);
		assertMarked(f, f.model.getConnectionBetween(f.a, f.c), "ValidatorSingleDirection.MULTIPLY_CONNECTED_LV");

		// a cycle A -> C -> D -> A
		f = new Fixture();
		d = f.lv("D");
		Fixture.connect(d, f.mv("d1"));
		Fixture.connect(f.c, d);
		Fixture.connect(d, f.a);
		assertMarked(f, f.model.getConnectionBetween(f.a, f.c), "ValidatorCirclelessness.PART_OF_CIRCLE");
		assertTrue(f.model.getConnectionBetween(f.b, f.c).isValid());

		// an endogenous construct measured formatively
		f = new Fixture();
		for (String caption : new String[] { "c1", "c2" }) {
			f.model.getConnectionBetween(f.c, f.indicator(caption)).invert();
		}
		assertMarked(f, f.c, "ValidatorEndogenFormativ.ENDOGEN_LV_FORMATIVE");

		// no inner model (one construct only): the whole model is invalid, without a message
		PathModel model = new PathModel();
		StandardLV only = new StandardLV("A", 0, 0);
		StandardMV a1 = new StandardMV("a1", 0, 0, "a1");
		a1.setDataColumnAvailable(true);
		model.addVariable(only);
		model.addVariable(a1);
		Fixture.connect(only, a1);
		model.setValidationOn(true);
		assertFalse(model.isValid());
		assertFalse(only.isValid());
		assertEquals(Collections.emptyList(), only.getInvalidMessages());
	}

	private static void assertMarked(Fixture f, ModelElement element, String key) {
		f.model.setValidationOn(true);
		assertFalse(key, f.model.isValid());
		assertFalse(key, element.isValid());
		assertTrue(key + ": " + element.getInvalidMessages(), element.getInvalidMessages().contains(Messages.getString(key)));
	}
}
