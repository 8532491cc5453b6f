/*
 * Checks that a model built in the editor survives saving and reopening, and that a file holding
 * no model is refused. Both tests take the fixture's project without an opened model: the first
 * opens the project's model file, the second a file it writes itself. Saved and reopened models
 * are compared through describe, which turns a model into sorted text so that the order of
 * variables and paths does not matter. For the refused file, the answer to the message dialog is
 * queued before the editor is opened, because that dialog is modal.
 */
package de.solrirel.tests.pathmodeleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.platform.ui.common.FileEditorInput;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.tests.Widgets;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.gef.Request;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;

/**
 * The path model editor: a model file of a project opens in the editor, is saved and
 * opens again unchanged; a file that holds no model shows the editor's message and the editor
 * closes.
 */
public class ModelFileTest {

	/**
	 * The rule opens no model, so each test opens the file it needs.
	 */
	@Rule
	public final EditorFixture _fixture = EditorFixture.projectForEachTest();

	@Test
	public void saveAndReopenUnchanged() throws Exception {
		_fixture.open();
		StandardLV a = _fixture.lv("A", 200, 100);
		StandardLV b = _fixture.lv("B", 400, 100);
		_fixture.drop(a, "a1", "a2");
		_fixture.drop(b, "b1");
		// The command comes from A's part for an "Invert" request and runs through the command
		// stack, which turns the editor dirty; after it A is formative, so its paths lead from a1
		// to A while B's still lead from B to b1.
		_fixture.commandStack().execute(_fixture.part(a).getCommand(new Request("Invert")));
		assertTrue(_fixture.editor.isDirty());
		_fixture.editor.doSave(null);
		assertFalse(_fixture.editor.isDirty());
		// The description is taken from the model in memory right after saving, so the comparison
		// below sets what was written against what is read back.
		String saved = describe(_fixture.model());

		// Closing without saving drops the open model; open() then reads the saved file into a new
		// one.
		EditorFixture.page().closeAllEditors(false);
		_fixture.open();
		assertEquals(saved, describe(_fixture.model()));
		// Passing saved as the message shows the whole description if a part is missing; a
		// location prints like "Point(200, 100)".
		assertTrue(saved, saved.contains("StandardLV A Point(200, 100)") && saved.contains(" formative")
				&& saved.contains("a1 -> A") && saved.contains("B -> b1"));
	}

	@Test
	public void fileWithoutModelShowsMessageAndCloses() throws Exception {
		IFile file = _fixture.project.getFile("broken.splsm");
		file.create(new ByteArrayInputStream("no model".getBytes()), true, null);
		final String[] shown = new String[1];
		// The answer joins the texts of all labels of the dialog's shell, keeps them in the
		// one-element array the anonymous class can write to, and closes the dialog so opening can
		// go on.
		EditorFixture.whenOpen(MessageDialog.class, new EditorFixture.Answer<MessageDialog>() {
			public void answer(MessageDialog dialog, Shell shell) {
				StringBuilder text = new StringBuilder();
				for (Label label : Widgets.controls(shell, Label.class)) {
					text.append(label.getText());
				}
				shown[0] = text.toString();
				dialog.close();
			}
		});
		EditorFixture.page().openEditor(new FileEditorInput(file), EditorFixture.EDITOR_ID);
		EditorFixture.processEvents();
		assertEquals(Messages.getString("PathModelEditor.IMPOSSIBLE_TO_OPEN_DETAILS"), shown[0]);
		// No editor for the file remains, so the editor closed after the message.
		assertNull(EditorFixture.page().findEditor(new FileEditorInput(file)));
	}

	/** Each variable with its kind, caption, bounds and measurement model, and each path, sorted. */
	private static String describe(PathModel model) {
		List<String> lines = new ArrayList<String>();
		for (AbstractVariable v : model.getVariables()) {
			// Location and size are appended with no separator between them.
			String line = v.getClass().getSimpleName() + " " + v.getCaption() + " " + v.getLocation() + v.getSize();
			if (v instanceof AbstractLV) {
				line += ((AbstractLV) v).isReflective() ? " reflective" : " formative";
			}
			lines.add(line);
		}
		for (Connection c : model.getConnections()) {
			lines.add(c.getSourceVariable().getCaption() + " -> " + c.getTargetVariable().getCaption());
		}
		// Sorting makes the text independent of the order in which the model returns variables and
		// paths.
		Collections.sort(lines);
		return String.join("\n", lines);
	}
}
