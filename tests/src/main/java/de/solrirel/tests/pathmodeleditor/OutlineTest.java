/*
 * Drives the editor's Outline page in one test whose steps build on each other. A with indicator
 * a1 and B without indicators are added to the diagram, then the Outline view shows the page the
 * active editor supplies. Selecting B there must select B in the diagram, and that selection then
 * enables the delete handler the page registers for the workbench's Delete. Deleting B shrinks the
 * tree, and undo on the editor's command stack brings both the variable and its tree item back.
 */
package de.solrirel.tests.pathmodeleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.platform.ui.pathmodeleditor.PathModelEditor;
import de.solrirel.tests.Widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.junit.Rule;
import org.junit.Test;

/**
 * The path model editor: the Outline view lists the model's latent variables with their
 * indicators; a selection there selects the same variable in the diagram; its context menu holds
 * the editor's actions, and Delete (the global delete action the outline routes) removes the
 * selected variable, undoably.
 */
public class OutlineTest {

	@Rule
	public final EditorFixture _fixture = EditorFixture.openForEachTest();

	@Test
	public void selectionContextMenuAndDelete() throws Exception {
		StandardLV a = _fixture.lv("A", 100, 100);
		StandardLV b = _fixture.lv("B", 300, 100);
		_fixture.drop(a, "a1");
		// The editor is active when the view opens, so the view's current page is the editor's
		// outline page.
		ContentOutline outline = (ContentOutline) EditorFixture.page().showView(IPageLayout.ID_OUTLINE);
		EditorFixture.processEvents();
		PathModelEditor.OutlinePage page = (PathModelEditor.OutlinePage) outline.getCurrentPage();
		Tree tree = (Tree) page.getControl();
		List<String> items = new ArrayList<String>();
		for (TreeItem item : tree.getItems()) {
			items.add(item.getText());
		}
		// Top-level items are the latent variables in the order they were added; A's indicator a1
		// is its child.
		assertEquals("[A, B]", items.toString());
		assertEquals("a1", tree.getItem(0).getItems()[0].getText());

		// Each tree item holds an edit part of the outline's own viewer, whose model is the
		// variable.
		EditPart bItem = (EditPart) tree.getItem(1).getData();
		assertEquals(b, bItem.getModel());
		// Activating the outline makes its selection and its global action handlers the ones in
		// use.
		EditorFixture.page().activate(outline);
		page.setSelection(new StructuredSelection(bItem));
		EditorFixture.processEvents();
		assertEquals(b, ((EditPart) ((IStructuredSelection) _fixture.viewer().getSelection()).getFirstElement()).getModel());

		Menu menu = tree.getMenu();
		// Firing Show fills the menu as opening it would, so its labels can be read.
		menu.notifyListeners(SWT.Show, new Event());
		List<String> entries = Widgets.labels(menu);
		assertTrue(entries.toString(), entries.contains("Delete"));
		assertTrue(entries.toString(), entries.contains("Rename Variable"));

		IAction delete = page.getSite().getActionBars().getGlobalActionHandler(ActionFactory.DELETE.getId());
		assertNotNull(delete);
		// The handler is enabled because B is selected in the outline.
		assertTrue(delete.isEnabled());
		delete.run();
		EditorFixture.processEvents();
		assertFalse(_fixture.model().hasVariable(b));
		assertEquals(1, tree.getItemCount());
		// Undo works on the editor's command stack, since the outline's delete ran through it.
		_fixture.commandStack().undo();
		EditorFixture.processEvents();
		assertTrue(_fixture.model().hasVariable(b));
		assertEquals(2, tree.getItemCount());
	}
}
