/*
 * A label for manifest variables that differs from a plain Draw2D label only by enabling
 * antialiasing, when supported, before painting.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Image;

/**
 * The ManifestVariable figure
 */
public class ManifestVariableFigure extends Label {
	public ManifestVariableFigure() {
	}

	public ManifestVariableFigure(Image i) {
		super(i);
	}

	public ManifestVariableFigure(String s, Image i) {
		super(s, i);
	}

	public ManifestVariableFigure(String s) {
		super(s);
	}
	@Override
	public void paint(Graphics graphics) {
		AntialiasingUtil.getInstance().setAntialias(graphics);
		super.paint(graphics);
	}
}
