/*
 * Builds a small model through EditorFixture, lets the display process its events so that the
 * figures refresh, and compares each figure's colour and tooltip lines with the element's validity
 * and invalid messages.
 */
package de.solrirel.tests.pathmodeleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.ModelElement;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.platform.ui.helpers.IconCreationFactory;
import de.solrirel.platform.ui.pathmodeleditor.internal.figures.LatentVariableFigure;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.jface.action.IAction;
import org.junit.Rule;
import org.junit.Test;

/**
 * The path model editor: while the model is edited, a fault (a latent variable without
 * indicators, a cycle of paths) colours the element and puts its message in the element's
 * tooltip; mending the fault clears both.
 */
public class EditingValidationTest {

	@Rule
	public final EditorFixture _fixture = EditorFixture.openForEachTest();

	@Test
	public void faultsColourElementsAndShowTheirMessages() throws Exception {
		// The expected colours are read by key from the same factory the figures use.
		IconCreationFactory colours = IconCreationFactory.getInstance();
		StandardLV a = _fixture.lv("A", 100, 100), b = _fixture.lv("B", 400, 100);
		_fixture.drop(a, "a1");
		_fixture.drop(b, "b1");
		// The path is made directly on the model rather than with the tool.
		new Connection(a, b);
		EditorFixture.processEvents();
		assertTrue(a.isValid() && b.isValid());
		assertEquals(colours.getColor("VALID_LV_COLOR"), ellipse(b).getBackgroundColor());

		// a latent variable without indicators
		StandardLV c = _fixture.lv("C", 400, 300);
		new Connection(b, c);
		EditorFixture.processEvents();
		assertFalse(c.isValid());
		assertEquals(colours.getColor("INVALID_LV_COLOR"), ellipse(c).getBackgroundColor());
		// Each tooltip line must be one invalid message prefixed with "- ", in the order of the
		// messages.
		assertEquals(messages(c), tooltip(_fixture.part(c).getFigure()));
		_fixture.drop(c, "c1");
		assertTrue(c.isValid());
		assertEquals(colours.getColor("VALID_LV_COLOR"), ellipse(c).getBackgroundColor());
		// A valid element has no tooltip at all, so it is checked for null instead of read with
		// tooltip().
		assertNull(_fixture.part(c).getFigure().getToolTip());

		// a cycle, drawn with the connection tool
		IAction tool = _fixture.action("de.solrirel.platform.ui.commands.activateConnectionTool");
		tool.setChecked(true);
		tool.run();
		_fixture.click(_fixture.center(c));
		// Drawing C to A closes the cycle A, B, C, A, and the new path is the one marked invalid.
		_fixture.click(_fixture.center(a));
		Connection back = _fixture.model().getDirectedConnectionBetween(c, a);
		assertNotNull(back);
		assertFalse(back.isValid());
		IFigure path = _fixture.part(back).getFigure();
		assertEquals(ColorConstants.red, path.getForegroundColor());
		assertEquals(messages(back), tooltip(path));
		// Undo takes back the last command, the path drawn with the tool; once events are
		// processed, A to B is valid again and drawn black.
		_fixture.commandStack().undo();
		EditorFixture.processEvents();
		Connection ab = _fixture.model().getDirectedConnectionBetween(a, b);
		assertTrue(ab.isValid());
		assertEquals(ColorConstants.black, _fixture.part(ab).getFigure().getForegroundColor());
	}

	private LatentVariableFigure ellipseOwner(StandardLV lv) {
		return (LatentVariableFigure) _fixture.part(lv).getFigure();
	}

	private IFigure ellipse(StandardLV lv) {
		// The colour is checked on the ellipse inside the latent variable's figure, not on the
		// figure itself.
		return ellipseOwner(lv).getEllipse();
	}

	private static List<String> messages(ModelElement element) {
		// At least one message is required, so that two empty lists cannot pass as equal.
		assertFalse(element.getInvalidMessages().isEmpty());
		List<String> result = new ArrayList<String>();
		for (String message : element.getInvalidMessages()) {
			result.add("- " + message);
		}
		return result;
	}

	/** The lines of the figure's tooltip. */
	private static List<String> tooltip(IFigure figure) {
		List<String> result = new ArrayList<String>();
		// Only Label children count as lines; any other figure in the tooltip is skipped.
		for (Object line : figure.getToolTip().getChildren()) {
			if (line instanceof Label) {
				result.add(((Label) line).getText());
			}
		}
		return result;
	}
}
