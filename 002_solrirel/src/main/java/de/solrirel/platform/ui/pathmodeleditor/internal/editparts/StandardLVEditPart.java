/*
 * Edit part for StandardLV nodes: coloured by validity, it accepts dropped MVs, inversion requests
 * and connection editing. Dropping an MV and each connection create or reconnect are wrapped with
 * a StructuralChangeCommand on the parent PathModel, so the model change and the structural update
 * run and undo together. Drawing a connection takes two steps. The source node builds a
 * ConnectionCreateCommand and stores it on the request, and the target node later fetches it and
 * sets itself as target.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.editparts;

import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.platform.ui.helpers.IconCreationFactory;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.ConnectionCreateCommand;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.ConnectionReconnectCommand;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.InvertMeasureModelCommand;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.MVDropCommand;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.StructuralChangeCommand;
import de.solrirel.platform.ui.pathmodeleditor.internal.dnd.MVDropRequest;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.swt.graphics.Color;

public class StandardLVEditPart extends AbstractLVEditPart<StandardLV> implements NodeEditPart {


	@Override
	protected Color getDefaultColor() {
		return IconCreationFactory.getInstance().getColor("VALID_LV_COLOR"); //$NON-NLS-1$
	}

	@Override
	protected Color getInvalidColor() {
		return IconCreationFactory.getInstance().getColor("INVALID_LV_COLOR"); //$NON-NLS-1$
	}

	@Override
	public Command getCommand(Request request) {
		// MV drops are routed to this part by getTargetEditPart; the request must be an
		// MVDropRequest for the cast to hold.
		if ("MV Drop Request".equals(request.getType())) { //$NON-NLS-1$
			return createMVDropCommand((MVDropRequest)request);
		}else if (request.getType().equals("Invert")) {
			// The parent must be a PathModelEditPart, because its typed model is passed to the
			// command.
			return new InvertMeasureModelCommand(getCastedModel(), ((PathModelEditPart) getParent()).getCastedModel());
		}

		return super.getCommand(request);
	}

	private Command createMVDropCommand(MVDropRequest request) {
		CompoundCommand cmd = new CompoundCommand();
		// The command receives this edit part as well as the request and the path model.
		cmd.add(new MVDropCommand((PathModel) getParent().getModel(), this, request));
		cmd.add(new StructuralChangeCommand((PathModel) getParent().getModel()));

		return cmd;
	}

	@Override
	public EditPart getTargetEditPart(Request request) {
		// Claiming MV drop requests makes this node the drop target, so the drop reaches
		// getCommand above.
		if ("MV Drop Request".equals(request.getType())) { //$NON-NLS-1$
			return this;
		}
		return super.getTargetEditPart(request);
	}

	/**
	 * Creates the edit policies, adding the connection handling to the
	 * inherited ones.
	 */
	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new GraphicalNodeEditPolicy() {

			// Inside this anonymous policy getParent resolves to the enclosing edit part's parent,
			// the path model part, and not to anything on the policy.
			private Command wrapAndAddStructuralChangeCommand(Command command) {
				CompoundCommand result = new CompoundCommand();
				result.add(command);
				result.add(new StructuralChangeCommand((PathModel) getParent().getModel()));
				return result;
			}

			protected Command getConnectionCompleteCommand(CreateConnectionRequest request) {
				// The start command must have been stored by a ConnectionCreateCommand source, as
				// getConnectionCreateCommand does; any other start command fails this cast.
				ConnectionCreateCommand cmd = (ConnectionCreateCommand) request.getStartCommand();
				cmd.setTarget((AbstractVariable) getHost().getModel());
				return wrapAndAddStructuralChangeCommand(cmd);
			}

			protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
				AbstractVariable source = (AbstractVariable) getHost().getModel();
				// The new object type must be an Integer line style; any other type fails the
				// cast, and null fails on unboxing.
				int style = (Integer)request.getNewObjectType();
				ConnectionCreateCommand cmd = new ConnectionCreateCommand(source,style);
				// The unwrapped command is stored, so the target side can set its target on the
				// same instance.
				request.setStartCommand(cmd);
				return wrapAndAddStructuralChangeCommand(cmd);
			}

			protected Command getReconnectSourceCommand(ReconnectRequest request) {
				// Reconnecting keeps the existing Connection and only moves the end that was
				// dragged onto this node.
				Connection conn = (Connection) request.getConnectionEditPart().getModel();
				AbstractVariable newSource = (AbstractVariable) getHost().getModel();
				ConnectionReconnectCommand cmd = new ConnectionReconnectCommand(conn);
				cmd.setNewSource(newSource);
				return wrapAndAddStructuralChangeCommand(cmd);
			}

			protected Command getReconnectTargetCommand(ReconnectRequest request) {
				Connection conn = (Connection) request.getConnectionEditPart().getModel();
				AbstractVariable newTarget = (AbstractVariable) getHost().getModel();
				ConnectionReconnectCommand cmd = new ConnectionReconnectCommand(conn);
				cmd.setNewTarget(newTarget);
				return wrapAndAddStructuralChangeCommand(cmd);
			}

		});

	}

}
