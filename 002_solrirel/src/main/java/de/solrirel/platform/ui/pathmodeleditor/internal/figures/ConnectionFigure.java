package de.solrirel.platform.ui.pathmodeleditor.internal.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PolylineConnection;

/**
 * The connection figure used to draw pls connections
 */
public class ConnectionFigure extends PolylineConnection {
	@Override
	public void paint(Graphics graphics) {
		// Antialiasing is set before super.paint so the polyline is drawn smoothed.
		AntialiasingUtil.getInstance().setAntialias(graphics);
		super.paint(graphics);
	}
}
