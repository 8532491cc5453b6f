package de.solrirel.platform.ui.pathmodeleditor.internal.editparts;

import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.LatentVariableSetConstraintCommand;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.MVSetConstraintCommand;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.VariableCreateCommand;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.CompoundSnapToHelper;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.SnapToGeometry;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;

/**
 * Root content part of the diagram. Its figure is a freeform layer with an XY layout, its children
 * are the visible variables of the path model, and it reacts to variables being added or removed.
 */
public class PathModelEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener {

	@Override
	public void activate() {
		super.activate();
		// Add myself as a listener to the path model
		getCastedModel().addPropertyChangeListener(this);
	}

	@Override
	public void deactivate() {
		// Remove myself as a listener from the path model
		getCastedModel().removePropertyChangeListener(this);
		super.deactivate();
	}

	public PathModel getCastedModel() {
		return (PathModel) getModel();
	}

	@Override
	protected IFigure createFigure() {
		IFigure f = new FreeformLayer();
		f.setLayoutManager(new FreeformLayout());
		return f;
	}

	/**
	 * New variables are created through the insert tool, moves and resizes go to the constraint
	 * commands of latent and manifest variables.
	 */
	@Override
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new XYLayoutEditPolicy() {

			@Override
			protected Command createChangeConstraintCommand(ChangeBoundsRequest request, EditPart child,
					Object constraint) {
				if (child.getModel() instanceof AbstractLV && constraint instanceof Rectangle) {
					return new LatentVariableSetConstraintCommand((AbstractLV) child.getModel(), request,
							(Rectangle) constraint);
				}
				if (child.getModel() instanceof AbstractMV && constraint instanceof Rectangle) {
					return new MVSetConstraintCommand((AbstractMV) child.getModel(), request,
							(Rectangle) constraint);
				}
				return super.createChangeConstraintCommand(request, child, constraint);
			}

			@Override
			protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
				// not used, the variant with the request above answers all constraint changes
				return null;
			}

			/**
			 * The command places the variable at its request's location, so it gets a request in
			 * the diagram's coordinates: the tool's is in the viewer's, which differ from them on a
			 * zoomed or scrolled canvas.
			 */
			@Override
			protected Command getCreateCommand(CreateRequest request) {
				Rectangle constraint = (Rectangle) getConstraintFor(request);
				final Object newObject = request.getNewObject();
				CreateRequest diagramRequest = new CreateRequest();
				diagramRequest.setFactory(new CreationFactory() {
					public Object getNewObject() {
						return newObject;
					}

					public Object getObjectType() {
						return newObject.getClass();
					}
				});
				diagramRequest.setLocation(constraint.getLocation());
				if (request.getSize() != null) {
					diagramRequest.setSize(constraint.getSize());
				}
				return new VariableCreateCommand(getCastedModel(), diagramRequest);
			}
		});
	}

	/**
	 * Hidden variables, e.g. the manifest variables of a folded latent variable, get no edit part.
	 */
	@Override
	protected List getModelChildren() {
		List<AbstractVariable> result = new ArrayList<AbstractVariable>();
		for (AbstractVariable v : getCastedModel().getVariables()) {
			if (v.isVisible()) {
				result.add(v);
			}
		}
		return result;
	}

	/**
	 * Lets the snap to geometry and grid toggles of the editor take effect on moves and resizes.
	 */
	@Override
	public Object getAdapter(Class adapter) {
		if (adapter == SnapToHelper.class) {
			List<SnapToHelper> helpers = new ArrayList<SnapToHelper>();
			Boolean val = (Boolean) getViewer().getProperty(SnapToGeometry.PROPERTY_SNAP_ENABLED);
			if (val != null && val.booleanValue()) {
				helpers.add(new SnapToGeometry(this));
			}
			val = (Boolean) getViewer().getProperty(SnapToGrid.PROPERTY_GRID_ENABLED);
			if (val != null && val.booleanValue()) {
				helpers.add(new SnapToGrid(this));
			}
			if (helpers.isEmpty()) {
				return null;
			}
			return new CompoundSnapToHelper(helpers.toArray(new SnapToHelper[helpers.size()]));
		}
		return super.getAdapter(adapter);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		if ("PathModel.ChildAdded".equals(prop) //$NON-NLS-1$
				|| "PathModel.ChildRemoved".equals(prop)) { //$NON-NLS-1$
			refreshChildren();
		}
	}
}
