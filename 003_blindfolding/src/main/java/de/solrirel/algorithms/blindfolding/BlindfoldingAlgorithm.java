package de.solrirel.algorithms.blindfolding;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelAlgorithm;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmException;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.pls.algorithm.ChinAlgorithm;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Runs blindfolding. For each of the d omission cases, rows of the indicator data are blanked out
 * and ChinAlgorithm re-estimates the model. SSO and SSE over the omitted rows are then collected
 * per case.
 */
public class BlindfoldingAlgorithm implements IPathModelAlgorithm {

    private IPathModelAlgorithm<ChinAlgorithmOutput> _plsAlgorithm;
    protected IPathModelSpecification _algorithmData;
    private IProgressMonitor _progressMonitor;

    // Settings
    private int _omissionDistance;
    private ILatentVariable[] _selectedConstructs;

    // temporary results, will be converted to Output after the main loop
    private List<Matrix<String, IManifestVariable>> _SSO; // per case.
    private List<Matrix<String, IManifestVariable>> _SSE_for_communality; // per case
    private List<Matrix<String, IManifestVariable>> _SSE_for_redundancy; // per case
    private HashMap _settings;

    /* (non-Javadoc)
     * @see de.solrirel.core.logic.pathmodelalgorithms.IPathModelAlgorithm#solve(de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification, java.util.HashMap, org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public IAlgorithmOutput solve(IPathModelSpecification algorithmData, HashMap settings, IProgressMonitor progressMonitor) throws PathModelAlgorithmException {
        // Setup
        assert algorithmData != null : "algorithmData!=null";
        assert settings != null : "settings!=null";
        this._algorithmData = algorithmData;
        this._plsAlgorithm = new ChinAlgorithm();
        this._progressMonitor = progressMonitor;
        this._settings = settings;
        readSettings();
        init();

        // Blindfolding over all lvs
        Set<IManifestVariable> selectedIndicators = new HashSet<IManifestVariable>();
        // The indicators of all selected constructs are pooled. Only these columns get
        // mean-replaced, and SSO and SSE are computed over these columns only.
        for (ILatentVariable lv : this._selectedConstructs) {
            selectedIndicators.addAll(findIndicators(lv));
        }
        // Cancellation is checked once here, not between cases.
        if (!this._progressMonitor.isCanceled()) {
            // One case runs per offset 0..d-1. With d=7 there are seven re-estimations, and each
            // result list ends up with seven entries in offset order.
            for (int i = 0; i < this._omissionDistance; i++)
                calculateCase(i, selectedIndicators);
        }

        IBlindfoldingOutput out = null;
        if (!_progressMonitor.isCanceled()) {
            // Extract and store output
            out = assembleOutput();
        }

        // A null result is allowed only when the monitor was cancelled.
        assert !(_progressMonitor.isCanceled() == false && out == null) : "!(_progressMonitor.isCanceled()==false && out == null)";
        return out;
    }

    /* (non-Javadoc)
     * @see de.solrirel.core.logic.pathmodelalgorithms.IPathModelAlgorithm#getOutputType()
     */
    public Class getOutputType() {
        return IBlindfoldingOutput.class;
    }
    
    /**
     * The monitor is marked cancelled before throwing, so callers that poll isCanceled also see
     * the failure.
     */
    private void cancelWithException(String message)
    throws PathModelAlgorithmException {
        this._progressMonitor.setCanceled(true);
        throw new PathModelAlgorithmException(message );
    }

    /*
     * Initialize data structures, prepare
     */
    private void init() throws PathModelAlgorithmException
    {
                // Each solve starts with fresh lists, so results of an earlier run are not mixed
                // in.
                this._SSO = new ArrayList<Matrix<String, IManifestVariable>>();
                this._SSE_for_communality = new ArrayList<Matrix<String, IManifestVariable>>();
                this._SSE_for_redundancy = new ArrayList<Matrix<String, IManifestVariable>>();
    }

