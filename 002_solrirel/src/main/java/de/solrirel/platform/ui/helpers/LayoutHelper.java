package de.solrirel.platform.ui.helpers;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Static helpers for labels, groups and preconfigured GridLayout and GridData objects. Error and
 * important-note labels share colors and fonts held here.
 */
public class LayoutHelper {

	private static final String ERROR = "error"; //$NON-NLS-1$
	private static final String IMPORTANT = "important"; //$NON-NLS-1$

	/**
	 * Created on the first error or note label, on the UI thread, and reused afterwards. The
	 * registries own their colors and fonts, so labels must not dispose them.
	 */
	private static ColorRegistry _colorRegistry;
	private static FontRegistry _fontRegistry;

	private LayoutHelper() {
	}

	/**
	 * Both fonts are 8-point bold Arial and differ only in color.
	 */
	private static void initRegistries() {
		if (_colorRegistry == null) {
			_colorRegistry = new ColorRegistry();
			_fontRegistry = new FontRegistry();

			_colorRegistry.put(ERROR, new RGB(255, 0, 0));
			_fontRegistry.put(ERROR, new FontData[]{new FontData("Arial", 8, SWT.BOLD)}); //$NON-NLS-1$

			_colorRegistry.put(IMPORTANT, new RGB(12, 170, 52));
			_fontRegistry.put(IMPORTANT, new FontData[]{new FontData("Arial", 8, SWT.BOLD)}); //$NON-NLS-1$
		}
	}

	public static Label createLabel(Composite parent, String text) {
		Label result = new Label(parent, SWT.NONE);
		result.setText(text);
		return result;
	}

	public static Label createImportantNoteLabel(Composite parent, String text) {
		// The WRAP style lets long notes break across lines when the layout limits the width.
		return createColoredLabel(parent, text, IMPORTANT);
	}

	public static Label createErrorLabel(Composite parent, String text) {
		return createColoredLabel(parent, text, ERROR);
	}

	private static Label createColoredLabel(Composite parent, String text, String symbolicName) {
		initRegistries();
		Label result = new Label(parent, SWT.WRAP);
		result.setText(text);
		result.setFont(_fontRegistry.get(symbolicName));
		result.setForeground(_colorRegistry.get(symbolicName));
		return result;
	}

	/**
	 * A group with the given title whose single child fills it.
	 */
	public static Group createGroupWithFillLayout(Composite parent, String text) {
		Group result = new Group(parent, SWT.NONE);
		result.setText(text);
		result.setLayout(new FillLayout());
		return result;
	}

	/**
	 * Gives all four sides one margin through marginWidth and marginHeight. The per-side margins are
	 * zeroed because SWT adds them on top, so margin 5 means exactly 5 pixels per side.
	 */
	public static GridLayout createGridLayout(int columns, int margin, int verticalSpacing, int horizontalSpacing, boolean makeColumnsEqualWidth) {

		GridLayout layout = new GridLayout(columns, makeColumnsEqualWidth);

		layout.marginTop = 0;
		layout.marginBottom = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginHeight = margin;
		layout.marginWidth = margin;

		layout.verticalSpacing = verticalSpacing;
		layout.horizontalSpacing = horizontalSpacing;

		return layout;
	}

	/**
	 * Fills the cell and grabs the excess space in both directions.
	 */
	public static GridData createGridDataForFillingCell() {

		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;

		return gd;
	}

	/**
	 * Height comes first here. Each value is both the size hint and the minimum, so (100, 200) gives
	 * a cell at least 100 high and 200 wide.
	 */
	public static GridData createGridDataForFillingCell(int height, int width) {

		GridData gd = createGridDataForFillingCell();
		gd.minimumHeight = height;
		gd.minimumWidth = width;
		gd.widthHint = width;
		gd.heightHint = height;
		return gd;
	}

	/**
	 * Keeps the horizontal fill and grab but stops vertical growth.
	 */
	public static GridData createGridDataForHorizontalFillingCell() {

		GridData gd = createGridDataForFillingCell();
		gd.grabExcessVerticalSpace = false;
		gd.verticalAlignment = SWT.TOP;
		return gd;
	}

	/**
	 * Like createGridDataForHorizontalFillingCell(), with the height as both hint and minimum.
	 */
	public static GridData createGridDataForHorizontalFillingCell(int height) {

		GridData gd = createGridDataForHorizontalFillingCell();
		gd.minimumHeight = height;
		gd.heightHint = height;
		return gd;
	}

	/**
	 * Top-left aligned; grabs no space.
	 */
	public static GridData createGridData() {

		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = false;
		gd.grabExcessVerticalSpace = false;
		gd.horizontalAlignment = SWT.LEFT;
		gd.verticalAlignment = SWT.TOP;

		return gd;
	}

	/**
	 * Sets only alignment and span, so the grab flags keep their GridData defaults.
	 */
	public static GridData createGridData(int horizontalSpan) {
		GridData gd = new GridData();

		gd.verticalAlignment = SWT.BEGINNING;
		gd.horizontalAlignment = SWT.BEGINNING;

		gd.horizontalSpan = horizontalSpan;

		return gd;
	}

	/**
	 * For hidden controls: the layout leaves them out, so they take no space.
	 */
	public static GridData createGridDataForInvisibility() {

		GridData gd = new GridData();
		gd.exclude = true;
		gd.widthHint = 0;
		gd.heightHint = 0;

		return gd;
	}
}
