/*
 * Round-trips a small path model through the XML writer and reader, then compares both models as
 * sorted sets of text lines, one per variable and one per connection, so their order in the read
 * model does not matter.
 */
package de.solrirel.core.resources.pathmodelpersistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.core.model.pathmodel.internal.StandardMV;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class PathModelPersistenceTest {

	@Test
	public void modelComesBackTheSame() {
		PathModel model = new PathModel();
		StandardLV quality = new StandardLV("Quality", 10.0, 20.0);
		StandardLV image = new StandardLV("Image", 200.0, 20.0);
		StandardMV q1 = new StandardMV("Q1", 5.0, 100.0, "Q1");
		StandardMV i1 = new StandardMV("I1", 205.0, 100.0, "I1");
		for (AbstractVariable v : new AbstractVariable[] { quality, image, q1, i1 }) {
			model.addVariable(v);
		}
		// The connections are not kept in variables; the final count of three relies on the
		// constructor recording each one.
		new Connection(quality, q1); // reflective
		new Connection(i1, image); // formative
		new Connection(quality, image); // inner model

		PathModelXMLWriter writer = new PathModelXMLWriter();
		PathModelXMLReader reader = new PathModelXMLReader();
		PathModel read = reader.read(writer.write(model));

		assertTrue(writer.isCompletelyWritten());
		assertEquals(describe(model), describe(read));
		assertEquals(3, read.getConnections().size());
	}

	private static Set<String> describe(PathModel model) {
		Set<String> result = new TreeSet<String>();
		for (AbstractVariable v : model.getVariables()) {
			// A variable is described by class, caption and location, and a measured one also by
			// its data reference, so a lost reference makes the sets differ.
			result.add(v.getClass().getSimpleName() + " " + v.getCaption() + " " + v.getLocation()
					+ (v instanceof StandardMV ? " " + ((StandardMV) v).getDataReference() : ""));
		}
		for (Connection c : model.getConnections()) {
			result.add(c.getSourceVariable().getCaption() + " -> " + c.getTargetVariable().getCaption());
		}
		return result;
	}
}