    /*
     * Read user settings
     */
    private void readSettings()
        throws PathModelAlgorithmException
    {
        HashMap settings = this._settings;
            for( BlindfoldingSettingsEnum e : BlindfoldingSettingsEnum.values() )
            {
                // These checks run only with assertions enabled. Otherwise a missing key shows up
                // later as a cast or unboxing failure.
                assert settings.containsKey(e.name()) : "settings.containsKey(" + e.name() + ")";
                assert settings.get(e.name()) != null : "settings.get(" + e.name() + ")!=null";
            }

            this._omissionDistance = ((Integer)settings.get(BlindfoldingSettingsEnum.BLINDFOLDING_OMISSION_DISTANCE.name())).intValue();
            // With a distance of zero or less, no case would run at all; with one, every row would be omitted.
            if (this._omissionDistance <= 1) 
                cancelWithException(Messages.getString("BlindfoldingAlgorithm.ERRORS.INVALID_OMISSION_DISTANCE"));
            this._selectedConstructs = (ILatentVariable[]) settings.get(BlindfoldingSettingsEnum.BLINDFOLDING_CONSTRUCTS.name());
            if (this._selectedConstructs == null || this._selectedConstructs.length == 0)
                cancelWithException(Messages.getString("BlindfoldingAlgorithm.ERRORS.NO_CONSTRUCTS"));
    }

    /*
     * Extract results
     */
    private IBlindfoldingOutput assembleOutput() {
        // The returned view exposes the live result lists and settings map, not copies.
        return new IBlindfoldingOutput() {
            public List<Matrix<String, IManifestVariable>> getSSO() {
                return _SSO;
            }

            public List<Matrix<String, IManifestVariable>> getCommunalitySSE() {
                return _SSE_for_communality;
            }


            public List<Matrix<String, IManifestVariable>> getRedundancySSE() {
                return _SSE_for_redundancy;
            }

            public IProgressMonitor getAlgorithmProgressMonitor() {
                return _progressMonitor;
            }

            public int getOmissionDistance() {
                return _omissionDistance;
            }

            public HashMap getSettings() {
                return _settings;
            }
        };
    }

    /*
     * Store original MV-Scores, but replace every d'th element with the mean of the remaining d-1 elements.
     * Do not replace values in mvs which are not in selectedIndicators.
     */
    private Matrix<String, IManifestVariable> createNewMvScoreMatrix(int kase, Set<IManifestVariable> selectedIndicators) {
        // Cloned so the shared original scores stay untouched from case to case.
        Matrix<String, IManifestVariable> result = _algorithmData.getMvScores().clone();
        // k drives the mean pass and m the replacement pass. Both start at kase and count down the
        // same way.
        double k = kase, m = kase;

        // Run over all columns, replace every d'th element with the column mean
        // TODO Parallelize
        for ( int j = 0; j < result.columns(); j++ ) {
            IManifestVariable mv = result.getColumnHeaderObjects().get(j);
            if ( ! selectedIndicators.contains(mv) ) continue;
            // calculate the mean
            double columnSum = 0;
            double columnCnt = 0;
            for ( int i = 0; i < result.rows(); i++ ) {
                // A row is skipped when the counter is at zero, and then the counter restarts at
                // d-1. Starting with kase=1 and d=3, the first column skips rows 1, 4, 7 and so
                // on.
                if ( k > 0 ) {
                    columnSum += result.get(i, j);
                    columnCnt = columnCnt + 1;
                    k = k - 1;
                } else {
                    k = this._omissionDistance - 1;
                }
            }
            // If no row was counted, for example with a single data row, columnCnt is 0 and the mean is NaN.
            double columnMean = columnSum / columnCnt;
            // replace elements with mean
            for ( int i = 0; i < result.rows(); i++ ) {
                if ( m > 0 ) {
                    m = m - 1;
                } else {
                    // The omitted value is replaced by the mean of the kept rows, so the
                    // re-estimation never sees it.
                    result.set( i, j, columnMean );
                    m = this._omissionDistance - 1;
                }
            }
        }
        return result;
    }

