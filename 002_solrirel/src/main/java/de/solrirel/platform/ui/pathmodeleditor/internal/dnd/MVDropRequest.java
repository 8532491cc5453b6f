/*
 * GEF request of type ID that carries the names of manifest variables dropped onto the editor; the
 * names stay null until they are set.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.dnd;

import org.eclipse.gef.Request;

public class MVDropRequest extends Request {

	public static final String ID = "MV Drop Request"; //$NON-NLS-1$
    
    private String[] _mvNames;
    
	public MVDropRequest() {
		super(ID);
	}

	public MVDropRequest(Object type) {
		super(type);
	}
    
    public void setMvNames(String[] mvNames){
        _mvNames = mvNames;
    }
    
    public String[] getMvNames(){
        return _mvNames;
    }
}
