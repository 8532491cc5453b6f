/*
 * Renames a latent variable through the rename command's dialog and then in place on the canvas,
 * checking each new caption and that undo on the command stack brings the old one back. The rule
 * gives each test a freshly opened editor. The helpers find the single text cell that direct edit
 * puts on the viewer's control.
 */
package de.solrirel.tests.pathmodeleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.tests.Widgets;

import java.util.List;

import org.eclipse.draw2d.Label;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;

/**
 * The path model editor: a variable is renamed by the context menu's dialog and in
 * place (the rename action of F2 and of the Selection menu), and each rename undoes.
 */
public class RenameTest {

	@Rule
	public final EditorFixture _fixture = EditorFixture.openForEachTest();

	@Test
	public void renameByDialog() {
		StandardLV lv = _fixture.lv("A", 100, 100);
		_fixture.select(lv);
		// The answer is registered before the action runs because the InputDialog is modal, so
		// run() returns only after the dialog closes. The answer types into the dialog's first
		// text and presses OK.
		EditorFixture.whenOpen(InputDialog.class, new EditorFixture.Answer<InputDialog>() {
			public void answer(InputDialog dialog, Shell shell) {
				Widgets.controls(shell, Text.class).get(0).setText("Attitude");
				Widgets.click(Widgets.buttonIgnoringMnemonics(shell, "OK"));
			}
		});
		_fixture.action("de.solrirel.platform.ui.commands.renameVariable").run();
		assertEquals("Attitude", lv.getCaption());
		// The rename is one command on the stack, so a single undo brings back "A".
		_fixture.commandStack().undo();
		assertEquals("A", lv.getCaption());
	}

	@Test
	public void renameInPlace() {
		StandardLV lv = _fixture.lv("A", 100, 100);
		_fixture.drop(lv, "a1");
		AbstractMV mv = lv.getManifestVariables().get(0);
		IAction directEdit = _fixture.action("org.eclipse.gef.direct_edit");
		// The GEF direct-edit action carries the workbench rename definition id, which the F2 key
		// binding targets.
		assertEquals("org.eclipse.ui.edit.rename", directEdit.getActionDefinitionId());

		// With the variable and its indicator both selected the action is disabled; with the
		// variable alone it is enabled.
		_fixture.select(lv, mv);
		assertFalse(directEdit.isEnabled());
		_fixture.select(lv);
		assertTrue(directEdit.isEnabled());
		directEdit.run();
		Text cell = cell();
		assertEquals("A", cell.getText());
		cell.setText("Attitude");
		// DefaultSelection is the event Enter sends on a text, and it commits the edit.
		// processEvents lets the editor apply the edit and remove the cell before the checks.
		cell.notifyListeners(SWT.DefaultSelection, new Event());
		EditorFixture.processEvents();
		assertEquals("Attitude", lv.getCaption());
		// No Text is left on the canvas after the commit, so the next cell() finds only the new
		// one.
		assertTrue(Widgets.controls(canvas(), Text.class).isEmpty());

		// an indicator's label shows its new caption
		_fixture.select(mv);
		directEdit.run();
		cell().setText("item 1");
		cell().notifyListeners(SWT.DefaultSelection, new Event());
		EditorFixture.processEvents();
		assertEquals("item 1", mv.getCaption());
		assertEquals("item 1", ((Label) _fixture.part(mv).getFigure()).getText());

		// Undo runs newest first: the indicator's rename, then the variable's.
		_fixture.commandStack().undo();
		_fixture.commandStack().undo();
		assertEquals("A", lv.getCaption());
		assertEquals("a1", mv.getCaption());
	}

	private Composite canvas() {
		return (Composite) _fixture.viewer().getControl();
	}

	/** The text cell the direct edit opens on the canvas. */
	private Text cell() {
		// Requiring exactly one Text makes a leftover cell fail here rather than get edited by
		// mistake.
		List<Text> cells = Widgets.controls(canvas(), Text.class);
		assertEquals(1, cells.size());
		return cells.get(0);
	}
}