    /*
     * Blindfold case # kase
     */
    private void calculateCase( int kase, Set<IManifestVariable> selectedIndicators ) throws PathModelAlgorithmException {
        // Create new MV-Matrix
        Matrix<String, IManifestVariable> mvScores = createNewMvScoreMatrix( kase, selectedIndicators );

        // The inner and outer model stay the same; only the indicator data differ.
        IPathModelSpecification in = new PathModelSpecification( _algorithmData.getInnerModel(), _algorithmData.getOuterModel(), mvScores );
        // Each case uses one work unit of the parent monitor. The same settings map is passed on
        // to ChinAlgorithm.
        ChinAlgorithmOutput out = (ChinAlgorithmOutput) _plsAlgorithm.solve( in, this._settings, new SubProgressMonitor( this._progressMonitor, 1 ) );
        calculateSSOAndSSE( kase, out, selectedIndicators );
    }

    /*
     * Compute SSO and SSE from the Chin output
     */
    private void calculateSSOAndSSE( int kase, ChinAlgorithmOutput algorithmOutput, Set<IManifestVariable> selectedIndicators )
        throws PathModelAlgorithmException
    {
        // Omitted values are compared on the standardized scale of the original, unimputed data,
        // not on the mean-replaced matrix.
        Matrix<String, IManifestVariable> mvScoresOriginal = _algorithmData.getMvScores().standardizeP( true, true, false );
        Matrix<IManifestVariable, ILatentVariable> ol = algorithmOutput.getOuterLoadings();
        Matrix<String, ILatentVariable> lvScoresForCommunality = algorithmOutput.getLVScores();
        Matrix<String, ILatentVariable> lvScoresForRedundancy = createLvScoresForRedundancy(algorithmOutput);
        List<String> rh = new ArrayList<String>();
        rh.add(Messages.getString("SSO"));
        // A one-row result per case, with one column per MV in the column order of the original
        // scores.
        Matrix<String, IManifestVariable> SSO = new Matrix(rh, mvScoresOriginal.getColumnHeaderObjects());
        rh = new ArrayList<String>();
        rh.add(Messages.getString("SSE"));
        Matrix<String, IManifestVariable> SSE_for_communality = new Matrix(rh, mvScoresOriginal.getColumnHeaderObjects());
        rh = new ArrayList<String>();
        rh.add(Messages.getString("SSE"));
        Matrix<String, IManifestVariable> SSE_for_redundancy = new Matrix(rh, mvScoresOriginal.getColumnHeaderObjects());        

        // Starts the same countdown at kase as createNewMvScoreMatrix, over the same selected
        // columns, so only the omitted cells add to the sums. Other columns keep SSO and SSE 0.
        double k = kase;
        // TODO Parallelize
        for ( int j = 0; j < mvScoresOriginal.columns(); j++ ) { // for all MVs
            if ( ! selectedIndicators.contains(mvScoresOriginal.getColumnHeaderObjects().get(j)) ) continue;
            double sso = 0;
            double sse_for_communality = 0, sse_for_redundancy = 0;
            for ( int i = 0; i < mvScoresOriginal.rows(); i++ ) { // for all omitted cases
                if ( k > 0 ) {
                    k = k - 1;
                } else {
                    double original = mvScoresOriginal.get( i, j );
                    IManifestVariable mv = mvScoresOriginal.getColumnHeaderObjects().get( j );
                    // This is null if the MV belongs to no construct. With assertions off and
                    // several constructs, the last one found is used.
                    ILatentVariable lv = findConnectedLv( mv );
                    // calculate SSO. Bacause of standardization this is just pow( ... , 2.0)
                    sso += Math.pow( original, 2.0 );
                    // calculate SSE for communality
                    double reEstimated = lvScoresForCommunality.get( i, lvScoresForCommunality.getColumnIndex(lv) ) * ol.getByHeaders( mv, lv );
                    // Example: original 1.2, LV score 0.8 and loading 0.9 give an estimate of 0.72
                    // and a squared error of 0.2304.
                    sse_for_communality += Math.pow( (original - reEstimated), 2.0 );
                    // calculate SSE for redundancy
                    reEstimated = lvScoresForRedundancy.get( i, lvScoresForCommunality.getColumnIndex(lv) ) * ol.getByHeaders( mv, lv );
                    sse_for_redundancy += Math.pow( (original - reEstimated), 2.0 );
                    // The countdown restarts so the next omitted row lies d rows later.
                    k = this._omissionDistance - 1;
                }
            }
            SSO.set( 0, j, sso );
            SSE_for_communality.set( 0, j, sse_for_communality );
            SSE_for_redundancy.set( 0, j, sse_for_redundancy );
        }
        // Appended in case order, so the list index equals the omission offset.
        this._SSO.add( SSO );
        this._SSE_for_communality.add( SSE_for_communality );
        this._SSE_for_redundancy.add( SSE_for_redundancy );
    }

