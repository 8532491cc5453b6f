package de.solrirel.platform.ui.pathmodeleditor.internal.requests;

import de.solrirel.core.model.pathmodel.internal.MVAlignment;

import org.eclipse.gef.requests.GroupRequest;

/**
 * Request which is sent, if the menu item to align the manifest variables of a
 * latent variable around the ellipse has been clicked.
 */
public class MvAlignmentRequest extends GroupRequest {
	/**
	 * Key identifying AlignMVs Request
	 */
	public static final String TYPE_ID = "de.solrirel.mv_alignment_request";

	/**
	 * The alignment
	 */
	private MVAlignment _alignment;

	/**
	 * The alignment request
	 * 
	 * @param alignment
	 *            the alignment
	 */
	public MvAlignmentRequest(MVAlignment alignment) {
		// The request type is always TYPE_ID, which tells it apart from other GroupRequests.
		super(TYPE_ID);
		// Stored as given, without a null check.
		_alignment = alignment;
	}

	/**
	 * Returns the alignment
	 * 
	 * @return the alignment
	 */
	public MVAlignment getAlignment() {
		return _alignment;
	}
}
