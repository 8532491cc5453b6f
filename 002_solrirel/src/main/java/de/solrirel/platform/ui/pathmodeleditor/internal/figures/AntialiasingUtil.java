/*
 * Turns on antialiasing for Draw2D painting only where SWT advanced graphics can be enabled. The
 * probe result is cached in a static flag that stays -1 until the first check. The singleton
 * copies that result once, so each paint call only tests a boolean.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

/**
 * Utility class for setting antialiasing attributes
 */
public class AntialiasingUtil {
	/*
	 * (-1) means unknown, 0 => no, 1 => yes
	 */
	private static int advancedGraphicsEnabled = -1;
	private static AntialiasingUtil _instance;

	private boolean _isAdvancedGraphicsEnabled;

	private AntialiasingUtil() {
		_isAdvancedGraphicsEnabled = isAdvancedGraphicsEnabled();
	}

	public static AntialiasingUtil getInstance() {
		if (_instance == null)
			_instance = new AntialiasingUtil();

		return _instance;
	}

	public void setAntialias(Graphics graphics) {
		if (_isAdvancedGraphicsEnabled)
			graphics.setAntialias(SWT.ON);
	}

	public static boolean isAdvancedGraphicsEnabled() {
		if (advancedGraphicsEnabled != -1)
			return (advancedGraphicsEnabled == 1);

		// Must run on the UI thread, since it uses Display.getCurrent(). The GC only tests whether
		// advanced mode sticks, and is disposed right after.
		GC gc = new GC(Display.getCurrent());
		gc.setAdvanced(true);
		advancedGraphicsEnabled = (gc.getAdvanced()) ? 1 : 0;
		gc.dispose();

		return (advancedGraphicsEnabled == 1);
	}
}