    /*
     * Find the latent variable which is connected to the given manifest variable.
     * If more than one lv is connected, an assertion fails.
     */
    private ILatentVariable findConnectedLv( IManifestVariable mv ) {
        ILatentVariable result = null;
        IncidenceMatrix<IManifestVariable, ILatentVariable> inc = _algorithmData.getOuterModel();
        for ( ILatentVariable lv : inc.getColumnHeaderObjects() ) {
            if ( inc.areIncident( mv, lv ) ) {
                // Each MV must load on at most one construct.
                assert result == null : Messages.getString( "MvUsedMultipleTimes" ) + " (" + result + ", " + lv + ")";
                result = lv;
            }
        }
        return result;
    }

    /*
     * Find manifest variables which are connected to the given latent variable.
     */
    private Set<IManifestVariable> findIndicators( ILatentVariable lv ) {
        Set<IManifestVariable> result = new HashSet<IManifestVariable>();
        IncidenceMatrix<IManifestVariable, ILatentVariable> inc = _algorithmData.getOuterModel();
        for ( IManifestVariable mv : inc.getRowHeaderObjects() ) {
            if ( inc.areIncident( mv, lv ) )
                result.add(mv);
        }
        return result;
    }

    /*
     * Create latent scores for redundancy: if lv has precedents in the inner model
     * (in the endogenous case), combine the latent scores of the precedents and the
     * inner model path coefficients as follows:
     * y_lv = beta_1*y_1 + ... + beta_n*y_n
     *
     * (If lv is exogenous, it simply gets the latent scores that were computed
     * by ChinAlgorithm.)
     */
    private Matrix<String, ILatentVariable> createLvScoresForRedundancy(ChinAlgorithmOutput algorithmOutput) {
            Matrix<String, ILatentVariable> rawScores = algorithmOutput.getLVScores();
            Matrix<ILatentVariable, ILatentVariable> iw = algorithmOutput.getInnerWeights();
            AdjacencyMatrix<ILatentVariable> adj = _algorithmData.getInnerModel();
            // Uses the same row and column headers as the raw LV scores, so indices can be shared
            // between both.
            Matrix<String, ILatentVariable> result = new Matrix(rawScores.getRowHeaderObjects(), rawScores.getColumnHeaderObjects());

            // Constructs that are not rows of the inner model are not filled by this loop.
            for ( ILatentVariable lv : adj.getRowHeaderObjects() ) {
                List<ILatentVariable> precedents = adj.getPrecedent(lv);
                if ( precedents.isEmpty() ) {
                    // If lv is exogenous (has no precedents in the inner model),
                    // simply set us the LV score of the original computation
                    result.applyColumnValues(lv, rawScores.getColumnAt(lv));
                } else {
                    // If lv is endogenous, combine the latent scores of the precedents and
                    // the inner model path coefficients
                    for ( int i = 0; i < rawScores.rows(); i++ ) {
                        double v = 0;
                        for ( ILatentVariable precedent : precedents) {
                            // The weight is read at (precedent, lv). Example: beta 0.5 on a score
                            // of 2 plus beta 0.3 on a score of -1 gives 0.7.
                            v += rawScores.get(i, rawScores.getColumnIndex(precedent))
                                    * iw.getByHeaders(precedent, lv);
                        }
                        result.set(i, result.getColumnIndex(lv), v);
                    }
                }
            }
            return result;
    }

}
