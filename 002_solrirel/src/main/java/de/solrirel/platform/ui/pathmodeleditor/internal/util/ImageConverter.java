package de.solrirel.platform.ui.pathmodeleditor.internal.util;

import java.io.ByteArrayOutputStream;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

/**
 * Paints a figure into an image and returns that image encoded in an SWT image format.
 */
public class ImageConverter {

	private static ImageConverter _instance;

	private ImageConverter() {
		// singleton
	}

	public static ImageConverter getInstance() {
		if (_instance == null) {
			_instance = new ImageConverter();
		}
		return _instance;
	}

	/**
	 * Paints the figure within its bounds and encodes the picture.
	 * 
	 * @param figure
	 *            the figure to paint, with its children
	 * @param swtFormat
	 *            an SWT image format, e.g. SWT.IMAGE_BMP
	 * @return the encoded image
	 */
	public byte[] createImage(IFigure figure, int swtFormat) {
		Rectangle bounds = figure.getBounds();
		Image image = new Image(Display.getDefault(), bounds.width, bounds.height);
		GC gc = new GC(image);
		Graphics graphics = new SWTGraphics(gc);
		try {
			// The figure paints in its own coordinates, so its top left corner is moved to 0,0.
			graphics.translate(-bounds.x, -bounds.y);
			figure.paint(graphics);

			ImageLoader loader = new ImageLoader();
			loader.data = new ImageData[] { image.getImageData() };
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			loader.save(out, swtFormat);
			return out.toByteArray();
		} finally {
			graphics.dispose();
			gc.dispose();
			image.dispose();
		}
	}
}
