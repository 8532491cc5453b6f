/*
 * A latent variable built from a list of standard latent variables. The list is given at
 * construction and returned by the getter as the same list, not a copy.
 */
package de.solrirel.core.model.pathmodel.internal;

import java.util.List;

public class SecondOrderConstructLV
  extends AbstractLV {

  private List<StandardLV> _firstOrderConstructs;

  /** Default constructor
   * 
   */
  public SecondOrderConstructLV( ) {
    super( );
  }

  /**
   * @param name
   * @param x
   * @param y
   * @param firstOrderConstructs
   */
  public SecondOrderConstructLV(final String name, final double x, final double y,
    final List<StandardLV> firstOrderConstructs) {
    super(name, x, y);
    assert firstOrderConstructs != null : "firstOrderConstructs!=null";
    // The list must be non-null and non-empty, but these checks run only with assertions enabled.
    // The default constructor leaves the list null.
    assert firstOrderConstructs.size( ) > 0 : "firstOrderConstructs.size()>0";
    this._firstOrderConstructs = firstOrderConstructs;
  }

  public List<StandardLV> getFirstOrderConstructs( ) {
    return this._firstOrderConstructs;
  }

}
