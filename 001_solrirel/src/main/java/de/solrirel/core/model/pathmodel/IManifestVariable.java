package de.solrirel.core.model.pathmodel;

/**
 * Represents an manifest variable from the view of the path model
 */
public interface IManifestVariable extends IVariable {

}
