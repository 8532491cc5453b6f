package de.solrirel.platform.ui.pathmodeleditor.internal.editparts.treeviewer;

import de.solrirel.core.model.pathmodel.internal.PathModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.gef.editparts.AbstractTreeEditPart;

/**
 * Root of the tree viewer. Its children are the path model's latent variables, and it reacts only
 * to child-added and child-removed events.
 */
public class PathModelTreeEditPart 
	extends AbstractTreeEditPart 
	implements PropertyChangeListener {
	
    /**
     * Aktiviert das Abbild und registriert es als Listener am Pfadmodell.
     */
	@Override
	public void activate() {
		super.activate();
		// Add myself as a listener to the path model
        	this.getCastedModel().addPropertyChangeListener(this);

	}

        /**
         * Entfernt das Abbild als Listener vom Pfadmodell und deaktiviert es.
         */
	@Override
	public void deactivate() {
		// Remove myself as a listener to the path model.
        	this.getCastedModel().removePropertyChangeListener(this);
        	super.deactivate();
	}

	/**
	 * Erstellen der Edit Policies
         * Die Methode ist leer.
	 */
	@Override
	protected void createEditPolicies() {
	}
	
	public PathModel getCastedModel(){
		return (PathModel)getModel();
	}

	/**
	 * Kinder des Baumabbilds sind die
         * Latenten Variablen des Pfadmodells.
	 */
	@Override
	protected List getModelChildren(){
            return getCastedModel().getLatentVariables();
        }

        
	/*
         * Reagiert auf Propertyaenderungen.
         * Wenn eine Eigenschaftsaenderung das Hinzufuegen oder Entfernen
         * einer Kind-Komponente uebermittelt, werden die Kinder-Abbildobjekte neu
         * erzeugt.
         */
        @Override
	public void propertyChange(PropertyChangeEvent evt) {
		// super is not called because AbstractTreeEditPart is not a listener. The LV children also
		// listen on the path model and refresh their own children on these events.
		String prop = evt.getPropertyName();
		if ("PathModel.ChildAdded".equals(prop) || 
			"PathModel.ChildRemoved".equals(prop)) {
			// Reacts to PropertyEvents. refresh the children
			refreshChildren();
		}
	}
}
