package de.solrirel.platform.ui.pathmodeleditor.internal.editparts.treeviewer;

import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.AlignMVsCommand;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.FoldCommand;
import de.solrirel.platform.ui.pathmodeleditor.internal.policies.VariableComponentEditPolicy;
import de.solrirel.platform.ui.pathmodeleditor.internal.requests.MvAlignmentRequest;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;

/**
 * Basisklasse für Abbilder von latenten Variablen im Baum-Editor. 
 * Real erzeugt wird jeweils ein konkretes Latente Variable Abbild
 */
public abstract class AbstractLVTreeEditPart<MODEL extends AbstractLV> 
	extends AbstractVariableTreeEditPart {

        /**
         * Aktiviert das Abbild und registriert es zusätzlich als PropertyChangeListener am Pfadmodell.
         */
	public void activate(){
		// super.activate() registers this part on its own LV model. The line below also registers
		// it on the path model, so events from both sources reach propertyChange.
		super.activate();
		// Add myself as a listener to the model
		PathModel pm = (PathModel)getParent().getModel();
            // The parent must be the PathModelTreeEditPart, whose model is a PathModel. Any other
            // parent makes the cast throw.
            pm.addPropertyChangeListener(this);
		}

	/**
         * Deaktiviert das Abbild und entfernt es als PropertyChangeListener vom Pfadmodell.
         */
	public void deactivate() {
		// Remove myself as a listener from the model.
		PathModel pm = (PathModel) getParent().getModel();
            // Leaves the path model before super.deactivate(), which is the reverse of the order
            // in activate().
            pm.removePropertyChangeListener(this);
            super.deactivate();
       }

        /**
         * Liefert das Latente Variable Abbild-Modell.
         * @return MODEL - das Modell
         */
	public MODEL getCastedModel(){
            // The cast is unchecked. A model of the wrong type only throws a ClassCastException
            // where the result is used as MODEL.
            return (MODEL)getModel();
        }

        /**
         * Liefert die Kinder von diesem Abbild, die manifesten Variablen des Modells.
         * @return List - Liste der Kinder
         */          
	protected List getModelChildren(){
		// Each manifest variable becomes a child tree item, whose edit part is created by
		// PathModelTreeEditPartFactory.
		return getCastedModel().getManifestVariables();
        }

        /**
         * Liefert das passende Kommando - wenn
         * Fold oder MV_Alignment Anfrage dann Kommando hierfuer.        
         * Ansonsten das Kommando der Oberklasse.
         * @param request Request - die Anfrage
         * @return Command - das Kommando, null wenn keines
         * @see createFoldCommand()
         * @see createAllignMvsCommand()
         */
        @Override
	public Command getCommand(Request request) {
		// Fold needs nothing from the request. The command is built from the LV alone.
		if (request.getType().equals("Fold")){
			Command cmd = createFoldCommand(request);
			return cmd;
			}
		if ( "de.solrirel.mv_alignment_request".equals(request.getType()) ){
			// Requests of this type must be MvAlignmentRequest instances, or this cast throws a
			// ClassCastException.
			return createAllignMvsCommand((MvAlignmentRequest)request);
			}	
		return super.getCommand(request);
	}
	
	/**
	 * Liefert das Kommando zum Ein- bzw. Ausklappen.
         * @param request Request die Anfrage 
         * @return Command das Kommando
	 */
	private Command createFoldCommand(Request request) {
		FoldCommand command = new FoldCommand(getCastedModel());
	    return command;
	}
	
        /**
         * Liefert das Kommand Objekt zum ausrichten der MV.
         * @param request Request - die Anfrage
         * @return Command - das Kommando
         */
	private Command createAllignMvsCommand(MvAlignmentRequest request) {
		AlignMVsCommand command = new AlignMVsCommand(getCastedModel(), request);
	    return command;	
	}

	/**
         * Reagiert auf PropertyChange.
	 * Falls "PathModel.ChildAdded" oder "PathModel.ChildRemoved" oder "Variable.SourceConnections" oder
	 * "Variable.TargetConnections" entspricht: Aktualisiert es dann die Kinder
        * @param evt PropertyChangeEvent - PropertyChangeEvent, darf nicht null sein 
        * @see refreshChildren()
	 */
	public void propertyChange(PropertyChangeEvent evt) {
            // super handles caption, validity and display-value events. Connection changes also
            // rebuild the children, because MV labels are derived from their single connection.
            super.propertyChange(evt);
		String prop = evt.getPropertyName();
		if (
				"PathModel.ChildAdded".equals(prop)	||
				"PathModel.ChildRemoved".equals(prop)	||
				"Variable.SourceConnections".equals(prop) ||
				"Variable.TargetConnections".equals(prop)
				) {
			refreshChildren();
		}
	}

	/**
         * Frischt die Kinder und danach die Anzeige auf. 
         */
	protected void refreshVisuals() {
		// Children are synchronised first, so any visual refresh also adds or removes MV items
		// before the LV's own label and icon are redrawn.
		refreshChildren();
		super.refreshVisuals();
	}

	/**
         * Erzeugt und installiert die EditPolicies.
         */
	protected void createEditPolicies() {
		super.createEditPolicies();
		// The policy is registered under the role "ComponentEditPolicy". Installing another policy
		// under the same role replaces this one.
		installEditPolicy("ComponentEditPolicy",
				new VariableComponentEditPolicy());
	}
}
