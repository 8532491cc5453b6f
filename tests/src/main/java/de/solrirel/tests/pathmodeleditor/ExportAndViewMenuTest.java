package de.solrirel.tests.pathmodeleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.platform.ui.helpers.IconCreationFactory;
import de.solrirel.platform.ui.pathmodeleditor.internal.util.ImageConverter;
import de.solrirel.tests.Widgets;

import java.io.ByteArrayInputStream;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.SnapToGeometry;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Menu;
import org.junit.Rule;
import org.junit.Test;

/**
 * Jobs 9 and 10 of the path model editor: File > Export to Image saves the diagram as a BMP
 * picture (the image the action writes); the View menu zooms and switches the grid and snapping,
 * which moves then follow.
 */
public class ExportAndViewMenuTest {

	@Rule
	public final EditorFixture _fixture = EditorFixture.openForEachTest();

	@Test
	public void exportDiagramAsBmp() {
		StandardLV lv = _fixture.lv("A", 100, 100);
		assertTrue(Widgets.labels(submenu("File")).contains("Export to Image"));
		assertTrue(_fixture.action("de.solrirel.platform.ui.commands.exportToImage").isEnabled());

		byte[] bmp = ImageConverter.getInstance().createImage(_fixture.editor.getRootFigure(), SWT.IMAGE_BMP);
		assertEquals("BM", new String(bmp, 0, 2));
		ImageData image = new ImageLoader().load(new ByteArrayInputStream(bmp))[0];
		assertEquals(_fixture.editor.getRootFigure().getBounds().width, image.width);
		// the latent variable (without indicators, so in the fault colour) at its place
		Point centre = _fixture.center(lv);
		assertEquals(IconCreationFactory.getInstance().getColor("INVALID_LV_COLOR").getRGB(),
				image.palette.getRGB(image.getPixel(centre.x, centre.y)));
	}

	@Test
	public void zoomGridAndSnapFromViewMenu() {
		assertTrue(Widgets.labels(submenu("View")).containsAll(java.util.Arrays.asList("Zoom In", "Zoom Out", "Grid",
				"Snap to Geometry")));
		ZoomManager zoom = (ZoomManager) _fixture.editor.getAdapter(ZoomManager.class);
		_fixture.action("org.eclipse.gef.zoom_in").run();
		assertEquals(1.5, zoom.getZoom(), 0);
		_fixture.action("org.eclipse.gef.zoom_out").run();
		assertEquals(1.0, zoom.getZoom(), 0);

		StandardLV lv = _fixture.lv("A", 101, 97);
		GraphicalEditPart contents = (GraphicalEditPart) _fixture.viewer().getContents();
		_fixture.action("org.eclipse.gef.toggle_grid_visibility").run();
		assertEquals(Boolean.TRUE, _fixture.viewer().getProperty(SnapToGrid.PROPERTY_GRID_ENABLED));
		assertNotNull(contents.getAdapter(SnapToHelper.class));
		Point from = _fixture.center(lv);
		_fixture.drag(from, from.getTranslated(30, 20));
		int spacing = SnapToGrid.DEFAULT_GRID_SIZE;
		assertEquals(0, lv.getLocation().x % spacing);
		assertEquals(0, lv.getLocation().y % spacing);

		_fixture.action("org.eclipse.gef.toggle_snapto_geometry").run();
		assertEquals(Boolean.TRUE, _fixture.viewer().getProperty(SnapToGeometry.PROPERTY_SNAP_ENABLED));
	}

	/** The menu of the window's menu bar with the label, filled as when it is shown. */
	private static Menu submenu(String label) {
		return Widgets.submenu(EditorFixture.page().getWorkbenchWindow().getShell().getMenuBar(), label);
	}
}
