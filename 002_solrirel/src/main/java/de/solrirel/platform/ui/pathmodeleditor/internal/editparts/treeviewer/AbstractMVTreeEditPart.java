package de.solrirel.platform.ui.pathmodeleditor.internal.editparts.treeviewer;

import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.Connection;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;

/**
 * Erstellt ein Abbild des Modells im Baum-Editor. Abstrakte Klasse der konkreter Klassen für manifeste Variablen.
 */
public abstract class AbstractMVTreeEditPart<MODEL extends AbstractMV> 
	extends AbstractVariableTreeEditPart {
	
    /**
     * Liefert das das getypte Model.
     *
     * @return MODEL - das Model.
     */
    public MODEL getCastedModel(){
		return (MODEL)getModel();
	}
    /**
     * Aktiviert das Editpart.
     *
     */
    @Override
	public void activate() {
		super.activate();
	}

        /**
         * Deaktiviert das Editpart.
         *
         */
	@Override
	public void deactivate() {
		super.deactivate();
	}

	 /**
         * Aktualisiert Eigenschaftsveraenderungen.
         * Falls es sich um ein <code>ManifestVariable.DataColumnAvailable</code>
         * Event handelt wird <code>refreshVisuals</code> ausgeführt. 
         *
         * @param evt PropertyChangeEvent - die Nachricht ueber die Eigenschaftsaenderung
         * @see refreshVisuals()
         */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		String prop = evt.getPropertyName();
		if (
				"ManifestVariable.DataColumnAvailable".equals(prop)
			) {
			// getImage() depends on isDataColumnAvailable(), so a change in data-column
			// availability has to redraw this item.
			refreshVisuals();
		}
	}

        /**
         * Passt die anzuzeigenden Werte an.
         *
         * @return HashMap<String, Double> - anzuzeigende Werte
         */
	@Override
	protected HashMap<String, Double> getDisplayValues() {
		// The map stays empty unless the rule below matches. getText() then shows only the
		// caption.
		HashMap<String, Double> result = new HashMap<String, Double>();
		//Check for only one target connection (Reflective) or only one source connection (Formative)
		// and if it has a display value, take that as display value for the MV,
		// else do nothing
		AbstractMV mv = getCastedModel();
		// The parent must be an AbstractLVTreeEditPart. This method never uses the MV's own
		// display values, only a connection's.
		AbstractLV lv = ((AbstractLVTreeEditPart)getParent()).getCastedModel();
		// A reflective LV needs exactly one target and no source connection; a formative LV needs
		// the reverse. Example: an MV with two target connections under a reflective LV shows no
		// values.
		if (lv.isReflective()){
			if( mv.getTargetConnections().size()==1 && mv.getSourceConnections().size()==0){
				result = ((Connection)mv.getTargetConnections().get(0)).getDisplayValues();
			}
		}else{ //Formative
			if( mv.getTargetConnections().size()==0 && mv.getSourceConnections().size()==1){
				result = ((Connection)mv.getSourceConnections().get(0)).getDisplayValues();
			}
		}	
		return result;
	}
}
