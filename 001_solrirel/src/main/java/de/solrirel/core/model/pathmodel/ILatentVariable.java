package de.solrirel.core.model.pathmodel;

/**
 * Represents a latent variable
 */
public interface ILatentVariable extends IVariable {

}
