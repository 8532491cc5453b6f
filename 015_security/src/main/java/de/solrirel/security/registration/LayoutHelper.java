/*
 * Builds SWT grid layouts, grid data and labels. One shared, lazily created instance owns a color
 * registry and a font registry, both keyed by the ERROR and IMPORTANT names. The private
 * constructor fills both registries once, and the static label factories reach them through
 * getInstance. The layout and grid-data factories keep no state: each call returns a new object,
 * and the sized or one-axis variants start from a base factory and then change single fields.
 */
package de.solrirel.security.registration;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class LayoutHelper {

  /**
   * Created on the first getInstance call and reused afterwards, so the registry entries are set
   * up only once.
   */
  private static LayoutHelper _instance;

  /**
   * Used as a key in both registries, so one name selects the matching color and font.
   */
  public static final String ERROR = "error"; //$NON-NLS-1$
  public static final String IMPORTANT = "important"; //$NON-NLS-1$

  private ColorRegistry _colorRegistry = new ColorRegistry();
  private FontRegistry _fontRegistry = new FontRegistry();

  private LayoutHelper() {

    // Each key gets an RGB value and a bold 8-point Arial description; the registries turn these
    // into SWT resources when they are first requested.
    _colorRegistry.put(ERROR, new RGB(255, 0, 0));
    _fontRegistry.put(ERROR, new FontData[]{new FontData("Arial", 8, SWT.BOLD)}); //$NON-NLS-1$

    _colorRegistry.put(IMPORTANT, new RGB(12, 170, 52));
    _fontRegistry.put(IMPORTANT, new FontData[]{new FontData("Arial", 8, SWT.BOLD)}); //$NON-NLS-1$

  }

  public Color getColor(String symbolicName) {
    return _colorRegistry.get(symbolicName);
  }

  public Font getFont(String symbolicName) {
    return _fontRegistry.get(symbolicName);
  }

  /**
   * Builds the instance only when none exists yet; every later call returns that same object.
   */
  public static LayoutHelper getInstance() {

    if (_instance == null) {
      _instance = new LayoutHelper();
    }

    return _instance;
  }

  /**
   * Puts the same margin on all four sides through marginWidth and marginHeight while the per-side
   * margins stay zero; margin 5 leaves 5 pixels between the composite edge and its children on
   * every side.
   */
  public GridLayout createGridLayout(int columns, int margin, int verticalSpacing, int horizontalSpacing) {

    GridLayout layout = new GridLayout();

    layout.numColumns = columns;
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
   * Plain label without wrapping, in the default font and color; unlike the two label factories
   * below, it does not touch the shared instance.
   */
  public static Label createLabel(Composite parent, String text) {
    Label result = new Label(parent, SWT.NONE);
    result.setText(text);
    return result;
  }

  /**
   * Wrapping label drawn in the IMPORTANT font and color; calling it creates the shared instance
   * if it does not exist yet.
   */
  public static Label createImportantNoteLabel(Composite parent, String text) {
    Label result = new Label(parent, SWT.WRAP);
    result.setText(text);
    result.setFont(LayoutHelper.getInstance().getFont(LayoutHelper.IMPORTANT));
    result.setForeground(LayoutHelper.getInstance().getColor(LayoutHelper.IMPORTANT));
    return result;
  }

  /**
   * Same as createImportantNoteLabel, but uses the ERROR entries.
   */
  public static Label createErrorLabel(Composite parent, String text) {
    Label result = new Label(parent, SWT.WRAP);
    result.setText(text);
    result.setFont(LayoutHelper.getInstance().getFont(LayoutHelper.ERROR));
    result.setForeground(LayoutHelper.getInstance().getColor(LayoutHelper.ERROR));
    return result;
  }

  /**
   * Each side gets its own margin and marginWidth and marginHeight are zero, so topMargin 10 with
   * bottomMargin 0 leaves 10 pixels only above the children.
   */
  public GridLayout createGridLayout(int columns, int leftMargin, int rightMargin, int topMargin, int bottomMargin, int verticalSpacing, int horizontalSpacing) {

    GridLayout layout = new GridLayout();

    layout.numColumns = columns;
    layout.marginTop = topMargin;
    layout.marginBottom = bottomMargin;
    layout.marginLeft = leftMargin;
    layout.marginRight = rightMargin;
    layout.marginHeight = 0;
    layout.marginWidth = 0;

    layout.verticalSpacing = verticalSpacing;
    layout.horizontalSpacing = horizontalSpacing;

    return layout;

  }

  public GridData createGridDataForFillingCell() {

    GridData gd = new GridData();
    gd.verticalAlignment = SWT.BEGINNING;
    gd.horizontalAlignment = SWT.BEGINNING;
    gd.grabExcessHorizontalSpace = true;
    gd.grabExcessVerticalSpace = true;
    // These assignments replace the BEGINNING alignments set above, so the content is stretched on
    // both axes.
    gd.horizontalAlignment = GridData.FILL;
    gd.verticalAlignment = GridData.FILL;

    return gd;

  }

  /**
   * Takes height before width, the reverse of createGridData(int, int). Both values become minimum
   * and hint, so (50, 200) asks for a cell 200 wide and 50 high that can still grow, because the
   * base data grabs excess space.
   */
  public GridData createGridDataForFillingCell(int height, int width) {

    GridData gd = createGridDataForFillingCell();
    gd.minimumHeight = height;
    gd.minimumWidth = width;
    gd.widthHint = width;
    gd.heightHint = height;
    return gd;

  }

  /**
   * Keeps horizontal fill and grab, drops the vertical grab and sets the vertical alignment to a
   * literal value.
   */
  public GridData createGridDataForHorizontalFillingCell() {

    GridData gd = createGridDataForFillingCell();
    gd.grabExcessVerticalSpace = false;
    gd.verticalAlignment = 128;
    return gd;

  }

  /**
   * Mirror of the horizontal variant: vertical fill and grab stay, the horizontal grab is removed
   * and the horizontal alignment is set to a literal value.
   */
  public GridData createGridDataForVerticalFillingCell() {

    GridData gd = createGridDataForFillingCell();
    gd.grabExcessHorizontalSpace = false;
    gd.horizontalAlignment = 128;
    return gd;
  }

  /**
   * Same as the no-argument horizontal variant, plus one height used as both minimum and hint.
   */
  public GridData createGridDataForHorizontalFillingCell(int height) {

    GridData gd = createGridDataForFillingCell();
    gd.grabExcessVerticalSpace = false;
    gd.verticalAlignment = 128;
    gd.minimumHeight = height;
    gd.heightHint = height;
    return gd;

  }

  /**
   * Same as the no-argument vertical variant, plus one width used as both minimum and hint.
   */
  public GridData createGridDataForVerticalFillingCell(int width) {

    GridData gd = createGridDataForFillingCell();
    gd.grabExcessHorizontalSpace = false;
    gd.horizontalAlignment = 128;
    gd.minimumWidth = width;
    gd.widthHint = width;
    return gd;

  }

  /**
   * Cell that neither grabs space nor fills; the literal alignments at the end override the
   * BEGINNING values set first.
   */
  public GridData createGridData() {

    GridData gd = new GridData();
    gd.verticalAlignment = SWT.BEGINNING;
    gd.horizontalAlignment = SWT.BEGINNING;
    gd.grabExcessHorizontalSpace = false;
    gd.grabExcessVerticalSpace = false;
    gd.horizontalAlignment = 16384;
    gd.verticalAlignment = 128;

    return gd;

  }

  /**
   * Takes width before height. It repeats the createGridData settings, then uses each size as
   * minimum and hint, so (100, 20) asks for a cell 100 wide and 20 high that does not grow.
   */
  public GridData createGridData(int width, int height) {

    GridData gd = createGridData();
    gd.verticalAlignment = SWT.BEGINNING;
    gd.horizontalAlignment = SWT.BEGINNING;
    gd.grabExcessHorizontalSpace = false;
    gd.grabExcessVerticalSpace = false;
    gd.horizontalAlignment = 16384;
    gd.verticalAlignment = 128;

    gd.minimumWidth = width;
    gd.widthHint = width;

    gd.minimumHeight = height;
    gd.heightHint = height;

    return gd;

  }

  /**
   * Leaves the grab flags at the GridData defaults and only sets BEGINNING alignment and how many
   * columns the cell spans.
   */
  public GridData createGridData(int horizontalSpan) {
    GridData gd = new GridData();

    gd.verticalAlignment = SWT.BEGINNING;
    gd.horizontalAlignment = SWT.BEGINNING;
    
    gd.horizontalSpan = horizontalSpan;

    return gd;
  }
}
