/*
 * A latent variable that adds no state of its own; the no-argument form passes an empty name and
 * zero x and y.
 */
package de.solrirel.core.model.pathmodel.internal;

public class StandardLV
  extends AbstractLV {

  public StandardLV( ) {
	  this("", 0, 0);
  }

  public StandardLV(final String name, final double x, final double y) {
    super(name, x, y);
  }
}
