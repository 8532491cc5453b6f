package de.solrirel.platform.ui.pathmodeleditor.internal.figures;

import org.eclipse.draw2d.Label;

/**
 * The label, which is a child of a
 * {@link de.solrirel.platform.ui.pathmodeleditor.internal.figures.LatentVariableFigure
 * LatentVariableFigure}. The LatentVariableFigure contains one (in the simple
 * case) or more (in the dimensional case) labels, each one displaying a Latent
 * Variable's value.
 */
public class DisplayValueLabel extends Label {
	/**
	 * The argument is shown unchanged as the label text; nothing beyond a plain Label is added.
	 */
	public DisplayValueLabel(String name) {
		super(name);
	}
}
