/*
 * Base edit part for manifest variables, drawn as a labelled box whose caption comes from the
 * model. It reuses the shared refresh of bounds, colour and tooltip. It then sets the text and
 * overrides the background when the variable's data column is not available, redrawing whenever
 * that availability changes. Connections attach to the box edge through a ChopboxAnchor.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.editparts;

import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.platform.ui.helpers.IconCreationFactory;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.platform.ui.pathmodeleditor.internal.figures.ManifestVariableFigure;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Color;

/**
 * Represents a manifest variable.
 * 
 */
public abstract class AbstractMVEditPart<MODEL extends AbstractMV> extends
		AbstractVariableEditPart implements NodeEditPart {
	
	private Color _notAvailableColor;

	protected Color getNotAvailableColor() {
		return IconCreationFactory.getInstance().getColor("");
	}
	
	@Override
	protected Color getInvalidColor(){
		return IconCreationFactory.getInstance().getColor("INVALID_MV_COLOR");
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		// The colour set by super.refreshVisuals stands unless the data column is missing, in
		// which case the not-available colour replaces it. This assumes the figure built in
		// createFigure is a Label.
		AbstractMV mv = getCastedModel();
		Label label = (Label) getFigure();
		label.setText(mv.getCaption());

		if (!mv.isDataColumnAvailable()){
			label.setBackgroundColor(getNotAvailableColor());				
		}
	}

    @SuppressWarnings("unchecked")
	public MODEL getCastedModel() {
		return (MODEL) getModel();
	}

	@Override
	protected IFigure createFigure() {
		// The placeholder text and red background last only until refreshVisuals sets the caption
		// and colour from the model.
		IFigure f = new ManifestVariableFigure(
				Messages.getString("ManifestVariableEditPart.NEW_LABEL")); //$NON-NLS-1$
		f.setBorder(new LineBorder(1));
		f.setOpaque(true);
		f.setBackgroundColor(ColorConstants.red);
		return f;
	}

	/**
	 * @see org.eclipse.gef.NodeEditPart#getSourceConnectionAnchor(org.eclipse.gef.Request)
	 */
	@Override
	public ConnectionAnchor getSourceConnectionAnchor(Request arg0) {
		return createConnectionAnchor();
	}

	/**
	 * @see org.eclipse.gef.NodeEditPart#getTargetConnectionAnchor(org.eclipse.gef.Request)
	 */
	@Override
	public ConnectionAnchor getTargetConnectionAnchor(Request arg0) {
		return createConnectionAnchor();
	}

	/**
	 * @see org.eclipse.gef.NodeEditPart#getSourceConnectionAnchor(org.eclipse.gef.ConnectionEditPart)
	 */
	@Override
	public ConnectionAnchor getSourceConnectionAnchor(
			org.eclipse.gef.ConnectionEditPart arg0) {
		return createConnectionAnchor();
	}

	/**
	 * @see org.eclipse.gef.NodeEditPart#getTargetConnectionAnchor(org.eclipse.gef.ConnectionEditPart)
	 */
	@Override
	public ConnectionAnchor getTargetConnectionAnchor(
			org.eclipse.gef.ConnectionEditPart arg0) {
		return createConnectionAnchor();
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		String prop = evt.getPropertyName();
		// Other property changes were already handled by the superclass call above.
		if ("ManifestVariable.DataColumnAvailable".equals(prop)) { //$NON-NLS-1$
			refreshVisuals();
		}
	}

	/**
	 * A fresh anchor per call, placed where a connection's line crosses the label's rectangle.
	 */
	private ConnectionAnchor createConnectionAnchor() {
		return new ChopboxAnchor(getFigure());
	}
}
