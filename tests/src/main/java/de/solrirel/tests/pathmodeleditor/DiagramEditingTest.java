/*
 * Works the path model editor with tools and the mouse through EditorFixture and checks each
 * change on the model, then again after undo and redo on the editor's command stack. A tool is
 * chosen through its action, after which clicks and drags go to points on the canvas. Points taken
 * from figures are translated to absolute coordinates so that they match the canvas under zoom and
 * scroll. Each test starts from its own variables placed with the fixture.
 */
package de.solrirel.tests.pathmodeleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.StandardLV;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.Rule;
import org.junit.Test;

/**
 * The path model editor, worked with the mouse on the canvas: the insert tool places a
 * latent variable at the clicked point (also on a zoomed and scrolled canvas), the connection
 * tool draws a path, the selection tool moves (with the indicators) and resizes a variable and
 * moves a path's end; Delete removes a variable; each step undoes and redoes.
 */
public class DiagramEditingTest {

	/**
	 * Prefix of the tool action ids; tool() appends the tool's name.
	 */
	private static final String TOOLS = "de.solrirel.platform.ui.commands.";

	@Rule
	public final EditorFixture _fixture = EditorFixture.openForEachTest();

	@Test
	public void insertAtClickedPointOfZoomedAndScrolledCanvas() {
		// A variable far out makes the diagram large enough to scroll; lvsBut leaves it out when
		// looking for the inserted one.
		StandardLV far = _fixture.lv("Far", 1500, 1500);
		((ZoomManager) _fixture.editor.getAdapter(ZoomManager.class)).setZoom(2.0);
		FigureCanvas canvas = (FigureCanvas) _fixture.viewer().getControl();
		canvas.scrollTo(100, 60);
		EditorFixture.processEvents();
		Point view = canvas.getViewport().getViewLocation();
		// A positive view location shows that the scroll took effect before the click.
		assertTrue(view.x > 0 && view.y > 0);

		tool("activateInsertTool");
		_fixture.click(new Point(300, 200));
		List<AbstractLV> inserted = lvsBut(far);
		assertEquals(1, inserted.size());
		// The view location is added to the canvas point and the sum halved for zoom 2; e.g. with
		// the view at (100, 60) the click at (300, 200) gives (200, 130), with integer division.
		assertEquals(new Point((300 + view.x) / 2, (200 + view.y) / 2), inserted.get(0).getLocation());
		_fixture.commandStack().undo();
		assertTrue(lvsBut(far).isEmpty());
		_fixture.commandStack().redo();
		assertEquals(inserted, lvsBut(far));
	}

	@Test
	public void connectAndReconnectPath() {
		PathModel model = _fixture.model();
		StandardLV a = _fixture.lv("A", 50, 50), b = _fixture.lv("B", 300, 50), c = _fixture.lv("C", 300, 250);
		CommandStack stack = _fixture.commandStack();

		tool("activateConnectionTool");
		// With the connection tool the first click picks the source and the second the target, so
		// the path runs from A to B.
		_fixture.click(_fixture.center(a));
		_fixture.click(_fixture.center(b));
		Connection path = model.getDirectedConnectionBetween(a, b);
		assertNotNull(path);
		stack.undo();
		assertNull(model.getDirectedConnectionBetween(a, b));
		stack.redo();
		assertNotNull(model.getDirectedConnectionBetween(a, b));

		// the path's end is dragged from B onto C
		tool("activateSelectionTool");
		// Clicking the path's midpoint selects it, which gives its end a handle to drag; points
		// are copied before translating so the figure's own points stay unchanged.
		PolylineConnection figure = (PolylineConnection) _fixture.part(path).getFigure();
		Point middle = figure.getPoints().getMidpoint().getCopy();
		figure.translateToAbsolute(middle);
		_fixture.click(middle);
		Point end = figure.getEnd().getCopy();
		figure.translateToAbsolute(end);
		_fixture.drag(end, _fixture.center(c));
		// The same Connection object must now end at C: a reconnection, not a new path.
		assertPath(a, c, path);
		stack.undo();
		assertPath(a, b, path);
		stack.redo();
		assertPath(a, c, path);
	}

	@Test
	public void moveResizeAndDeleteVariable() {
		PathModel model = _fixture.model();
		StandardLV a = _fixture.lv("A", 200, 100);
		// The dropped indicator is A's first manifest variable, which is why index 0 is read next.
		_fixture.drop(a, "a1");
		AbstractMV a1 = a.getManifestVariables().get(0);
		Point lvAt = a.getLocation().getCopy(), mvAt = a1.getLocation().getCopy();
		Dimension size = a.getSize().getCopy();
		CommandStack stack = _fixture.commandStack();

		tool("activateSelectionTool");
		Point from = _fixture.center(a);
		// Dragging the centre moves the variable by (40, 30), and its indicator must move by the
		// same offset.
		_fixture.drag(from, from.getTranslated(40, 30));
		assertEquals(lvAt.getTranslated(40, 30), a.getLocation());
		assertEquals(mvAt.getTranslated(40, 30), a1.getLocation());
		stack.undo();
		assertEquals(lvAt, a.getLocation());
		assertEquals(mvAt, a1.getLocation());
		stack.redo();

		// the handle at the bottom right corner of the selected variable
		Rectangle bounds = _fixture.part(a).getFigure().getBounds().getCopy();
		_fixture.part(a).getFigure().translateToAbsolute(bounds);
		// The drag starts one pixel inside the corner to hit the handle and ends 19 by 9 past it,
		// a move of 20 by 10, which is the expected growth.
		_fixture.drag(bounds.getBottomRight().getTranslated(-1, -1), bounds.getBottomRight().getTranslated(19, 9));
		assertEquals(size.getExpanded(20, 10), a.getSize());
		stack.undo();
		assertEquals(size, a.getSize());
		stack.redo();

		// Delete is only checked after selecting A, since the action's enabled state is asserted
		// before it runs.
		_fixture.select(a);
		IAction delete = _fixture.action(ActionFactory.DELETE.getId());
		assertTrue(delete.isEnabled());
		delete.run();
		assertFalse(model.hasVariable(a));
		assertFalse(model.hasVariable(a1));
		stack.undo();
		assertTrue(model.hasVariable(a) && model.hasVariable(a1));
		// After undo, the indicator's first incoming connection comes from A again, so undo
		// restores the link as well as both variables.
		assertEquals(a, a1.getTargetConnections().get(0).getSourceVariable());
		stack.redo();
		// A and its indicator were the only variables, so the model is empty after redo.
		assertTrue(model.getVariables().isEmpty());
	}

	/** Activates the tool as its entry in the View menu does. */
	private void tool(String name) {
		IAction action = _fixture.action(TOOLS + name);
		// Checked is set before run, as the menu entry would set it when clicked.
		action.setChecked(true);
		action.run();
	}

	private List<AbstractLV> lvsBut(AbstractLV other) {
		// A copy, so removing the far variable leaves the model's list as it is.
		List<AbstractLV> result = new ArrayList<AbstractLV>(_fixture.model().getLatentVariables());
		result.remove(other);
		return result;
	}

	private static void assertPath(AbstractLV source, AbstractLV target, Connection path) {
		assertEquals(source, path.getSourceVariable());
		assertEquals(target, path.getTargetVariable());
	}
}
