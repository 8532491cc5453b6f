/*
 * Draws a model Connection as a polyline with an arrowhead at its target end, and keeps that
 * figure in step with the model. On activation it registers as the model's property-change
 * listener. Each appearance-related event then runs refreshVisuals, which sets line style,
 * visibility and colour, picks a tooltip and rebuilds the display-value labels along the line.
 * Only connections whose two ends are both StandardLV get the endpoint-dragging and delete
 * policies. Deleting runs a ConnectionDeleteCommand together with a StructuralChangeCommand on the
 * owning PathModel.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.editparts;

import de.solrirel.core.common.helpers.StringFormat;
import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.ModelElement;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.ConnectionDeleteCommand;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.StructuralChangeCommand;
import de.solrirel.platform.ui.pathmodeleditor.internal.figures.ConnectionFigure;
import de.solrirel.platform.ui.pathmodeleditor.internal.figures.DisplayValueLabel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionLocator;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LabeledContainer;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class ConnectionEditPart extends AbstractConnectionEditPart implements PropertyChangeListener {

	@Override
	public void activate() {
		// The guard keeps a repeated activate from registering this part as a listener twice.
		if (!isActive()) {
			super.activate();
			((ModelElement) getModel()).addPropertyChangeListener(this);
			// The figure is shown only while the part is active and is hidden again on
			// deactivation.
			getFigure().setVisible(true);
		}
	}

	@Override
	public void deactivate() {
		// Removing the listener here stops model events from reaching a part that is no longer
		// active.
		if (isActive()) {
			super.deactivate();
			((ModelElement) getModel()).removePropertyChangeListener(this);
			getFigure().setVisible(false);
		}

	}

	@Override
	protected void createEditPolicies() {
		boolean moveable = false;
		boolean deletable = false;

		Connection con = getCastedModel();
		AbstractVariable source = con.getSourceVariable();
		AbstractVariable target = con.getTargetVariable();

		// only connections between two standard LVs can be moved or deleted
		if (source instanceof StandardLV && target instanceof StandardLV) {
			moveable = true;
			deletable = true;

		}

		if (moveable) {
			// This policy only supplies the endpoint handles; the resulting reconnect requests are
			// answered by the node under the dropped end.
			installEditPolicy("Connection Endpoint Policy", new ConnectionEndpointEditPolicy()); //$NON-NLS-1$
		}
		if (deletable) {
			installEditPolicy(EditPolicy.CONNECTION_ROLE, new ConnectionEditPolicy() {
				@Override
				protected Command getDeleteCommand(GroupRequest request) {
					// Both commands sit in one compound, so deleting the connection and recording
					// the structural change execute and undo as a single step.
					CompoundCommand cmd = new CompoundCommand();
					cmd.add(new ConnectionDeleteCommand(getCastedModel()));
					// The PathModel is reached through the source node's parent, so the source
					// edit part must be a direct child of the path model's edit part.
					cmd.add(new StructuralChangeCommand((PathModel) getSource().getParent().getModel()));

					return cmd;
				}

			});
		}
	}

	@Override
	protected IFigure createFigure() {
		ConnectionFigure figure = new ConnectionFigure();
		figure.setTargetDecoration(new PolygonDecoration());
		figure.setLineStyle(getCastedModel().getLineStyle());
		figure.setLineWidth(1);

		// HashMap iteration order is unspecified, so the order of these labels, and the gap each
		// one gets, can differ from run to run.
		HashMap<String, Double> values = getCastedModel().getToolTipValues();

		int i = 1;
		for (String s : values.keySet()) {
			ConnectionLocator locator = new ConnectionLocator(figure, ConnectionLocator.MIDDLE);
			// Gaps grow by 10 per label starting at 10, so with two values the labels sit 10 and
			// 20 away from the line's middle.
			locator.setGap(i++ * 10);
			locator.setRelativePosition(3);
			// A key "x" holding 0.25 produces the text "x : 0.25", with no number formatting
			// applied.
			String valueString = s + " : " + values.get(s);
			Label label = new Label(valueString);
			figure.add(label, locator);

		}

		return figure;
	}

	protected Connection getCastedModel() {
		return (Connection) getModel();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String property = event.getPropertyName();
		// Only these property names change the figure; every other event is ignored.
		if ("LineStyle".equals(property) || "ModelElement.Visibility".equals(property)
				|| "ModelElement.Valid".equals(property)
				|| "ModelElement.DisplayValues".equals(property)
				|| "ModelElement.ToolTipValues".equals(property) || "ModelElement.Caption".equals(property)) {

			refreshVisuals();
		}
	}

	@Override
	protected void refreshVisuals() {
		// A new PolygonDecoration replaces the existing arrowhead on every refresh.
		PolylineConnection figure = ((PolylineConnection) getFigure());
		figure.setTargetDecoration(new PolygonDecoration());

		figure.setLineStyle(getCastedModel().getLineStyle());
		Connection connection = getCastedModel();
		figure.setVisible(connection.isVisible());

		// An invalid connection turns red and lists its messages. A valid one turns black and
		// shows its results. Either helper can return null, which leaves the figure with no
		// tooltip.
		if (!connection.isValid()) {
			figure.setForegroundColor(ColorConstants.red);
			figure.setToolTip(createInvalidMessagesTooltip());
		} else {
			figure.setForegroundColor(ColorConstants.black);
			figure.setToolTip(createValuesTooltip());
		}

		refreshDisplayValues(figure);
	}

	private IFigure createInvalidMessagesTooltip() {
		LabeledContainer tooltip = null;
		// With an empty message list this returns null instead of a container that has only a
		// heading.
		if (getCastedModel().getInvalidMessages().size() > 0) {
			tooltip = new LabeledContainer();
			ToolbarLayout layout = new ToolbarLayout();
			layout.setStretchMinorAxis(false);
			layout.setSpacing(2);
			tooltip.setLayoutManager(layout);
			tooltip.setLabel(Messages.getString("ConnectionEditPart.ERRORS")); //$NON-NLS-1$
			List<String> messages = getCastedModel().getInvalidMessages();
			for (String e : messages)
				tooltip.add(new Label("- " + e));

		}
		return tooltip;
	}

	private IFigure createValuesTooltip() {
		LabeledContainer tooltip = null;
		// Returns null when there are no tooltip values, so a valid connection with no results has
		// no tooltip.
		if (getCastedModel().getToolTipValues().size() > 0) {
			tooltip = new LabeledContainer();
			ToolbarLayout layout = new ToolbarLayout();
			layout.setStretchMinorAxis(false);
			layout.setSpacing(2);
			tooltip.setLayoutManager(layout);
			tooltip.setLabel(Messages.getString("ConnectionEditPart.RESULTS")); //$NON-NLS-1$
			HashMap<String, Double> values = getCastedModel().getToolTipValues();
			for (String e : values.keySet())
				tooltip.add(new Label("- " + e + " = " + StringFormat.formatDoubleStandard(values.get(e), 3, 5)));

		}
		return tooltip;
	}

	private void refreshDisplayValues(PolylineConnection figure) {
		// drop the previously shown display values before adding the current ones
		Iterator it = new ArrayList(figure.getChildren()).iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if(obj instanceof DisplayValueLabel)
				figure.remove((IFigure) obj);
			
		}
	
		HashMap<String, Double> values = getCastedModel().getDisplayValues();

		// Labels are placed at growing gaps from the middle of the line, starting directly at the
		// middle.
		int i = 0;
		for (String s : values.keySet()) {
			ConnectionLocator locator = new ConnectionLocator(figure, ConnectionLocator.MIDDLE);
			locator.setGap(i++ * 10);
			locator.setRelativePosition(3);

			String valueString = "";

			// The key is shown only when there are several values; a single value appears as the
			// formatted number alone.
			if (values.keySet().size() > 1)
				valueString = s + " : ";

			valueString += StringFormat.formatDoubleStandard(values.get(s), 3, 5);
			figure.add(new DisplayValueLabel(valueString), locator);
			i++;

		}

	}

}
