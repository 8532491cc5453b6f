/*
 * A manifest variable tied to one data column by a reference string, which getMvScores in
 * PathModel looks up among the project's data columns.
 */
package de.solrirel.core.model.pathmodel.internal;

import org.eclipse.draw2d.geometry.Dimension;

public class StandardMV
  extends AbstractMV {

  private String _dataReference;

  public StandardMV(final String name, final double x, final double y, final String dataColumnReference) {
    super(name, x, y);
    assert dataColumnReference != null : "dataColumnReference!=null";
    this._dataReference = dataColumnReference;
    // Each new instance starts at a fixed size of 75 by 25.
    setSize (new Dimension(75, 25));
  }

  public String getDataReference( ) {
    return this._dataReference;
  }

}
