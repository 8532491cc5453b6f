package de.solrirel.core.model.pathmodel;

/**
 * Represents a variable from the view of the path model
 * A variable can be a latent or manifest (reflective/formative) or abstract
 */
public interface IVariable {

	/**
	 * Returns the caption of the variable consisting of one or several letters
	 * @return the caption of the variable
	 */
	public String getCaption();
}
