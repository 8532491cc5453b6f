/*
 * Base edit part for latent variables, drawn as a LatentVariableFigure with connections anchored
 * on its ellipse. It turns fold and manifest-variable alignment requests into FoldCommand and
 * AlignMVsCommand. While the model is folded, it shows only the latent-variable connections, split
 * by whether this variable is their source or target. Fold and alignment property changes trigger
 * the matching refreshes.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.editparts;

import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.platform.ui.helpers.IconCreationFactory;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.AlignMVsCommand;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.FoldCommand;
import de.solrirel.platform.ui.pathmodeleditor.internal.figures.LatentVariableFigure;
import de.solrirel.platform.ui.pathmodeleditor.internal.requests.MvAlignmentRequest;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.EllipseAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.graphics.Color;

public abstract class AbstractLVEditPart<MODEL extends AbstractLV> extends
		AbstractVariableEditPart implements NodeEditPart {

	private static final String REQ_FOLD = "Fold"; //$NON-NLS-1$

	@Override
	public Command getCommand(Request request) {
		// Requests of neither special type fall through to the superclass. The alignment type is
		// matched by its string, and such a request must be an MvAlignmentRequest or the cast
		// fails.
		if (request.getType().equals(REQ_FOLD)) {
			return createFoldCommand(request);
		} else if ("de.solrirel.mv_alignment_request".equals(request.getType())) { //$NON-NLS-1$
			return createAllignMvsCommand((MvAlignmentRequest) request);
		}

		return super.getCommand(request);
	}

	protected Color getInvalidColor(){
		return IconCreationFactory.getInstance().getColor("INVALID_LV_COLOR");
	}
	
	private Command createFoldCommand(Request request) {
		FoldCommand command = new FoldCommand(getCastedModel());
		return command;
	}

	private Command createAllignMvsCommand(MvAlignmentRequest request) {
		AlignMVsCommand command = new AlignMVsCommand(getCastedModel(), request);
		return command;
	}

    @SuppressWarnings("unchecked")
	public MODEL getCastedModel() {
		return (MODEL) getModel();
	}

	@Override
	protected IFigure createFigure() {
		return new LatentVariableFigure(getCastedModel());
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
	public ConnectionAnchor getSourceConnectionAnchor(
			org.eclipse.gef.ConnectionEditPart arg0) {
		return createConnectionAnchor();
	}

	/**
	 * @see org.eclipse.gef.NodeEditPart#getTargetConnectionAnchor(org.eclipse.gef.ConnectionEditPart)
	 */
	public ConnectionAnchor getTargetConnectionAnchor(
			org.eclipse.gef.ConnectionEditPart arg0) {
		return createConnectionAnchor();
	}

	/**
	 * All four anchor methods create a new EllipseAnchor here, so connections end on the ellipse
	 * outline instead of the figure's bounding box. This relies on the figure being a
	 * LatentVariableFigure.
	 */
	private ConnectionAnchor createConnectionAnchor() {
		LatentVariableFigure f = (LatentVariableFigure) getFigure();
		return new EllipseAnchor(f.getEllipse());
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		LatentVariableFigure f = (LatentVariableFigure) getFigure();
		f.refresh();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		String prop = evt.getPropertyName();
		// Folding changes which children and connections are shown, so the parent's children, this
		// figure and both connection lists are refreshed. An alignment change only needs the
		// figure redrawn.
		if ("LatentVariable.Folded".equals(prop)) { //$NON-NLS-1$
			getParent().refresh();
			refreshVisuals();
			refreshSourceConnections();
			refreshTargetConnections();
		} else if ("LatentVariable.MvAlignment".equals(prop)) { //$NON-NLS-1$
			refreshVisuals();
		}
	}

	protected Color getDefaultColor(){
		return null;
	}
	
	@Override
    @SuppressWarnings("unchecked")
	protected List getModelSourceConnections() {
		// When folded, only latent-variable connections whose source is this very model object are
		// kept: for a folded A with A→B and C→A, this gives [A→B] and the target variant gives
		// [C→A]. When unfolded, all of the model's source connections are returned.
		if (getCastedModel().isFolded()) {
			// Filter LV's SourceConnections
			List<Connection> cons = getCastedModel()
					.getLatentVariableConnections();
			List<Connection> sourceCons = new ArrayList<>();
			for (Connection c : cons)
				if (c.getSourceVariable() == getModel())
					sourceCons.add(c);
			return sourceCons;
		} else {
			return super.getModelSourceConnections();
		}
	}

	@Override
    @SuppressWarnings("unchecked")
	protected List getModelTargetConnections() {
		// Same identity filter as for sources, keeping the connections whose target is this model
		// object.
		if (getCastedModel().isFolded()) {
			List<Connection> cons = getCastedModel()
			.getLatentVariableConnections();
			List<Connection> targetCons = new ArrayList<>();
			for (Connection c : cons)
				if (c.getTargetVariable() == getModel())
					targetCons.add(c);
			return targetCons;
		} else {
			return super.getModelTargetConnections();
		}
	}

}
