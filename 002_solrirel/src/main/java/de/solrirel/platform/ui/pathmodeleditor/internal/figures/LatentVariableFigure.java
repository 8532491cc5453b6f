/*
 * Draws a latent variable as a transparent panel holding a caption label and an antialiased
 * ellipse that lists the variable's display values. The constructor builds both parts from the
 * model. refresh() rebuilds and re-adds them, so model changes appear only after refresh is
 * called. The caption sits above the ellipse when the manifest variables are aligned at the
 * bottom, and below it otherwise. setBounds keeps the ellipse 20 pixels smaller than the figure in
 * each dimension.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.figures;

import de.solrirel.core.common.helpers.StringFormat;
import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.MVAlignment;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.AlignMVsCommand;
import de.solrirel.platform.ui.pathmodeleditor.internal.requests.MvAlignmentRequest;

import java.util.HashMap;

import org.eclipse.draw2d.ActionEvent;
import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.Clickable;
import org.eclipse.draw2d.Ellipse;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;

/**
 * The figure for a Latent Variable
 */
public class LatentVariableFigure extends Panel {
	private Label _caption;

	public static final int ELLIPSE_SIZE_DIFF = 20;

	private static final String UNFOLDED_FONT = "UNFOLDED_FONT";

	private static final String FOLDED_FONT = "FOLDED_FONT";

	private Ellipse _ellipse;

	private AbstractLV _lv;

	private static FontRegistry _fonts;
	@Override
	public void paint(Graphics graphics) {
		AntialiasingUtil.getInstance().setAntialias(graphics);
		super.paint(graphics);
	}

	public LatentVariableFigure(AbstractLV lv) {
		assert (lv != null) : "lv!=null";

		_lv = lv;
		// All figures share one registry; the bold font marks folded LVs and the normal one
		// unfolded LVs.
		if (_fonts == null) {
			_fonts = new FontRegistry();
			_fonts.put(FOLDED_FONT, new FontData[] { new FontData("Arial", 8, SWT.BOLD) });
			_fonts.put(UNFOLDED_FONT, new FontData[] { new FontData("Arial", 8, SWT.NORMAL) });
		}

		setLayoutManager(new BorderLayout());
		setOpaque(false);

		_caption = new Label("");

		// The margin keeps the value labels away from the ellipse outline: 10 pixels above and
		// below, 5 at the sides.
		Insets insets = new Insets();
		insets.top = 10;
		insets.bottom = 10;
		insets.left = 5;
		insets.right = 5;

		_ellipse = new Ellipse();
		_ellipse.setSize(50, 50);
		_ellipse.setLayoutManager(new BorderLayout());
		_ellipse.setBorder(new MarginBorder(insets));

		// Both configure steps fill in the caption and the ellipse before addContents places them
		// in the border layout.
		configureEllipse();
		configureCaptionLabel();

		addContents();
	}

	private void configureCaptionLabel() {
		_caption.setText(_lv.getCaption());
		_caption.setOpaque(false);
		_caption.setFont(_fonts.get((_lv.isFolded()) ? FOLDED_FONT : UNFOLDED_FONT));
	}

	private void configureEllipse() {
		// Clearing first stops a refresh from stacking a second value panel. With no display
		// values the ellipse stays empty.
		_ellipse.removeAll();
		HashMap<String, Double> displayValues = _lv.getDisplayValues();

		if (displayValues.size() > 0) {
			// Forcing transparency lets the ellipse fill show through behind the labels.
			Panel p = new Panel() {

				@Override
				public boolean isOpaque() {
					return false;
				}

			};
			p.setLayoutManager(new ToolbarLayout());
			_ellipse.add(p);

			_ellipse.setConstraint(p, BorderLayout.CENTER);

			for (String s : displayValues.keySet()) {
				// A single value shows only the formatted number, while several values each get a
				// "key : " prefix. Labels follow HashMap iteration order, which is not guaranteed
				// to be stable.
				String valueString = ((displayValues.keySet().size() > 1) ? s + " : " : "")
						+ StringFormat.formatDoubleStandard(displayValues.get(s), 3, 5);
				DisplayValueLabel l = new DisplayValueLabel(valueString);
				p.add(l);
			}
		}

	}

	public Ellipse getEllipse() {
		return _ellipse;
	}

	public void refresh() {
		// Removing all children is needed because addContents adds both parts again, and the
		// caption's border position may have changed.
		removeAll();
		configureCaptionLabel();
		configureEllipse();
		addContents();
	}

	private void addContents() {
		add(_caption, (_lv.getMvAlignment() == MVAlignment.BOTTOM) ? BorderLayout.TOP : BorderLayout.BOTTOM);
		add(_ellipse, BorderLayout.CENTER);
	}

	/**
	 * sets the background color
	 */
	public void setBackgroundColor(Color bg) {
		_ellipse.setBackgroundColor(bg);
	}

	public void setForegroundColor(Color fg) {
		_ellipse.setForegroundColor(fg);
	}

	/**
	 * sets the bounds of this figure
	 */
	@Override
	public void setBounds(Rectangle rect) {
		// The preferred size must be set before the layout runs; for example, bounds of 100x60
		// give an 80x40 ellipse.
		_ellipse.setPreferredSize(rect.width - ELLIPSE_SIZE_DIFF, rect.height - ELLIPSE_SIZE_DIFF);
		super.setBounds(rect);
	}

	/**
	 * A {@link Clickable} for a {@link Panel} displaying an icon indicating a
	 * possible alignment of the manifest variables of the LV around the ellipse.
	 */
	private class AlignMvsClickable extends Clickable {
		/**
		 * The clickable signuature.
		 * 
		 * @param mvAlignment
		 *            the alignment
		 * @param iconPath
		 *            the path to the icon to display
		 */
		public AlignMvsClickable(MVAlignment mvAlignment, String iconPath) {
			assert (mvAlignment != null) : "mvAlignment!=null";
			assert (iconPath != null) : "iconPath!=null";

			setContents(new Label(UiPlugin.getImage(iconPath)));

			ButtonModel bm = new ButtonModel();
			bm.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					// Each click builds a new command and executes it directly, not through a
					// command stack.
					Command cmd = new AlignMVsCommand(_lv, new MvAlignmentRequest(mvAlignment));
					cmd.execute();
				}
			});

			setModel(bm);
		}
	}
	/**
	 * Reports itself as transparent, so only the ellipse and caption paint, not the panel
	 * background.
	 */
	@Override
	public boolean isOpaque() {
		return false;
	}

}
