package de.solrirel.tests.pathmodeleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.core.model.pathmodel.internal.StandardMV;
import de.solrirel.platform.ui.views.ManifestVariablesView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Rule;
import org.junit.Test;

/**
 * The path model editor: column names dropped from the Manifest Variables view onto a
 * latent variable become its indicators, connected to it and aligned beside it; the view lists
 * the columns of the project's data file and shows the used ones as used.
 */
public class IndicatorDropTest {

	@Rule
	public final EditorFixture _fixture = EditorFixture.openForEachTest();

	@Test
	public void droppedColumnsBecomeConnectedAlignedIndicators() throws Exception {
		ManifestVariablesView view = (ManifestVariablesView) EditorFixture.page().showView(ManifestVariablesView.ID);
		EditorFixture.page().activate(_fixture.editor);
		EditorFixture.processEvents();
		Tree tree = view.getViewer().getTree();
		List<String> columns = new ArrayList<String>();
		for (TreeItem item : tree.getItems()) {
			columns.add(item.getText());
		}
		assertEquals(Arrays.asList("a1", "a2", "b1", "b2", "c1", "c2"), columns);

		StandardLV lv = _fixture.lv("A", 300, 100);
		_fixture.drop(lv, "a1", "a2");
		List<AbstractMV> indicators = lv.getManifestVariables();
		assertEquals(2, indicators.size());
		for (AbstractMV mv : indicators) {
			assertTrue(mv instanceof StandardMV);
			// reflective by default: the path leads from the latent variable to its indicator
			assertEquals(lv, mv.getTargetConnections().get(0).getSourceVariable());
			// aligned on the left: right of them ends left of the latent variable, one above the other
			assertTrue(mv.getLocation().x + mv.getSize().width < lv.getLocation().x);
			assertEquals(indicators.get(0).getLocation().x, mv.getLocation().x);
		}
		assertNotEquals(indicators.get(0).getLocation().y, indicators.get(1).getLocation().y);

		IFontProvider fonts = (IFontProvider) view.getViewer().getLabelProvider();
		assertTrue((fonts.getFont("a1").getFontData()[0].getStyle() & SWT.BOLD) != 0);
		assertEquals(tree.getFont(), fonts.getFont("b1"));

		_fixture.commandStack().undo();
		assertTrue(lv.getManifestVariables().isEmpty());
		assertEquals(1, _fixture.model().getVariables().size());
		assertEquals(tree.getFont(), fonts.getFont("a1"));
	}
}
