/*
 * Creates an MVDropRequest as the drop target request and fills it with the names carried by the
 * current drop event.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.dnd;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.swt.dnd.Transfer;

/**
 * Turns dropped manifest variable names into an {@link MVDropRequest}.
 * 
 */
public class MVTransferDropTargetListener extends
        AbstractTransferDropTargetListener {

    public MVTransferDropTargetListener(EditPartViewer viewer, Transfer xfer) {
        super(viewer, xfer);
    }

    public MVTransferDropTargetListener(EditPartViewer viewer) {
        super(viewer);
    }

    @Override
    protected Request createTargetRequest() {
        return new MVDropRequest();
    }

    protected MVDropRequest getMVDropRequest() {
        return (MVDropRequest) getTargetRequest();
    }

    @Override
    protected void updateTargetRequest() {
        // Assumes the transfer delivers the event data as a String array; any other data type
        // makes this cast throw a ClassCastException.
        getMVDropRequest().setMvNames(
        		(String[]) getCurrentEvent().data);
    }
}
