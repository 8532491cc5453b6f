package de.solrirel.core.model.pathmodel.internal;

/**
 * Latent variable for the product of a predictor and a moderator, with its dependent variable.
 * PathModel.getMvScores reads the factor treatment when building its generic manifest variable
 * scores.
 */
public class ModeratingEffectLV
  extends AbstractLV {

  /**
   * Maps onto standardizeP flags in PathModel.getMvScores. NONE gives no centering and no scaling,
   * MEANCENTER_FACTORS gives zero mean, and STANDARDIZE_FACTORS gives zero mean and unit variance.
   */
  public enum PRE_MULTIPLICATION_TREATMENT {
    /**
     * The scores are not manipulated prior to multiplication.
     * 
     */
    NONE,

    /**
     * The scores are z-standardized prior to multiplication.
     */
    STANDARDIZE_FACTORS,
    /**
     * The scores are centered prior to multiplication
     */
    MEANCENTER_FACTORS;
  }

  private StandardLV _predictorVariable;

  private StandardLV _moderatorVariable;

  private StandardLV _dependentVariable;

  private PRE_MULTIPLICATION_TREATMENT _factorTreatment;

  /** Default constructor */
  public ModeratingEffectLV( ) {
    // Leaves all three variables and the factor treatment null.
    super( );
  }

  /**
   * This represents a multiplied effect of a predictor latent variable (<code>predictorLV</code>)
   * and a moderator latent variable (<code>moderatorLv</code>).
   * 
   * @param name
   * @param x
   * @param y
   * @param predictorLv
   * @param moderatorLv
   * @param dependentLv
   * @param factorTreatment
   */
  public ModeratingEffectLV(final String name, final double x, final double y,
    final StandardLV predictorLv, final StandardLV moderatorLv,
    final StandardLV dependentLv, final PRE_MULTIPLICATION_TREATMENT factorTreatment) {
    super(name, x, y);
    assert predictorLv != null : "predictorLv!=null";
    assert moderatorLv != null : "moderatorLv!=null";
    assert dependentLv != null : "dependentLv!=null";
    assert factorTreatment != null : "factorTreatment!=null";

    this._predictorVariable = predictorLv;
    this._moderatorVariable = moderatorLv;
    this._dependentVariable = dependentLv;
    this._factorTreatment = factorTreatment;
  }

  public StandardLV getModeratorVariable( ) {
    return this._moderatorVariable;
  }

  public StandardLV getPredictorVariable( ) {
    return this._predictorVariable;
  }
  
  public StandardLV getDependentVariable() {
	  return this._dependentVariable;
  }

  public PRE_MULTIPLICATION_TREATMENT getFactorTreatment( ) {
    return this._factorTreatment;
  }

  public void setFactorTreatment(final PRE_MULTIPLICATION_TREATMENT factorTreatment) {
    // There is no null check here, unlike the constructor's assertion. getMvScores treats a null
    // treatment like NONE.
    this._factorTreatment = factorTreatment;
  }

}
