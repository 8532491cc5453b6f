package de.solrirel.core.model.pathmodel.internal;

/**
 * Says where the manifest variables should be drawn with respect to the latent variable
 *
 *
 */
public enum MVAlignment {
	/**
	 * Manifest variables are drawn above the latent variable
	 */
	TOP,
	/**
	 * Manifest variables are drawn on the left side of the latent variable
	 */
	LEFT,
	/**
	 * Manifest variables are drawn on the right side of the latent variable
	 */
	RIGHT,
	/**
	 * Manifest variables are drawn below the latent variable
	 */
	BOTTOM
}
