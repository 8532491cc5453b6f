package de.solrirel.platform.ui.pathmodeleditor.internal.editparts.treeviewer;

import de.solrirel.core.common.helpers.StringFormat;
import de.solrirel.core.model.pathmodel.internal.AbstractVariable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.gef.tools.DirectEditManager;

/**
 * Basisklasse von Abbildern
 * für Abbilder von Modell Variablen im Baum-Editor.
 */
public abstract class AbstractVariableTreeEditPart 
	extends AbstractTreeEditPart
	implements PropertyChangeListener{

	DirectEditManager _directEditManager;

	/**
	 * Liefert die anzuzeigenden Werte. Dies sind die Werte des zugeordneten Modells.
         * @return HashMap<String, Double> - anzuzeigende Werte
	 */
        protected HashMap<String, Double> getDisplayValues(){
		// Subclasses may replace this. AbstractMVTreeEditPart takes the values from a connection
		// instead.
		return getCastedModel().getDisplayValues();
	}
	
        /**
         * Liefert das getypte Model.
         * @return AbstractVariable - Das Modell, null wenn keines vorhanden
         */
	private AbstractVariable getCastedModel(){
		return (AbstractVariable)getModel();
	}
	
        /**
         * Aktiviert das Editpart und registriert es als PropertyChangeListener am Modell.
         */
	@Override
	public void activate() {
		super.activate();
		// Registered after super.activate() and removed before super.deactivate(), so the listener
		// lives exactly as long as the part is active.
		this.getCastedModel().addPropertyChangeListener(this);
	}

        
	/**
         * Deaktiviert das Editpart und entfernt es als PropertyChangeListener vom Modell.
         */
	@Override
	public void deactivate() {
		this.getCastedModel().removePropertyChangeListener(this);
		super.deactivate();
	}

	/**
         * Reagiert auf PropertyChange.
         * Falls "ModelElement.Valid" oder
	 * "ModelElement.Caption" oder "ModelElement.ToolTipValues" oder
	 * "ModelElement.DisplayValues" entspricht: ruft es dann refreshVisuals auf        
	 * @param evt PropertyChangeEvent - PropertyChangeEvent, darf nicht null sein 
        * @see refreshVisuals()
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();

		// Only these four properties redraw the item. Any other name, including visibility, is
		// ignored here.
		if ("ModelElement.Valid".equals(prop) ||
			"ModelElement.Caption".equals(prop) ||
			"ModelElement.ToolTipValues".equals(prop) ||
			"ModelElement.DisplayValues".equals(prop)
			) {
			refreshVisuals();
		}else if ("ModelElement.Visibility".equals(prop)){
			// Sichtbarkeitsänderungen werden hier nicht behandelt
		}
	}

        /**
         *  Erzeugt den Anzeigetext des Abbilds.
         *  Erzeugt für jedes gespeichert Wertepaar einen Eintrag.
         * String der für jeden Wert folgendes Format besitzt <caption>+[+<label>+:+<value>+]+ 
         * ("|" wenn es mehrere Werte gibt)
         * @return String der Anzeigetext.
         */
	@Override
	protected String getText() {
		// Example: caption X with one value gives "X [v]", without the key. With two values it
		// gives "X [a:v1|b:v2]", in HashMap iteration order, not insertion order.
		StringBuffer sb = new StringBuffer();
		AbstractVariable v = getCastedModel();
		sb.append(v.getCaption());
		
		HashMap<String, Double> displayValues = this.getDisplayValues();
		// With an empty map no brackets are appended and the text is just the caption.
		if (!displayValues.isEmpty()){
			sb.append(" [");
			int i = 0;
			for (String key : displayValues.keySet()){
				if (i > 0) sb.append("|");
				if (displayValues.size() > 1){ 
					sb.append(key);
					sb.append(":");
				}
				sb.append(StringFormat.formatDoubleStandard(displayValues.get(key), 3, 5));
				i++;
			}
			sb.append("]");
		}
		
		return sb.toString();
	}
}
