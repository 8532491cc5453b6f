/*
 * Base edit part for any path-model variable, linking the model object to its figure. While
 * active, it listens to the model's property changes and maps them to redraws or connection
 * refreshes. It places the figure by the model's location and size, and chooses colour and tooltip
 * by whether the model is valid. Captions are edited in place through a lazily built direct edit
 * manager. Subclasses supply the figure and the default and invalid colours.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.editparts;

import de.solrirel.core.common.helpers.StringFormat;
import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.platform.ui.pathmodeleditor.internal.policies.LabelDirectEditPolicy;
import de.solrirel.platform.ui.pathmodeleditor.internal.policies.VariableComponentEditPolicy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LabeledContainer;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;

/**
 * Represents a variable.
 * 
 */
public abstract class AbstractVariableEditPart extends
		AbstractGraphicalEditPart implements PropertyChangeListener {

	/**
	 * Built on the first direct edit request and reused for every later one.
	 */
	DirectEditManager _directEditManager;

	private AbstractVariable getCastedModel() {
		return (AbstractVariable) getModel();
	}

	@Override
    @SuppressWarnings("unchecked")
	public void activate() {
		// Target connection parts are activated after this part and before it starts listening to
		// the model. deactivate runs these steps in reverse, detaching the listener first.
		super.activate();
		List l = getTargetConnections();
		for (int i = 0; i < l.size(); i++)
			((EditPart) l.get(i)).activate();
		getCastedModel().addPropertyChangeListener(this);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void deactivate() {
		getCastedModel().removePropertyChangeListener(this);
		List l = getTargetConnections();
		for (int i = 0; i < l.size(); i++)
			((EditPart) l.get(i)).deactivate();
		super.deactivate();
	}

	@Override
	protected void createEditPolicies() {
		// component edit policies
		installEditPolicy(EditPolicy.COMPONENT_ROLE,
				new VariableComponentEditPolicy());
		installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE,
				new LabelDirectEditPolicy());
	}

	/**
	 * A direct edit request (the rename action, F2, or a click on the selected variable) opens a
	 * text cell with the caption across the figure; LabelDirectEditPolicy makes the command of
	 * the typed text.
	 */
	@Override
	public void performRequest(Request request) {
		if (RequestConstants.REQ_DIRECT_EDIT.equals(request.getType())) {
			if (_directEditManager == null) {
				_directEditManager = new DirectEditManager(this, TextCellEditor.class, new CellEditorLocator() {
					public void relocate(CellEditor cellEditor) {
						// Example: a figure at y=100 with height 40 and an editor 20 pixels high
						// puts the editor at y=110, centred vertically and as wide as the figure.
						Rectangle rect = getFigure().getBounds().getCopy();
						getFigure().translateToAbsolute(rect);
						Point size = cellEditor.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT);
						cellEditor.getControl().setBounds(rect.x, rect.y + (rect.height - size.y) / 2, rect.width, size.y);
					}
				}) {
					protected void initCellEditor() {
						getCellEditor().setValue(getCastedModel().getCaption());
					}
				};
			}
			_directEditManager.show();
		}
		// Every request, direct edit included, is still passed on to the superclass.
		super.performRequest(request);
	}

	protected IFigure createFigure() {
		return null;
	}

	@Override
    @SuppressWarnings("unchecked")
	protected List getModelSourceConnections() {
		return getCastedModel().getSourceConnections();
	}

	@Override
    @SuppressWarnings("unchecked")
	protected List getModelTargetConnections() {
		return getCastedModel().getTargetConnections();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		final String prop = evt.getPropertyName();

		// Appearance changes redraw this figure, and a visibility change refreshes the parent's
		// child parts. Connection changes refresh only the affected list, and any other property
		// is ignored here.
		if ("ModelElement.Valid".equals(prop) //$NON-NLS-1$
				|| "Variable.Size".equals(prop) //$NON-NLS-1$
				|| "Variable.Location".equals(prop) //$NON-NLS-1$
				|| "ModelElement.Caption".equals(prop) //$NON-NLS-1$
				|| "ModelElement.ToolTipValues".equals(prop) //$NON-NLS-1$
				|| "ModelElement.DisplayValues".equals(prop)) { //$NON-NLS-1$
			refreshVisuals();
		} else if ("ModelElement.Visibility".equals(prop)) { //$NON-NLS-1$
			getParent().refresh();
		} else if ("Variable.SourceConnections".equals(prop)) { //$NON-NLS-1$
			refreshSourceConnections();
		} else if ("Variable.TargetConnections".equals(prop)) { //$NON-NLS-1$
			refreshTargetConnections();
		}
	}
	
	protected abstract Color getDefaultColor(); 
	
	protected abstract Color getInvalidColor();
	
	protected void refreshVisuals() {
		final AbstractVariable variable = getCastedModel();

		IFigure f = getFigure();
		// The model's location and size become the layout constraint of this figure in its parent.
		final Rectangle bounds = new Rectangle(variable.getLocation(),
				variable.getSize());

		((GraphicalEditPart) getParent()).setLayoutConstraint(this,
				getFigure(), bounds);

		// Invalid variables show the invalid colour and their messages, and valid ones show the
		// default colour and their result values. Either tooltip is null when it has no entries,
		// which leaves the figure without a tooltip.
		if (!variable.isValid()) {
			f.setBackgroundColor(getInvalidColor());
			f.setToolTip(createInvalidMessagesTooltip());
		} else {
			f.setBackgroundColor(getDefaultColor());
			f.setToolTip(createValuesTooltip());

		}
	}

	private IFigure createInvalidMessagesTooltip() {
		LabeledContainer tooltip = null;
		if (getCastedModel().getInvalidMessages().size() > 0) {
			tooltip = new LabeledContainer();
			final ToolbarLayout layout = new ToolbarLayout();
			layout.setStretchMinorAxis(false);
			layout.setSpacing(2);
			tooltip.setLayoutManager(layout);
			tooltip.setLabel(Messages.getString("VariableEditPart.ERRORS")); //$NON-NLS-1$
			final List<String> messages = getCastedModel().getInvalidMessages();
			for (String e : messages) {
				tooltip.add(new Label("- " + e)); //$NON-NLS-1$
			}
		}
		return tooltip;
	}

	private IFigure createValuesTooltip() {
		LabeledContainer tooltip = null;
		if (getCastedModel().getToolTipValues().size() > 0) {
			tooltip = new LabeledContainer();
			final ToolbarLayout layout = new ToolbarLayout();
			layout.setStretchMinorAxis(false);
			layout.setSpacing(2);
			tooltip.setLayoutManager(layout);
			tooltip.setLabel(Messages.getString("VariableEditPart.RESULTS")); //$NON-NLS-1$
			final HashMap<String, Double> values = getCastedModel()
					.getToolTipValues();
			// Rows follow the map's iteration order, which for a HashMap is not the order in which
			// the values were added.
			for (String e : values.keySet()) {
				tooltip.add(new Label("- " + e + " = " //$NON-NLS-1$ //$NON-NLS-2$
						+ StringFormat.formatDoubleStandard(values.get(e), 3, 5)));
			}
		}
		return tooltip;
	}
}
