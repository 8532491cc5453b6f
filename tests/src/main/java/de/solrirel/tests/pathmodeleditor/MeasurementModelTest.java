package de.solrirel.tests.pathmodeleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.tests.Widgets;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The path model editor, through the actions of the Selection menu on a selected latent
 * variable: its indicators are aligned above, below, right and left of it; its measurement model
 * folds and unfolds, and inverts between reflective and formative.
 */
public class MeasurementModelTest {

	private static final String COMMANDS = "de.solrirel.platform.ui.commands.";

	@Rule
	public final EditorFixture _fixture = EditorFixture.openForEachTest();

	private StandardLV _lv;

	@Before
	public void setUp() throws Exception {
		_lv = _fixture.lv("A", 300, 200);
		_fixture.drop(_lv, "a1", "a2");
		_fixture.select(_lv);
	}

	@Test
	public void alignIndicators() {
		Rectangle lv = new Rectangle(_lv.getLocation(), _lv.getSize());
		run("alignTop");
		for (AbstractMV mv : _lv.getManifestVariables()) {
			assertTrue(bounds(mv).bottom() < lv.y);
		}
		run("alignBottom");
		for (AbstractMV mv : _lv.getManifestVariables()) {
			assertTrue(bounds(mv).y > lv.bottom());
		}
		run("alignRight");
		for (AbstractMV mv : _lv.getManifestVariables()) {
			assertTrue(bounds(mv).x > lv.right());
		}
		run("alignLeft");
		for (AbstractMV mv : _lv.getManifestVariables()) {
			assertTrue(bounds(mv).right() < lv.x);
		}
		_fixture.commandStack().undo();
		assertTrue(bounds(_lv.getManifestVariables().get(0)).x > lv.right());

		// at the left edge the latent variable moves right to make room, and undo moves it back
		_lv.setLocation(new Point(10, 200));
		run("alignLeft");
		assertTrue(_lv.getLocation().x > 10);
		_fixture.commandStack().undo();
		assertEquals(new Point(10, 200), _lv.getLocation());
	}

	@Test
	public void foldAndInvert() {
		AbstractMV a1 = _lv.getManifestVariables().get(0);
		run("foldMeasurementModel");
		assertTrue(_lv.isFolded());
		assertFalse(a1.isVisible());
		assertNull(_fixture.part(a1));
		run("foldMeasurementModel");
		assertFalse(_lv.isFolded());
		assertNotNull(_fixture.part(a1));

		assertTrue(_lv.isReflective());
		run("invertMeasurementModel");
		assertFalse(_lv.isReflective());
		assertEquals(_lv, a1.getSourceConnections().get(0).getTargetVariable());
		_fixture.commandStack().undo();
		assertTrue(_lv.isReflective());
		_fixture.commandStack().undo();
		assertTrue(_lv.isFolded());
	}

	/** Fold then Invert chosen in the Selection menu run once each: no entry runs again when left. */
	@Test
	public void selectionMenuRunsOnlyTheChosenEntry() {
		_fixture.commandStack().flush();
		choose("foldMeasurementModel");
		choose("invertMeasurementModel");
		assertTrue(_lv.isFolded());
		assertFalse(_lv.isReflective());
		assertEquals(2, _fixture.commandStack().getCommands().length);
	}

	/**
	 * Opens the Selection menu and chooses the action's entry as a click does: the platform
	 * activates its item.
	 */
	private void choose(String name) {
		Menu bar = _fixture.editor.getSite().getShell().getMenuBar();
		Menu menu = Widgets.submenu(bar, Messages.getString("Menu.Selection").replace("&", ""));
		for (MenuItem item : menu.getItems()) {
			if (item.getData() instanceof ActionContributionItem
					&& ((ActionContributionItem) item.getData()).getId().equals(COMMANDS + name)) {
				assertTrue(name, item.isEnabled());
				GTK.gtk_widget_activate(item.handle);
				EditorFixture.processEvents();
				return;
			}
		}
		fail("no entry " + name);
	}

	/** Runs the action as its menu entry does: enabled for the selected latent variable. */
	private void run(String name) {
		IAction action = _fixture.action(COMMANDS + name);
		assertTrue(name, action.isEnabled());
		action.run();
		EditorFixture.processEvents();
	}

	private static Rectangle bounds(AbstractMV mv) {
		return new Rectangle(mv.getLocation(), mv.getSize());
	}
}
