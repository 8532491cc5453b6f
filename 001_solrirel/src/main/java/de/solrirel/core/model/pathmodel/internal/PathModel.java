package de.solrirel.core.model.pathmodel.internal;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.localization.Messages;
import de.solrirel.core.logic.pathmodelvalidation.PathModelValidationService;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.core.resources.BlashFactory;
import de.solrirel.core.resources.datafileparsing.DataColumn;
import de.solrirel.core.resources.datafileparsing.DataSet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;

/**
 * Holds the variables of the model; connections are gathered from the variables rather than
 * stored. Validation runs only while it is switched on.
 */
public class PathModel
  extends ModelElement {

  /** Serialization ID */
  private static final long serialVersionUID = 1L;

  public static final String VARIABLE_ADDED_PROP = "PathModel.ChildAdded";

  public static final String VARIABLE_REMOVED_PROP = "PathModel.ChildRemoved";
  
  public static final String VALIDATION_OCCURRED_PROP = "PathModel.ValidationOccurred";

  /** The container of the <code>AbstractVariable</code> instances of this path model. */
  private List<AbstractVariable> _variables;

  /** The listener that observes connection modifications. */
  private PropertyChangeListener _connectionChangeListener;

  /**
   * Creates an empty <code>PathModel</code>
   */
  public PathModel( ) {
    super( );
    this._variables = new ArrayList<AbstractVariable>( );
    // Attached to every added variable. It revalidates when a variable fires
    // "Variable.TargetConnections".
    this._connectionChangeListener = new PropertyChangeListener( ) {
      public void propertyChange(final PropertyChangeEvent evt) {
        if( evt.getSource() != this ) {
          final String property = evt.getPropertyName( );
          if( property.equals( "Variable.TargetConnections" ) ) {
        	  PathModel.this.triggerValidation();
          }
        }
      }
    };
  }

  // methods --------------------------------------------------------------------------------------

  /**
   * @return A new caption for a latent variable to place on canvas.
   */
  public String getNextCaptionForLatentVariable( ) {
    return this.getNextLvCaption( Messages.getString("PathModel.CaptionPrefixForNewVariables0" ), 0 ); //$NON-NLS-1$
  }

  /**
   * Suffix 0 means no suffix. For example, with "X" and "X_1" already taken, preferred name "X"
   * yields "X_2". The recursion is one call deeper per taken name.
   */
  private String getNextLvCaption(final String preferredName, final int suffix) {
    // get all latent variables
    List<AbstractLV> lvs = this.getLatentVariables( );

    // we try the preferred name
    String plannedName = preferredName + ( suffix > 0 ? "_" + String.valueOf( suffix ) : "" ); //$NON-NLS-1$ //$NON-NLS-2$

    // search for an LV with that name
    boolean exists = false;
    Iterator<AbstractLV> it = lvs.iterator( );
    while( !exists && it.hasNext( ) ) {
      AbstractLV lv = it.next( );
      // Exact, case-sensitive match against latent variables only, so a manifest variable may
      // share the returned caption.
      exists |= lv.getCaption( ).equals( plannedName );
    }

    // if there is another variable with the same name try a different one
    if( exists ) {
      return this.getNextLvCaption( preferredName, suffix + 1 );
    }

    return plannedName;
  }

  /**
   * Returns false for a variable already held (by equals). In either case the connection listener
   * is attached and validation is triggered.
   */
  public boolean addVariable(final AbstractVariable variable) {
    assert variable != null : "variable!=null"; //$NON-NLS-1$
    boolean result = false;
    if( variable != null && !this.hasVariable( variable ) ) {
      this._variables.add( variable );
      result = true;
      this.firePropertyChange( VARIABLE_ADDED_PROP, null, variable );
    }

    // add the connection listener
    variable.addPropertyChangeListener( this._connectionChangeListener );
    
    // trigger model validation if necessary
    this.triggerValidation();
    return result;
  }

  /**
   * Returns false when the variable is not held. In either case the listener is detached and
   * validation is triggered.
   */
  public boolean removeVariable(final AbstractVariable variable) {
    assert variable != null : "variable!=null"; //$NON-NLS-1$
    boolean result = false;
    if( variable != null && this.hasVariable( variable ) ) {
      this._variables.remove( variable );
      result = true;
      this.firePropertyChange( VARIABLE_REMOVED_PROP, null, variable );
    }

    // remove the connection listener
    variable.removePropertyChangeListener( this._connectionChangeListener );
    
    // trigger model validation if necessary
    this.triggerValidation();
    return result;
  }

  public boolean hasVariable(final AbstractVariable variable) {
    assert variable != null : "variable!=null"; //$NON-NLS-1$
    return this._variables.contains( variable );
  }

  public List<AbstractVariable> getVariables( ) {
    // A copy, so callers may modify it without changing the model.
    return new ArrayList<AbstractVariable>( this._variables );
  }

  public List<AbstractLV> getLatentVariables( ) {
    ArrayList<AbstractLV> result = new ArrayList<AbstractLV>( );
    for( final AbstractVariable v : this._variables ) {
      if( v instanceof AbstractLV ) {
        result.add( (AbstractLV) v );
      }
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  public List<AbstractVariable> getVariables(final Class type) {
    ArrayList<AbstractVariable> result = new ArrayList<AbstractVariable>( );
    for( final AbstractVariable v : this._variables) {
      // isInstance, so subclasses of type are included.
      if( type.isInstance( v ) ) {
        result.add( v );
      }
    }
    return result;
  }

  private List<ModelElement> getModelElements( ) {
    List<ModelElement> result = new ArrayList<ModelElement>( );

    result.addAll( this.getVariables( ) );
    result.addAll( this.getConnections( ) );

    return result;
  }

  public List<AbstractMV> getManifestVariables( ) {
    ArrayList<AbstractMV> result = new ArrayList<AbstractMV>( );
    for( final AbstractVariable v : this._variables) {
      if( v instanceof AbstractMV ) {
        result.add( (AbstractMV) v );
      }
    }
    return result;
  }

  /**
   * Computes all <code>Connection</code> instances of the data structure.
   * 
   * @return All <code>Connection</code> instances within the data structure.
   */
  public Set<Connection> getConnections( ) {
    // The set merges a connection met from both its ends, as a source connection of one variable
    // and a target connection of the other. Iteration order is unspecified.
    Set<Connection> connections = new HashSet<Connection>( );

    // for every variable in the path model
    for( final AbstractVariable v : this.getVariables( ) ) {

      // add all target connections
      for( final Connection c : v.getTargetConnections( ) ) {
        connections.add( c );
      }

      // add all source connections
      for( final Connection c : v.getSourceConnections( ) ) {
        connections.add( c );
      }
    }

    return connections;
  }

  /**
   * Queries if there is a connection from <code>from</code> to <code>to</code>.
   * 
   * @param from
   * @param to
   * @return <code>true</code> if they are connected
   */
  public boolean hasConnection(final AbstractVariable from, final AbstractVariable to) {

    assert from != null : "from!=null";
    assert to != null : "to!=null";
    assert this.hasVariable( from ) : "hasVariable(from)";
    assert this.hasVariable( to ) : "hasVariable(to)";

    // Directed: only a connection leaving from and ending at to counts.
    if( this.getDirectedConnectionBetween( from, to ) != null ) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Queries for a connection between the two provided variables (can be either
   * direction).
   * 
   * @param from
   * @param to
   * @return the connection, or <code>null</code> if they are not connected
   */
  public Connection getConnectionBetween(final AbstractVariable from,
    final AbstractVariable to) {
    Connection result = null;

    // from -> to is searched first, then to -> from. When the first direction finds a match, the
    // second is not searched.
    for( final Connection con : from.getSourceConnections( ) ) {
      if( con.getTargetVariable( ) == to ) {
        assert result == null : "result==null";
        result = con;
      }
    }

    if( result == null ) {
      for( final Connection con : from.getTargetConnections( ) ) {
        if( con.getSourceVariable( ) == to ) {
          assert result == null : "result==null";
          result = con;
        }
      }
      return result;
    }

    return result;
  }

  /** Queries for a connection from <code>from</code> to <code>to</code>.
   * 
   * @param from
   * @param to
   * @return the connection, or <code>null</code> if there is none
   */
  public Connection getDirectedConnectionBetween(final AbstractVariable from,
    final AbstractVariable to) {
    Connection result = null;

    for( final Connection con : from.getSourceConnections( ) ) {
      if( con.getTargetVariable( ) == to ) {
        assert result == null : "result==null";
        result = con;
      }
    }

    return result;
  }

  /** Acquires the Outer Model of this PathModel.
   * 
   * @return A corresponding Incidence matrix that determines which manifest variable is adjacent to
   *         which latent variable.
   */
  public IncidenceMatrix<IManifestVariable, ILatentVariable> getOuterModel( ) {
    return (IncidenceMatrix) this.getOuterModelInternal( );
  }

  /** Acquires the Outer Model of this PathModel.
   * 
   * @return A corresponding Incidence matrix that determines which manifest variable is adjacent to
   *         which latent variable.
   */
  @SuppressWarnings("unchecked")
  public IncidenceMatrix getOuterModelInternal( ) {

    // 0) assemble the list of LV's in an ordered manner
    List<AbstractLV> lvs = this.getLatentVariables( );
    // Sorted by caption through compareTo, so the row and column order is the same on every call
    // and matches getInnerModelInternal.
    Collections.sort( lvs );

    // 1) assemble the list of MV's in an ordered manner WITHOUT any mvs without proper data
    // reference
    List<AbstractMV> mvs = new ArrayList<AbstractMV>( );
    for( AbstractMV mv : this.getManifestVariables( ) ) {
      // Manifest variables without an available data column get no row at all.
      if( mv.isDataColumnAvailable( ) ) {
        mvs.add( mv );
      }
    }
    Collections.sort( mvs );

    // constuct an incidence matrix: whenever MV_i is assigned to LV j, then at
    // row i, columnn j there should be a 1.
    IncidenceMatrix<AbstractMV, AbstractLV> result = null;

    // we only deliver a result if there are MV's and LV's
    if( mvs.size( ) > 0 && lvs.size( ) > 0 ) {
      result = new IncidenceMatrix<AbstractMV, AbstractLV>( mvs, lvs );
      for( final AbstractLV lv : lvs ) {
        for( final AbstractMV mv : mvs ) {
          // An LV -> MV connection is recorded with setIncidentToFrom and MV -> LV with
          // setIncidentFromTo. If both exist, only the LV -> MV connection is recorded.
          if( this.hasConnection( lv, mv ) ) {
            result.setIncidentToFrom( mv, lv );
          } else if( this.hasConnection( mv, lv ) ) {
            result.setIncidentFromTo( mv, lv );
          }
        }
      }
    }

    return result;
  }

  /** Acquires the Inner Model of this PathModel.
   * 
   * @return A corresponding Adjacency matrix that determines which latent variable is connected to
   *         which.
   */
  public AdjacencyMatrix<ILatentVariable> getInnerModel( ) {
    return (AdjacencyMatrix) this.getInnerModelInternal( );
  }

  /** Acquires the Inner Model of this PathModel.
   * 
   * @return A corresponding Adjacency matrix that determines which latent variable is connected to
   *         which.
   */
  @SuppressWarnings("unchecked")
  public AdjacencyMatrix getInnerModelInternal( ) {

    AdjacencyMatrix<AbstractLV> result = null;

    List<AbstractLV> lvs = this.getLatentVariables( );
    Collections.sort( lvs );

    // Needs at least two latent variables; otherwise it returns null.
    if( lvs.size( ) > 1 ) {
      result = new AdjacencyMatrix<AbstractLV>( lvs );
      for( final AbstractLV from : lvs ) {
        for( final AbstractLV to : lvs ) {
          if( this.hasConnection( from, to ) ) {
            result.setAdjacent( from, to );
          }
        }
      }
    }

    return result;
  }

  /**
   * Computes the scores of the manifest variables from the project's data set. Returns
   * <code>null</code> if there is no data set or no manifest variable.
   */
  @SuppressWarnings("unchecked")
  public Matrix<String, IManifestVariable> getMvScores(final IProject project) {

    // prepare the result
    Matrix<String, IManifestVariable> result = null;

    // acquire the corresponding data set
    DataSet dataSet = BlashFactory.getDataSet( project );

    if( dataSet != null ) {

      // get access to the data columns
      Map<String, DataColumn> dataColumns = (Map) dataSet.getDataColumns( );

      // get all manifest variables that are involved (ordered).
      IncidenceMatrix<IManifestVariable, ILatentVariable> outerModel = this.getOuterModel( );
      List<IManifestVariable> mvList = outerModel != null ? outerModel.getRowHeaderObjects( )
        : new ArrayList<IManifestVariable>( );

      if( mvList.size( ) > 0 ) {
        // initialize the result matrix
        result = new Matrix<String, IManifestVariable>( dataSet.getMaxRowCount( ), mvList );

        // Advances for every manifest variable, generic ones included, so the column index equals
        // the position in mvList. Generic columns are filled in the second pass.
        int columnCounter = 0;

        // 1) Assign the standard mv's
        for( final IManifestVariable mv : mvList ) {
          if( mv instanceof StandardMV ) {
            StandardMV sMv = (StandardMV) mv;
            String ref = sMv.getDataReference( );
            assert dataColumns.containsKey( ref ) : "dataColumns.containsKey(ref)";
            Matrix dataColumn = dataColumns.get( ref ).getAsMatrix( );
            assert ( dataColumn.rows( ) == result.rows( ) ) : "dataColumn.rows() == result.rows()";
            assert ( dataColumn.columns( ) == 1 ) : "dataColumn.columns() == 1";

            result.applyColumnValues( columnCounter, dataColumn );
          }

          columnCounter++;
        }

        // 2) Assign the generic mv's
        for( final IManifestVariable mv : mvList ) {
          if( mv instanceof GenericMV ) {
            GenericMV gMv = (GenericMV) mv;
            // A generic manifest variable must hang, through exactly one connection, on a
            // ModeratingEffectLV.
            AbstractLV lv = this.getLatentVariable( gMv );
            assert lv instanceof ModeratingEffectLV : "lv instanceof ModeratingEffectLV";
            ModeratingEffectLV modLv = (ModeratingEffectLV) lv;
            ModeratingEffectLV.PRE_MULTIPLICATION_TREATMENT factorTreatment = modLv.getFactorTreatment( );
            boolean unitVariance = false;
            boolean zeroMean = false;
            if( factorTreatment == ModeratingEffectLV.PRE_MULTIPLICATION_TREATMENT.STANDARDIZE_FACTORS ) {
              unitVariance = true;
              zeroMean = true;
            } else if( factorTreatment == ModeratingEffectLV.PRE_MULTIPLICATION_TREATMENT.MEANCENTER_FACTORS ) {
              unitVariance = false;
              zeroMean = true;
            } else {
              unitVariance = false;
              zeroMean = false;
            }

            List<String> refs = gMv.getDataReferences( );
            GenericMV.JoinOperation op = gMv.getJoinOperation( );
            Matrix tmp = null;
            for( final String ref : refs ) {
              assert dataColumns.containsKey( ref ) : "dataColumns.containsKey(ref)";
              // Each referenced column is prepared according to the treatment before joining. With
              // MULTIPLY, refs a, b, c combine as a times b times c. With any other operation, tmp
              // stays the first column.
              Matrix dataColumn = dataColumns.get( ref ).getAsMatrix( ).standardizeP( zeroMean,
                unitVariance, false );
              if( tmp == null ) {
                tmp = dataColumn;
              } else {
                if( op == GenericMV.JoinOperation.MULTIPLY ) {
                  tmp = tmp.multiplyScalarVector( dataColumn );
                }
              }
            }

            // indexOf relies on equals and gives the same column that columnCounter skipped for
            // this variable.
            result.applyColumnValues( mvList.indexOf( gMv ), tmp );
          }
        }
      }
    }

    return result;
  }

  private AbstractLV getLatentVariable(final AbstractMV mv) {

    AbstractVariable result = null;

    // The latent variable is whichever end of the single connection is not mv, regardless of
    // direction.
    assert ( ( mv.getSourceConnections( ).size( ) + mv.getTargetConnections( ).size( ) == 1 ) ) : "mv.getSourceConnections().size()+mv.getTargetConnections().size()==1";
    if( mv.getSourceConnections( ).size( ) == 1 ) {
      result = mv.getSourceConnections( ).get( 0 ).getTargetVariable( );
    } else if( mv.getTargetConnections( ).size( ) == 1 ) {
      result = mv.getTargetConnections( ).get( 0 ).getSourceVariable( );
    } else {
      assert false : "false";
    }

    assert result != null : "tmp!=null";
    assert result instanceof AbstractLV : "tmp instanceof AbstractLV";
    return (AbstractLV) result;
  }

  private void clearInvalidStatus( ) {
    this.setValid( );
    for( final ModelElement elem : this.getModelElements( ) ) {
      elem.setValid( );
    }
  }

  public void clearValuesOfAllElements( ) {
    for( final ModelElement element : this.getModelElements( ) ) {
      element.clearValues( );
    }
  }

  public String toString( ) {
    StringBuffer sb = new StringBuffer( );

    for( final Iterator<AbstractLV> it = this.getLatentVariables( ).iterator( ); it.hasNext( ); ) {
      AbstractLV lv = it.next( );
      sb.append( this.printV( lv ) );
      sb.append( "\n" );

      for( final Iterator<AbstractLV> itSuccessors = lv.getSuccessors( ).iterator( ); 
        itSuccessors.hasNext( ); ) {
        sb.append( "  > " + this.printV( itSuccessors.next( ) ) + "\n" );
      }
      for( final Iterator<AbstractLV> itPredecessors = lv.getPredecessors( ).iterator( ); itPredecessors.hasNext( ); ) {
        sb.append( "  < " + this.printV( itPredecessors.next( ) ) + "\n" );
      }
      for( final Iterator<AbstractMV> itMvs = lv.getManifestVariables( ).iterator( ); itMvs.hasNext( ); ) {
        sb.append( "  - " + this.printV( itMvs.next( ) ) + "\n" );
      }
    }

    return sb.toString( );
  }
  
  /**
   * Off by default. Until it is switched on, adding or removing variables and changing connections
   * trigger no validation.
   */
  private boolean _validationOn = false;
  
  /** Causes all children to clear their values and triggers a new validation when validation is switched on. */
  public void setValidationOn(boolean value){
	  // Values are cleared on every call, but validation runs only on a change from off to on.
	  this.clearValuesOfAllElements();
	  if(!this._validationOn && value){
		  this._validationOn = value;
		  this.triggerValidation();
	  } else {
		  this._validationOn = value;
	  }
  }
  
  public boolean isValidationOn(){
	  return this._validationOn;
  }
  
  public void triggerValidation(){
	  if(this._validationOn){
		  // Old values and invalid flags are cleared first, so the service's results are not mixed
		  // with stale ones. Listeners are notified only afterwards.
		  this.clearValuesOfAllElements();
		  this.clearInvalidStatus();
		  PathModelValidationService.getInstance().validate(this);
			this.firePropertyChange( VALIDATION_OCCURRED_PROP, null, null );
	  }
  }

  private String printV(final AbstractVariable v) {
    StringBuffer sb = new StringBuffer( );
    sb.append( v.getCaption( ) );
    return sb.toString( );
  }

  /**
   * The model is invalid if it or any of its variables or connections is invalid.
   */
  public boolean isValid() {
	 boolean result = super.isValid();
	 for(ModelElement e : this.getModelElements()){
		 if(!e.isValid())
			 result = false;
	 }
	 return result;
  }
  
  public void setInvalid() {
	 // Propagates to every variable and connection. setValid below also clears their messages.
	 super.setInvalid();
	 for(ModelElement elem : this.getModelElements())
		 elem.setInvalid();
  }
  
  public void setValid() {
	 super.setValid();
	 for(ModelElement elem : this.getModelElements())
		 elem.setValid();
  }
}
