package de.solrirel.pls.algorithm;

import de.solrirel.core.common.math.MultipleRegression;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.common.matrix.MatrixException;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelAlgorithm;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.pathmodelalgorithms.MissingValueSettingsEnum;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmException;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.missingvalues.MissingValueAlgorithmDescriptor;
import de.solrirel.pls.Messages;
import de.solrirel.pls.PlsSettingsEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Iterative PLS path-model estimation. It starts from constant outer weights, then repeats four
 * steps: outside approximation, inner weighting, inside approximation and outer weight update. It
 * stops when the largest outer weight change reaches the stop criterion or the iteration cap is
 * hit.
 */
public final class ChinAlgorithm implements IPathModelAlgorithm<ChinAlgorithmOutput> {

	/**
	 * The given PathModel alogrithm specification.
	 */
	private IPathModelSpecification _algorithmData;

	/**
	 * The progress monitor.
	 */
	private IProgressMonitor _progressMonitor;

	/**
	 * The maximum number of iterations.
	 */
	private int _maxIterations;

	/**
	 * The minimum accuracy.
	 */
	private double _stopCriterionAccuracy;

	/**
	 * The initial outer weights. Will not be change
	 * during algorithm execution!
	 */
	private double _initialWeights;

	/**
	 * The weighting scheme to use.
	 */
	private WeightingSchemesEnum _weightingScheme;

	/**
	 * The data metric.
	 */
	private DataMetricEnum _dataMetric;
	
	/**
	 * The passed settings.
	 */
	private HashMap _settings;
	
	/**
	 * When true, cells equal to _missingValue are skipped or replaced by means instead of being
	 * used as data.
	 */
	boolean _treatMissingValuesLohmoellerStyle;

	/**
	 * The missing value indicator; in Lohmoeller mode the data file's missing value from the
	 * settings.
	 */
	double _missingValue = -12;
	
	/**
	 * _incidentMvIndices[lvIndex] gives the indices of all incident MVs of a specified LV. 
	 */
	private int[][] _incidentMvIndices;
		
	private Matrix<IManifestVariable, ILatentVariable> _oaw;
	private Matrix<ILatentVariable, ILatentVariable> _iaw;
	private List<Matrix<String, ILatentVariable>> _oas;
	private List<Matrix<String, ILatentVariable>> _ias;
	/**
	 * One S x Z score matrix per LV, holding the columns of its incident MVs.
	 */
	private List<Matrix<String, IManifestVariable>> _mvScoreMatrices;
	/**
	 * Snapshots of _oaw. Index 0 holds the initial weights, and each later entry holds the weights
	 * after one iteration.
	 */
	private List<Matrix<IManifestVariable, ILatentVariable>> _oawStats;
	private List<Matrix<ILatentVariable, ILatentVariable>> _iawStats;
	
	private int _lvCount;
	private int _mvCount;
	private int _caseCount;
	private int _iterationCounter;
	private boolean _initialized;
	private boolean _solved;
	Matrix<String, IManifestVariable> _mvScores;

	/**
	 * Constructor
	 */
	public ChinAlgorithm(){
		// var initialization
		_initialized = false;
		_solved = false;
	}
	
	/**
	 * Solves the given PathModel.
	 * 
	 * @param algorithmData the algorithm specification.
	 * @param settings the algorithm settings to use.
	 * @param progressMonitor the progress monitor.
	 * @return returns the algorithm output.
	 * @throws PathModelAlgorithmException some error occured during algorithm execution. 
	 */
	public ChinAlgorithmOutput solve(IPathModelSpecification algorithmData, HashMap settings, IProgressMonitor progressMonitor) throws PathModelAlgorithmException{
		assert algorithmData != null : "algorithmData!=null";
		assert progressMonitor != null : "progressMonitor!=null";
		assert settings != null : "settings!=null";
		_algorithmData = algorithmData;
		_progressMonitor = progressMonitor;
		_settings = settings;

		readSettings();
		
		if (!_progressMonitor.isCanceled()) {
			initialize();
		}
			
		if (!_progressMonitor.isCanceled()) {
			calculate();
		}
					
		// Returns null if the monitor is canceled at any stage, so callers must handle a null
		// result.
		ChinAlgorithmOutput out = null;
		if (!_progressMonitor.isCanceled()) {
			out = assembleOutput();
		}
		return out;
	}
	
	/**
	 * Gets the type of the output.
	 * 
	 * @return the type of the algorithm result.
	 */
	public Class getOutputType() {
		return ChinAlgorithmOutput.class;
	}

	/**
	 * Reads the passed settings.
	 * 
	 * @throws PathModelAlgorithmException if some necessary settings are undefined.
	 */
	private void readSettings() throws PathModelAlgorithmException {
		// check all relevant settings
		for (PlsSettingsEnum e : PlsSettingsEnum.values()) {
			assert _settings.containsKey(e.name()) : "settings.containsKey(" + e.name() +")";
			assert _settings.get(e.name()) != null : "settings.get(" + e.name() +")!=null";
		}
				
		// read maximum number of iterations
		this._maxIterations = (Integer) _settings.get(PlsSettingsEnum.PLS_MAX_ITERATIONS.name());
		// At least 2 iterations are required.
		if (this._maxIterations <= 1) {
			this.cancelWithException(Messages.getString("ChinAlgorithm.INVALID_MAX_ITERATIONS"));
		}
		
		// read and check abort criterion
		this._stopCriterionAccuracy = (Double) _settings.get(PlsSettingsEnum.PLS_ABORT_CRITERION.name());
		// The stop criterion must lie strictly between 0 and 1.
		if (this._stopCriterionAccuracy >= 1 || this._stopCriterionAccuracy <= 0) {
			this.cancelWithException(Messages.getString("ChinAlgorithm.INVALID_STOP_CRITERION"));
		}
		
		// read initial weights
		this._initialWeights = (Double) _settings.get(PlsSettingsEnum.PLS_INITIAL_WEIGHTS.name());
		// Zero initial weights would make every block's weight vector zero, which getOAW rejects.
		if (_initialWeights == 0) {
			this.cancelWithException(Messages.getString("ChinAlgorithm.INVALID_INITIAL_OUTER_WEIGHTS"));
		}

		// read weighting scheme
		this._weightingScheme = (WeightingSchemesEnum) _settings.get(PlsSettingsEnum.PLS_WEIGHTING_SCHEME.name());
		if (_weightingScheme == null) {
			this.cancelWithException(Messages.getString("ChinAlgorithm.INVALID_WEIGHTING_SCHEME"));
		}
		
		// read data metric
		this._dataMetric = (DataMetricEnum) _settings.get(PlsSettingsEnum.PLS_DATA_METRIC.name());
		if (_dataMetric == null) {
			this.cancelWithException(Messages.getString("ChinAlgorithm.INVALID_DATA_METRIC"));
		}
		
		// find out how to treat missing values
		MissingValueAlgorithmDescriptor mvAlgorithm =  (MissingValueAlgorithmDescriptor) _settings.get(MissingValueSettingsEnum.MV_ALGORITHM.name());
		// Only this exact algorithm ID enables missing-value handling. Any other ID treats every
		// cell, including the indicator value, as an ordinary number.
		if (mvAlgorithm.getID().equals("de.solrirel.algorithms.pls.algorithm.LohmoellerStyleMissingValueAlgorithm")) {
			this._treatMissingValuesLohmoellerStyle = true;
			this._missingValue = (Double) _settings.get(MissingValueSettingsEnum.MV_VALUE.name());
		} else {
			this._treatMissingValuesLohmoellerStyle = false;
		}
	}
	
	/**
	 * Initializes all working variables. After successfull call of this method all variables are checked as defined and initialized.
	 * 
	 * @throws PathModelAlgorithmException some error occured during initialization.
	 */
	private void initialize() throws PathModelAlgorithmException {
		assert _algorithmData.getInnerModel() != null : "_algorithmData.getInnerModel()!=null";
		assert _algorithmData.getOuterModel() != null : "_algorithmData.getOuterModel()!=null";

		// LVs are the inner model's columns. MVs are the outer model's rows, and its columns are
		// the LVs.
		_lvCount = _algorithmData.getInnerModel().columns();
		_mvCount = _algorithmData.getOuterModel().rows();
		// determine number of cases
		_caseCount = _algorithmData.getMvScores().rows();

		if (_lvCount <= 0) {
			cancelWithException(Messages.getString("ChinAlgorithm.TOO_FEW_LATENT_VARIABLES"));
		}
		if (_mvCount <= 0) {
			cancelWithException(Messages.getString("ChinAlgorithm.TOO_FEW_MANIFEST_VARIABLES"));
		}
		// At least 3 cases are required.
		if (_caseCount <= 2) {
			cancelWithException(Messages.getString("ChinAlgorithm.TOO_FEW_CASES"));
		}

		// initializeMvScores must run first, because the block score matrices are sliced from the
		// possibly standardized _mvScores.
		initializeMvScores();
		initializeIncidentMvIndices();
		initializeIncidentMvScoreMatrices();
		initializeWorkingVariables();

		_initialized = true;

		// some assertions
		assert _initialized : "_initialized";
		assert _iterationCounter == 0 : "_iterationCounter==0";
		assert _ias != null : "_ias!=null";
		assert _iaw != null : "_iaw!=null";
		assert _oas != null : "_oas!=null";
		assert _oaw != null : "_oaw!=null";
		assert _incidentMvIndices != null : "_incidentMvIndices!=null";
		assert _mvScoreMatrices != null : "_mvScoreMatrices!=null";
		assert _ias.size() == _lvCount : "_ias.length==_lvCount";
		assert _iaw.isSymmetric() : "_iaw.isSymmetric()";
		assert _iaw.isSquare() : "_iaw.isSquare()";
		assert _iaw.rows() == _lvCount : "_iaw.rows()==_lvCount";
		assert _oas.size() == _lvCount : "_oas.length==_lvCount";
		assert _oaw.rows() == _mvCount : "_oaw.rows() == _mvCount";
		assert _oaw.columns() == _lvCount : "_oaw.columns()==_lvCount";
		assert _incidentMvIndices.length == _lvCount : "_incidentMvIndices.length==_lvCount";
		assert _incidentMvIndices[0] != null : "_incidentMvIndices[0]!=null";
		assert _mvScoreMatrices.size() == _lvCount : "_mvScoreMatrices.length==_lvCount";
		assert _mvScoreMatrices.get(0).rows() == _caseCount : "_mvScoreMatrices[0].rows()==_caseCount";
		assert _mvScoreMatrices.get(0).columns() == _incidentMvIndices[0].length : "_mvScoreMatrices[0].columns()==_incidentMvIndices[0].length";
	}

	/**
	 * Initializes all variable parts of the algorithm. This method basically is called during initialization steps (see {@link #initialize()})
	 */
	private void initializeWorkingVariables() {
		_iaw = new Matrix(_algorithmData.getInnerModel().getColumnHeaderObjects(), _algorithmData.getInnerModel().getColumnHeaderObjects());
		
		_ias = new ArrayList<Matrix<String, ILatentVariable>> ();
		fillList(_ias, _lvCount);
		
		// Zero-filled: setOAW only writes incident cells, so all other cells stay 0 throughout the
		// run.
		_oaw = new Matrix(_mvCount, _lvCount, 0.0);
		_oaw.setRowHeaderObjects(_algorithmData.getOuterModel().getRowHeaderObjects());
		_oaw.setColumnHeaderObjects(_algorithmData.getOuterModel().getColumnHeaderObjects());

		_oas  = new ArrayList<Matrix<String, ILatentVariable>>();
		fillList(_oas, _lvCount);
		
		_oawStats = new ArrayList<Matrix<IManifestVariable, ILatentVariable>>();
		_iawStats = new ArrayList<Matrix<ILatentVariable, ILatentVariable>>();

		_iterationCounter = 0;
	}
	
	/**
	 * Initializes the MV score matrix. Depending on the data metric, this operation standardizes the raw score
	 * matrix of the PathModel specification. If no standardization should be applied we use directly the
	 * MV score matrix from the PathModel specification.
	 */
	private void initializeMvScores() {
		assert _algorithmData.getMvScores() != null : "_algorithmData.getMvScores()!=null";

		_mvScores = _algorithmData.getMvScores();

		// DATA_METRIC_1 standardizes every MV column. Every other metric keeps the raw scores. In
		// Lohmoeller mode, cells equal to _missingValue are excluded from the standardization.
		if (this._dataMetric == DataMetricEnum.DATA_METRIC_1) {
			// use metric 1: standardize all MV scores using the common standard deviation
			if (_treatMissingValuesLohmoellerStyle) {
				_mvScores = _mvScores.standardizeP(true, true, false, this._missingValue);
			} else {
				_mvScores = _mvScores.standardizeP(true, true, false);
			}
		} else {
			// use dataMetric 4: Do not perform any transformation!
		}
	}
	
	/**
	 * Initializes the incident MV indices. On return each element of _incidentMvIndices contains an int-array
	 * with all MV indices incidents to the specified LV index.
	 */
	private void initializeIncidentMvIndices() {
		// initialize {@link #_incidentMvIndices}
		_incidentMvIndices = new int[_lvCount][];
		// Indices are pushed in ascending MV order and popped from the back, so tmp ends up
		// ascending too. The block score matrix appends columns in the same ascending order, so
		// column k of a block always corresponds to _incidentMvIndices[lvIndex][k]. getOAW, setOAW
		// and the weight loops depend on this match.
		for (int i = 0; i < _lvCount; i++) { 
			// get all incident  MV indices
			Stack<Integer> indicesStack = new Stack<Integer>(); 
			for (int j = 0; j < _mvCount; j++) {
				if (_algorithmData.getOuterModel().areIncident(j, i)) {
					indicesStack.push(j);
				}
			}
			// copy all indices from stack to indices array
			int n = indicesStack.size();
			int[] tmp = new int[n];
			while (!indicesStack.empty()) {
				tmp[--n] = indicesStack.pop().intValue();
			}
			_incidentMvIndices[i] = tmp;
		}		
	}
	
	/**
	 * Initializes a SxZ matrix for each LV, where S is the number of cases and Z is the number of
	 * MVs incident to the corresponding LV. These matrices are a sub-matrix of the overall MV score matrix
	 * with all columns that do not belong to at least one MV that is adjacent to the corresponding LV excluded.
	 */
	private void initializeIncidentMvScoreMatrices() {
		// initialize {@link #_mvScoreMatrices}
		_mvScoreMatrices = new ArrayList<Matrix<String, IManifestVariable>>(_lvCount);
		// An LV with no incident MV leaves a null entry here.
		for (int i = 0; i < _lvCount; i++) {
			Matrix<String, IManifestVariable> tmp = null;
			for (int j = 0; j < _mvCount; j++) {
				if (_algorithmData.getOuterModel().areIncident(j, i)) {
					Matrix<String, IManifestVariable> scoresOfMV = _mvScores.submatrix(0, _caseCount-1, j, j);
					if (tmp == null) {
						tmp = scoresOfMV;
					} else {
						tmp = tmp.appendColumn(scoresOfMV);
					}
				}
			}
			_mvScoreMatrices.add(tmp);
		}	
	}
	
	/**
	 * Sets the progressMonitor to canceled and throws an exception.
	 */
	private void cancelWithException(String message) throws PathModelAlgorithmException{
		// The monitor is marked canceled before throwing, so the cancel checks in solve and the
		// iteration loop also see the abort.
		_progressMonitor.setCanceled(true);
		throw new PathModelAlgorithmException(message);
	}
	
	/**
	 * Fill an array list with n null elements.
	 * 
	 * @param n number of elements the list has after call
	 */
	@SuppressWarnings("unchecked")
	private void fillList(@SuppressWarnings("rawtypes") List list, int n) {
		// ArrayList.set only works on existing positions, so the n null slots let setOAS and
		// setIAS write any LV index.
		for (int i = 0; i < n; i++) {
			list.add(null);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void calculate() throws PathModelAlgorithmException {
		assert _initialized : "_initialized";
		
		// initialize trace matrices
		setInitialOAW(_initialWeights);
		updateStatistics();
		
		// iterate as long as max iteration is not reached and accuracy not underreached
		boolean iterate = true; 
		_progressMonitor.beginTask(Messages.getString("ChinAlgorithm.CALCULATING"), IProgressMonitor.UNKNOWN);
		// Each step runs for every LV before the next step starts. The next step reads the results
		// of all LVs from the previous one, for example inside scores of LV i read the outside
		// scores of all its neighbours. Interleaving the steps per LV would mix values from two
		// iterations.
		while (iterate && !_progressMonitor.isCanceled()) {
			// The counter is reported before it is incremented, so the first iteration is shown as
			// 0.
			_progressMonitor.subTask(Messages.getString("ChinAlgorithm.CALCULATING_ITERATION", new Object[]{_iterationCounter}));
			_iterationCounter++;

			// step1: calculate outside approximated scores
			for (int i = 0; i < _lvCount; i++) {		
				setOAS(i, calculateOutsideApproximationScores(i));
			}

			// step2: calculate inside approximation weights
			for (int i = 0; i < _lvCount; i++) {
				for (int j = 0; j < _lvCount; j++) {
					setIAW(i, j, calculateInsideApproximationWeights(i, j));
				}
			}
			
			// step3: calculate inside approximation scores
			for (int i = 0; i < _lvCount; i++) {
				setIAS(i, calculateInsideApproximationScores(i));
			}
			
			// step4: calculate outside approximation weights
			for (int i = 0; i < _lvCount; i++) {
				setOAW(i, calculateOutsideApproximationWeights(i));
			}
			
			// update statistics
			updateStatistics();
			
			// check abort criteria
			double maxAbsoluteChange = getMaxAbsoluteChangeInOAW();
			// The loop stops once no outer weight moved by more than the accuracy, or once the
			// iteration cap is reached. For example, with accuracy 1e-5 a largest change of 3e-6
			// stops it, and a cap of 300 allows at most 300 iterations.
			iterate = maxAbsoluteChange > _stopCriterionAccuracy && _iterationCounter < _maxIterations;
			_progressMonitor.worked(1);
		}
		
		// _solved is set only when the loop was not canceled. assembleOutput and the final
		// calculations assert it.
		if (!_progressMonitor.isCanceled()) {
			_solved = true;
		}
		
	}

	/**
	 * Assembles the output of the algorithm and returns it.
	 * 
	 * @return the algorithm output.
	 */
	private ChinAlgorithmOutput assembleOutput() throws PathModelAlgorithmException {
		assert _solved : "_solved";
		
		Matrix<ILatentVariable, ILatentVariable> innerWeights = calculateFinalInnerWeights();
		Matrix<IManifestVariable, ILatentVariable> outerLoadings  = calculateFinalOuterLoadings();
		Matrix<String, ILatentVariable> lvScores = calculateFinalLvScores();
		Matrix<IManifestVariable, ILatentVariable> outerWeights = _oaw.clone();
		ChinAlgorithmOutput result = new ChinAlgorithmOutput(this._settings, lvScores, _mvScores, innerWeights, outerWeights, outerLoadings, _oawStats);
		return result;
	}
	
	/**
	 * Returns true if the block (i.e. in this case all MVs incident to the specified LV) of the specified LV
	 * is a mode B block.
	 * 
	 * @param lvIndex 
	 * @return true if the block is a mode B block. Otherwise this method returns false.
	 */
	private boolean blockIsModeB(int lvIndex) {
		assert _initialized : "_initialized";
		assert lvIndex >= 0 && lvIndex < _lvCount : "lvIndex >= 0 && lvIndex < _lvCount";
		assert _incidentMvIndices[lvIndex].length > 0 : "_incidentMvIndices[lvIndex].length>0";
		
		// to determine, whether this is a mode A or B block, it suffices to determin whether an arbitrary element
		// of this block is a mode B block or not. Because a block is always either mode A or mode B.
		int firstMVIndex = _incidentMvIndices[lvIndex][0];
		// The block mode is read from the direction of the first MV's arc: an arc from MV to LV
		// means mode B. This relies on all MVs of a block sharing one direction.
		return _algorithmData.getOuterModel().areIncidentFromTo(firstMVIndex, lvIndex);
	}
	
	/**
	 * Block scores times the current outer weights, standardized. In Lohmoeller mode, missing
	 * cells are mean-replaced during the product and ignored during standardization.
	 */
	private Matrix<String, ILatentVariable> calculateOutsideApproximationScores(int lvIndex) throws PathModelAlgorithmException {
		assert _initialized : "_initialized";
		assert lvIndex >= 0 && lvIndex < _lvCount : "lvIndex >= 0 && lvIndex < _lvCount";
				
		Matrix<String, ILatentVariable> result;
		if (_treatMissingValuesLohmoellerStyle) {
			result = multiplyMatricesWithMissingValues(getMvScoreMatrix(lvIndex), getOAW(lvIndex), _missingValue);
			result = result.standardizeP(true, true, false, _missingValue);
		}
		else {
			result = getMvScoreMatrix(lvIndex).multiplyNotTypeSafe(getOAW(lvIndex));
			result = result.standardizeP(true, true, false);
		}		
		return result;
	}
	
	/**
	 * Multiplies A by B, treating cells equal to missingValue specially. A row whose every cell is
	 * missing gives missingValue in every output column. Otherwise each missing cell is replaced
	 * by A.arithmeticMean for column iB before it is multiplied. Example: row [2, missing] with a
	 * column-2 mean of 4 and weights [0.5, 0.5] gives 2*0.5 + 4*0.5 = 3. A.columns() must equal
	 * B.rows().
	 */
	private static Matrix multiplyMatricesWithMissingValues(Matrix A, Matrix B, double missingValue){
		double vA, vB, vResult;
		double value;
		
		Matrix X = new Matrix(A.getRowHeaderObjects(), B.getColumnHeaderObjects());
		// fill X values
		for (int i = 0; i < A.rows(); i++) {
			
			// decide if case contains only missing values
			boolean containsOnlyMv = true;
			// If A has no columns, containsOnlyMv stays true and the row becomes missingValue.
			for (int j = 0; j < A.columns(); j++) {
				value = A.get(i, j);
				containsOnlyMv &= value == missingValue;
			}
			
			for (int jB = 0; jB < B.columns(); jB++) {

				// calculate value of following summation
				vResult = 0;
				if (!containsOnlyMv) {
					for (int iB = 0; iB < B.rows(); iB++) {
						vA = A.get(i, iB);
						if (vA == missingValue) {
							vA = A.arithmeticMean(iB, missingValue);
						}
						vB = B.get(iB, jB);
						vResult += vA * vB;
					}
				}
				else {
					vResult = missingValue;
				}
				
				// store calculated value
				X.set(i, jB, vResult);
			}
		}
		return X;
	}
	
	/**
	 * Reads each value of MatrixA and of the corresponding MatrixB. The returned matrix X carries the
	 * header objects of A; each value is the sum of the present cells, and a cell missing in both stays missing.
	 * 
	 * @param A 
	 * @param B
	 * @param missingValue 
	 * @return returns a matrix X with the header objects of A.
	 */
	private static Matrix sumUpMatricesWithMissingValues(Matrix A, Matrix B, double missingValue) {

		assert A != null : "A!=null";
		assert B != null : "B!=null";

		assert A.rows() == B.rows() : "A.rows()==B.rows()";
		assert A.columns() == B.columns() : "A.columns()==B.columns()";
				
		Matrix X = new Matrix(A.getRowHeaderObjects(),A.getColumnHeaderObjects());
		double vA, vB;
		for (int i = 0; i < A.rows(); i++) {
			for (int j = 0; j < A.columns(); j++) {
				vA = A.get(i, j).doubleValue();
				vB = B.get(i, j).doubleValue();
				X.set(i, j, vA == missingValue ? vB : (vB == missingValue ? vA : vA + vB));
			}
		}
		return X;
	}
	
	/**
	 * Returns 0 for non-adjacent pairs. For adjacent pairs: CENTROID gives the sign of the
	 * correlation, FACTOR gives the correlation, PATH gives the correlation toward a successor or
	 * a regression coefficient toward a predecessor. Any other scheme falls back to the
	 * correlation.
	 */
	private double calculateInsideApproximationWeights(int lvIndex1, int lvIndex2) throws PathModelAlgorithmException {
		assert _initialized : "_initialized";
		assert lvIndex1 >= 0 && lvIndex1 < _lvCount : "lvIndex1 >= 0 && lvIndex1 < _lvCount";
		assert lvIndex2 >= 0 && lvIndex2 < _lvCount : "lvIndex2 >= 0 && lvIndex2 < _lvCount";
		
		double result = 0.0;
		if (_algorithmData.getInnerModel().areAdjacent(lvIndex1, lvIndex2)) {
			Matrix oas1 = getOAS(lvIndex1);
			Matrix oas2 = getOAS(lvIndex2);

			// use pearson correlation
			double correlation;
			if (_treatMissingValuesLohmoellerStyle) {
				// Only cases where both scores are present are used, and they are standardized
				// again before correlating.
				Matrix pairs = getPairwiseAvailableData(oas1, oas2, _missingValue).standardizeP(true, true, false);
				correlation = pairs.getColumnAt(0).correlation(pairs.getColumnAt(1));
			} else {
				correlation = oas1.correlation(oas2);
			}
			if (_weightingScheme == WeightingSchemesEnum.CENTROID) {
				// A correlation of exactly 0 maps to +1, not to 0.
				result = correlation >= 0 ? 1 : -1;
			} else if (_weightingScheme == WeightingSchemesEnum.FACTOR) {
				result = correlation;
			} else if (_weightingScheme == WeightingSchemesEnum.PATH) {
				// If lvIndex1 points to lvIndex2, the weight is the plain correlation. If lvIndex2
				// points to lvIndex1, it is lvIndex2's coefficient in the regression of lvIndex1
				// on all of lvIndex1's predecessors.
				if (_algorithmData.getInnerModel().areAdjacentFromTo(lvIndex1, lvIndex2)) {
					// use pearson correlation
					result = correlation;
				} else if (_algorithmData.getInnerModel().areAdjacentFromTo(lvIndex2, lvIndex1)){
					// get all predecessor LV of LV1
					int[] predecessorIndices = _algorithmData.getInnerModel().getPrecedentIndices(lvIndex1);

					// build up a matrix with all predecessor LV as columns
					int k = 0;
					Matrix<String, ILatentVariable> endogenLvOas = null;
					for (int i = 0; i < predecessorIndices.length; i++) {
						int index = predecessorIndices[i];
						// k is the position of lvIndex2 among the predecessors. Columns are
						// appended in predecessor order, so row k of the regression result is the
						// coefficient that belongs to lvIndex2.
						if (index == lvIndex2) {
							k = i;
						}
						if (endogenLvOas == null) {
							endogenLvOas = getOAS(index);
						} else {
							endogenLvOas = endogenLvOas.appendColumn(getOAS(index));
						}
					}
					
					// result of current inside approximation weight is the regession weight coefficient of lv1 
					// with all its predecessor as predictor variables
					MultipleRegression mr;
					try {
						Matrix mrResults;
						if (_treatMissingValuesLohmoellerStyle) {
							mrResults = multipleRegressionPendant(endogenLvOas, oas1, _missingValue);
						}
						else {
							mr = new MultipleRegression(oas1, endogenLvOas);
							mrResults = mr.solve();
						}
						result = ((Double) mrResults.get(k, 0)).doubleValue();
					} catch (MatrixException me) {
						throw new PathModelAlgorithmException(Messages.getString("ChinAlgorithm.SINGULAR_MATRIX_INSIDE_APPROX_WEIGHTS"), me);
					}
				}
			} else {
				result = correlation; 
			}
		}			
		return result;
	}
	
	/**
	 * Sums IAW times OAS over all adjacent LVs, then scales the result to a population standard
	 * deviation of 1. For an LV with no adjacent LV, result stays null and the standard deviation
	 * call below dereferences it.
	 */
	private Matrix<String, ILatentVariable> calculateInsideApproximationScores(int lvIndex) {
		assert _initialized : "_initialized";
		assert lvIndex >= 0 && lvIndex < _lvCount : "lvIndex >= 0 && lvIndex < _lvCount";
		
		Matrix<String, ILatentVariable> result = null;
		for (int i = 0; i < _lvCount; i++) { 
			if (_algorithmData.getInnerModel().areAdjacent(i, lvIndex)) {
				double iaw = getIAW(lvIndex, i);
				Matrix<String, ILatentVariable> scores = getOAS(i).clone();
				Matrix<String, ILatentVariable> tmp = scores.multiply(iaw, _missingValue);
				if (result == null) {
					result = tmp;
				} else if (_treatMissingValuesLohmoellerStyle) {
					result = sumUpMatricesWithMissingValues(result, tmp, _missingValue);
				} else {
					result = result.addition(tmp);
				}
			}			
		}
		
		double stdevP; 
		if (_treatMissingValuesLohmoellerStyle) {
			stdevP = result.standardDeviationP(0, _missingValue);
		} else {
			stdevP = result.standardDeviationP(0);
		}
		return _treatMissingValuesLohmoellerStyle ? result.multiply(1/stdevP, _missingValue) : result.multiply(1/stdevP);
	}
	
	/**
	 * Mode A: each weight is the population covariance of an MV column with the inside scores.
	 * Mode B: the weights are the regression of the inside scores on all block MVs. In both cases
	 * the weights are then scaled so the block composite has a population standard deviation of 1.
	 * Example: weights [2, 2] whose composite has stdev 4 become [0.5, 0.5].
	 */
	private Matrix calculateOutsideApproximationWeights(int lvIndex) throws PathModelAlgorithmException {
		assert _initialized : "_initialized";
		assert lvIndex >= 0 && lvIndex < _lvCount : "lvIndex >= 0 && lvIndex < _lvCount";
		
		Matrix weights;
		boolean isModeB = blockIsModeB(lvIndex);
		// extract manifest variable matrix
		Matrix<String, IManifestVariable> mvColumns = getMvScoreMatrix(lvIndex);
		// extract latent variable score column
		Matrix<String, ILatentVariable> lvScoreColumn = getIAS(lvIndex);

		if (!isModeB) {
			weights = new Matrix(mvColumns.columns(), 1);
			
			for (int k = 0; k < mvColumns.columns(); k++) {
				// Column k of the block belongs to MV _incidentMvIndices[lvIndex][k].
				Matrix mvColumn = mvColumns.submatrix(0, this._caseCount-1, k, k);
				double covar;
				if (_treatMissingValuesLohmoellerStyle) {
					// Pairwise deletion: cases missing either the MV value or the LV score are
					// dropped before the covariance.
					Matrix pairs = getPairwiseAvailableData(mvColumn, lvScoreColumn, _missingValue).standardizeP(true, true, false);
					covar = pairs.getColumnAt(0).covarianceP(pairs.getColumnAt(1));
				}
				else {
					covar = mvColumn.covarianceP(lvScoreColumn);
				}
				weights.set(k, 0, covar);
			}
		} else {
			
			try {
				if (_treatMissingValuesLohmoellerStyle) {
					weights = multipleRegressionPendant(mvColumns, lvScoreColumn, _missingValue);
				}
				else {
					weights = new MultipleRegression(lvScoreColumn, mvColumns).solve();
				}
			} catch (MatrixException e) {
				throw new PathModelAlgorithmException(Messages.getString("ChinAlgorithm.SINGULAR_MATRIX_OUTISDE_APPROX_WEIGHTS", new Object[] {_algorithmData.getOuterModel().getColumnHeaderObjects().get(lvIndex)}), e);
			}			
		}
		double stdev;
		if (_treatMissingValuesLohmoellerStyle) {
			stdev = multiplyMatricesWithMissingValues(mvColumns, weights, _missingValue).standardDeviationP(0, _missingValue);
		}
		else {
			stdev = mvColumns.multiply(weights).standardDeviationP(0);
		}
		weights = weights.multiply(1/stdev);
		return weights;
	}

	/**
	 * Returns a list of value tupel L that contains one value tupel [n1,n2] for each case n if both matrices 
	 * at position (n,1) do not have a missing value. The first value of the tupel comes from matrix1 and the second comes from matrix2.
	 * 
	 * @param matrix1
	 * @param matrix2
	 * @param missingValue
	 * @return a list of value tupel L that contains one value tupel for each case if both matrices at position (n,1) 
	 */
	private static Matrix getPairwiseAvailableData(Matrix matrix1, Matrix matrix2, double missingValue) {
		// Two passes are needed because the result size must be known first. Example: rows (1,2),
		// (missing,3), (4,missing), (5,6) give the 2x2 matrix [[1,2],[5,6]]. With no complete row
		// the result has 0 rows.
		assert matrix1 != null : "matrix1!=null";
		assert matrix2 != null : "matrix2!=null";
		
		assert matrix1.columns() == 1 : "matrix1.columns()==1";
		assert matrix2.columns() == 1 : "matrix2.columns()==1";
		assert matrix1.rows() == matrix2.rows() : "matrix1.rows()==matrix2.rows()";
		
		int rows = matrix1.rows();
		double v1, v2;
		int cnt = 0;
		for (int i = 0; i < rows; i++) {
			v1 = ((Double)matrix1.get(i, 0)).doubleValue();
			v2 = ((Double)matrix2.get(i, 0)).doubleValue();
			if (v1 != missingValue && v2 != missingValue) {
				cnt++;
			}
		}
		Matrix result = new Matrix(cnt, 2);

		int k = 0;
		for (int i = 0; i < rows; i++) {
			v1 = ((Double)matrix1.get(i, 0)).doubleValue();
			v2 = ((Double)matrix2.get(i, 0)).doubleValue();
			if (v1 != missingValue && v2 != missingValue) {
				result.set(k, 0, v1);
				result.set(k, 1, v2);
				k++;
			}
		}
		
		return result;
	}
	
	/**
	 * Does the same as {@link MultipleRegression} but takes into account the specified missing value indicator:
	 * this means that a pairwise covariance matrix is calculated by {@link Matrix#covarianceP(double)} 
	 * 
	 * @param X the independent variables matrix
	 * @param Y the dependent variables matrix
	 * @param missingValue a double value indicating a missing value
	 * @throws MatrixException 
	 */
	private Matrix multipleRegressionPendant(Matrix X, Matrix Y, double missingValue) throws MatrixException {
		assert X != null : "X!=null";
		assert Y != null : "Y!=null";
		assert Y.columns() == 1 : "Y.columns()==1";
		assert X.rows() == Y.rows(): "X.rows() == Y.rows()";
		assert X.rows() > 0 : "X.rows()>0";
		assert Y.rows() > 0 : "Y.rows()>0";
		
		// Calculate the inverse of the covariance matrix of the predictor variables X
		Matrix covInverse = X.covarianceP(missingValue).inverse();
		
		// Calculate all covariances between a column of predictor variables X and the result variable Y
		Matrix cov = new Matrix(X.columns(), 1);

		for (int i = 0; i < X.columns(); i++) { 
			double covar = X.getColumnAt(i).covarianceP(Y, missingValue);
			cov.set(i, 0, covar);
		}
		
		Matrix w = covInverse.multiply(cov);
		
		return w;
	}
	
	/**
	 * Calculates and returns a MxL matrix, where M is the number of MVs and L is the number of LVs
	 * of the model, holding the outer loadings of each MV on its incident LV.
	 * 
	 * @return returns a MxL matrix, where M is the number of MVs and L is the number of LVs of the model.
	 */
	@SuppressWarnings("unchecked")
	private Matrix<IManifestVariable, ILatentVariable> calculateFinalOuterLoadings() {
		assert _solved : "_solved";
		assert _initialized : "_initialized";
		List<IManifestVariable> rowHeaders = (List<IManifestVariable>) _algorithmData.getOuterModel().getRowHeaderObjects();
		List<ILatentVariable> columnHeaders = (List<ILatentVariable>) _algorithmData.getOuterModel().getColumnHeaderObjects();
		Matrix<IManifestVariable, ILatentVariable> result = new Matrix(rowHeaders, columnHeaders);

		for (int i = 0; i < _mvCount; i++) {
			for (int j = 0; j < _lvCount; j++) {
				// only calculate if the mv is a measure of the lv
				if (_algorithmData.getOuterModel().areIncident(i, j)) {
					Matrix mvScores = _mvScores.submatrix(0, _caseCount-1, i, i);
					Matrix lvScores = _oas.get(j);
					
					double v;
					if (_treatMissingValuesLohmoellerStyle) {
						v = mvScores.covarianceP(lvScores, _missingValue);
					} else {
						v = mvScores.covarianceP(lvScores);
					}
					
					result.set(i, j, v);
				} else {
					result.set(i, j, 0.0);
				}
			}
		}
		return result;
	}
	
	/**
	 * Calculates and returns a SxL matrix, where S is the number of cases and L is the number of LVs of the model. 
	 * 
	 * @return returns a SxL matrix, where S is the number of cases and L is the number of LVs of the model.
	 */
	private Matrix<String, ILatentVariable> calculateFinalLvScores() {
		assert _solved : "_solved";
		assert _initialized : "_initialized";

		List<ILatentVariable> lvs = _algorithmData.getInnerModel().getRowHeaderObjects();
		Matrix<String, ILatentVariable> result = new Matrix(this._caseCount, lvs);
		
		// The final LV scores are the outside approximation scores from the last iteration.
		for (int i = 0; i < _lvCount; i++) {
 			for (int k = 0; k < _caseCount; k++) {
 				result.set(k, i, _oas.get(i).get(k, 0));
 			}
		}
		return result;
	}
	
	/**
	 * Calculates and returns a LxL matrix, where L is the number of LV of the model. All endogenous LVs
	 * has at least one value != 0 in the corresponding column. All other LVs are exogenous LVs.
	 * 
	 * @return the final inner weights matrix
	 * @throws PathModelAlgorithmException 
	 */
	@SuppressWarnings("unchecked")
	private Matrix<ILatentVariable, ILatentVariable> calculateFinalInnerWeights() throws PathModelAlgorithmException {
		assert _solved : "_solved";
		assert _initialized : "_initialized";
		
		List<ILatentVariable> headerObjects = _algorithmData.getInnerModel().getRowHeaderObjects(); 
		Matrix<ILatentVariable, ILatentVariable> result = new Matrix(headerObjects, headerObjects);

		for (int i = 0; i < _lvCount; i++) {
			
			// get all precedent lvs
			int[] precedentIndices = _algorithmData.getInnerModel().getPrecedentIndices(i);
			boolean endogen = precedentIndices.length > 0;
			
			if (endogen) {
				Matrix<String, ILatentVariable> adjacentLVScores = null;
				// get matrix of outside approximation scores of all precedent LVs of the given LV
				for (int j = 0; j < precedentIndices.length; j++) {
					int precedentIndex = precedentIndices[j];
					if (adjacentLVScores == null) {
						adjacentLVScores = _oas.get(precedentIndex);
					} else {
						adjacentLVScores = adjacentLVScores.appendColumn(_oas.get(precedentIndex));
					}  
				}
				// calculate the regression weights of the incident LVs
				try {
					MultipleRegression mr;
					Matrix<String, ILatentVariable> Y = _oas.get(i);
					
					Matrix innerWeights;
					if (_treatMissingValuesLohmoellerStyle) {
						innerWeights = multipleRegressionPendant(adjacentLVScores, Y, _missingValue);
						mr = new MultipleRegression(Y, adjacentLVScores);
						mr.solve();
					}
					else {
						mr = new MultipleRegression(Y, adjacentLVScores);
						innerWeights = mr.solve();
					}
					
					// set found weights to the right position in the inner weights matrix
					for (int k = 0; k < innerWeights.rows(); k++) {
						// Row k of the regression result belongs to precedentIndices[k], because
						// the predictor columns were appended in that order. Each coefficient
						// lands in row "predecessor", column "endogenous LV".
						result.set(precedentIndices[k], i, innerWeights.get(k, 0));
					}
				} catch (MatrixException e) {
					throw new PathModelAlgorithmException(Messages.getString("ChinAlgorithm.SINGULAR_MATRIX_FINAL_INNER_WEIGHTS"), e);
				}
			} 
		}
		
		return result;
	}
	
	/**
	 * Returns a Wx1 matrix, where W is the number of MVs adjacent to the specicified LV index.
	 * If all weights are 0 during the execution of this
	 * method, it throws a algorithm excepction. THis means that all weights of this block must be 0. 
	 * Since the weights are initialized with a value != 0 the only reason for a vector with all 0 values 
	 * is differneces in rounding values. This happens, if in a previous step the inner weights 
	 * were calculates (step 2) and all weights similar to a LV (i.e. path, factor,...) is set to 0. 
	 * 
	 * @param lvIndex the LV the block and its weights vector has to be extracted
	 * @return returns a Wx1 matrix, where W is the number of MVs adjacent to the specicified LV index
	 * @throws PathModelAlgorithmException
	 */
	private Matrix<IManifestVariable, ILatentVariable> getOAW(int lvIndex) throws PathModelAlgorithmException {
		assert _initialized : "_initialized";
		assert lvIndex >= 0 && lvIndex < _lvCount : "lvIndex >= 0 && lvIndex < _lvCount";
		
		boolean atLeastOneNoneZeroValue = false;
		
		int incidentMvIndices[] = _incidentMvIndices[lvIndex];
		Matrix<IManifestVariable, ILatentVariable> result = new Matrix(incidentMvIndices.length, 1, 0.0);
		for (int i = 0; i < incidentMvIndices.length; i++) {
			int mvIndex = incidentMvIndices[i];
			double value = ((Double)_oaw.get(mvIndex, lvIndex)).doubleValue();
			if (value != 0 ) {
				atLeastOneNoneZeroValue = true;
			}
			result.set(i, 0, value);
		}
		if (!atLeastOneNoneZeroValue) {
			// all weights are 0. This should not happen, see methods description
			String message = Messages.getString("ChinAlgorithm.LATENT_VARIABLE_ZERO_VECTOR") + ((ILatentVariable)_algorithmData.getInnerModel().getColumnHeaderObjects().get(lvIndex)).getCaption();
			this.cancelWithException(message);
		}
		return result; 
	}
	
	/**
	 * Sets all OAWs of the specified LV.
	 * 
	 * @param lvIndex the lv
	 * @param weights the weights vector. The row header objects must contain all MVs incident to the specified LV.
	 */
	private void setOAW(int lvIndex, Matrix weights) throws PathModelAlgorithmException {
		assert _initialized : "_initialized";
		assert weights != null : "weights!=null";
		assert lvIndex >= 0 && lvIndex < _lvCount : "lvIndex >= 0 && lvIndex < _lvCount";
		assert _incidentMvIndices[lvIndex].length == weights.rows() : "_incidentMvIndices[lvIndex].length==weights.rows()";
		assert weights.columns() == 1 : "weights.columns()==1";
		
		if (weights.containsNaNValues()) {
			this.cancelWithException(Messages.getString("ChinAlgorithm.CALCULATION_UNEXPECTED_VALUES"));
		}
		
		// -- for all weights to set
		int incidentMvIndices[] = _incidentMvIndices[lvIndex];
		for (int i = 0; i < incidentMvIndices.length; i++) {
			int mvIndex = incidentMvIndices[i];
			_oaw.set(mvIndex, lvIndex, weights.get(i, 0));
		}
	}
	
	/**
	 * Returns the inside approximation weight between two LVs.
	 * 
	 * @param lvIndex1 position of first LV
	 * @param lvIndex2 position of second LV
	 * @return returns the inside approximation weight between two LVs.
	 */	
	private double getIAW(int lvIndex1, int lvIndex2) {
		assert _initialized : "_initialized";
		assert lvIndex1 >= 0 && lvIndex1 < _lvCount : "lvIndex1 >= 0 && lvIndex1 < _lvCount";
		assert lvIndex2 >= 0 && lvIndex2 < _lvCount : "lvIndex1 >= 0 && lvIndex1 < _lvCount";
		
		return _iaw.get(lvIndex1, lvIndex2);
	}
		
	/**
	 * Sets the inside approximation weight between two LVs.
	 * 
	 * @param lvIndex1 position of first LV
	 * @param lvIndex2 position of second LV
	 * @param value new inside approximation weight 
	 */	
	private void setIAW(int lvIndex1, int lvIndex2, double value) {
		assert _initialized : "_initialized";
		assert lvIndex1 >= 0 && lvIndex1 < _lvCount : "lvIndex1 >= 0 && lvIndex1 < _lvCount";
		assert lvIndex2 >= 0 && lvIndex2 < _lvCount : "lvIndex1 >= 0 && lvIndex1 < _lvCount";
		
		// Diagonal entries must be 0, and nonzero values are allowed only between adjacent LVs.
		assert lvIndex1 != lvIndex2 || value == 0.0: "values on diagonal must be 0.0";
		assert value == 0 || _algorithmData.getInnerModel().areAdjacent(lvIndex1, lvIndex2) : "weight==0.0||getAlgorithmInput().getLvAdjacencyMatrix().areAdjacent(lvIndex1, lvIndex2)";
			
		_iaw.set(lvIndex1, lvIndex2, value);
	}
	
	/**
	 * Returns a Sx1 matrix, where S is the number of cases and containing the outside approximation 
	 * scores of the specified latent variable index. 
	 * 
	 * @param lvIndex
	 * @return returns a Sx1 matrix.
	 */
	private Matrix<String, ILatentVariable> getOAS(int lvIndex) {
		assert _initialized : "_initialized";
		assert lvIndex >= 0 && lvIndex < _lvCount : "lvIndex >= 0 && lvIndex < _lvCount";
		
		return (Matrix<String, ILatentVariable>) _oas.get(lvIndex);
	}

	/**
	 * Sets the oas scores.
	 * 
	 * @param lvIndex
	 * @param scores
	 */
	private void setOAS(int lvIndex, Matrix<String, ILatentVariable> scores) {
		assert _initialized : "_initialized";
		assert scores != null : "scores!=null";
		assert lvIndex >= 0 && lvIndex < _lvCount : "lvIndex >= 0 && lvIndex < _lvCount";
		assert scores.rows() == _caseCount : "scores.rows()==_caseCount";
		
		_oas.set(lvIndex, scores);
	}	
	
	/**
	 * Returns a Sx1 matrix, where S is the number of cases and containing the inside approximation 
	 * scores of the specified latent variable index. 
	 * 
	 * @param lvIndex
	 * @return returns a Sx1 matrix
	 */
	private Matrix<String, ILatentVariable> getIAS(int lvIndex) {
		assert _initialized : "_initialized";
		assert lvIndex >= 0 && lvIndex < _lvCount : "lvIndex >= 0 && lvIndex < _lvCount";

		return (Matrix<String, ILatentVariable>)_ias.get(lvIndex);
	}

	/**
	 * Sets the ias of the specified latent variable index.
	 * 
	 * @param lvIndex
	 * @param scores a Sx1 matrix with all ias scores.
	 */
	private void setIAS(int lvIndex, Matrix<String, ILatentVariable> scores) {
		assert _initialized : "_initialized";
		assert scores != null : "scores!=null";
		assert lvIndex >= 0 && lvIndex < _lvCount : "lvIndex >= 0 && lvIndex < _lvCount";
		assert scores.rows() == _caseCount : "scores.rows()==_caseCount";
		
		_ias.set(lvIndex, scores);
	}
	
	/**
	 * Returns the manifest variable score matrix of the specified LV index.
	 * 
	 * @param lvIndex a LV index
	 * @return returns a SxZ matrix with all manifest scores for all MVs incident to the specified LV index.
	 */
	private Matrix<String, IManifestVariable> getMvScoreMatrix(int lvIndex) {
		assert _initialized : "_initialized";
		assert lvIndex >= 0 && lvIndex < _lvCount : "lvIndex >= 0 && lvIndex < _lvCount";
		assert _mvScoreMatrices.get(lvIndex).columns() == _incidentMvIndices[lvIndex].length : "_mvScoreMatrices[lvIndex].columns() == _incidentMvIndices[lvIndex].length";
		
		return _mvScoreMatrices.get(lvIndex);
	}
	
	/**
	 * Sets the initial outer AWs. 
	 * 
	 * @param initialWeight
	 * @throws PathModelAlgorithmException invalid initial weight
	 */
	private void setInitialOAW(double initialWeight) throws PathModelAlgorithmException {
		assert _initialized : "_initialized";
		
		// check arguments
		if (initialWeight == 0) {
			this.cancelWithException(Messages.getString("ChinAlgorithm.INVALID_INITIAL_OUTER_WEIGHTS"));
		}
		
		// set initial oaw
		for (int i = 0; i < _incidentMvIndices.length; i++) {
			int nrOfMvs = _incidentMvIndices[i].length;
			Matrix initialWeights = new Matrix(nrOfMvs, 1, initialWeight);
			setOAW(i, initialWeights);			
		}		
	}

	/**
	 * Returns the maximum absolute change between the last two recorded outer approximation weight matrixes. 
	 * 
	 * @return the maximum absolute difference between a value v of the current oaw and the
	 * corresponding value v<sub>old</sub> of the last oaw.
	 */
	private double getMaxAbsoluteChangeInOAW() {
		assert _initialized : "_initialized";
		assert _oawStats.size() >= 2 : "_oawStats.size()>=2";
		
		Matrix previousOAW = (Matrix)_oawStats.get(_oawStats.size()-1);
		Matrix currentOAW = (Matrix)_oawStats.get(_oawStats.size()-2);
		double result = 0;
	
		for (int i = 0; i < _lvCount; i++) { 
			for (int j = 0; j < _mvCount; j++) {
				double absChange = Math.abs((((Double)previousOAW.get(j, i)).doubleValue() - ((Double)currentOAW.get(j, i)).doubleValue()));
				if (absChange > result) {
					result = absChange;
				}
			}
		}
		return result;
	}
	
	/**
	 * Updates the statistics.
	 */
	private void updateStatistics() {
		assert _initialized : "_initialized";
		
		// One snapshot is added per call: one before the loop and one per iteration. That is why
		// the count equals iterations + 1.
		_oawStats.add(_oaw.clone());
		_iawStats.add(_iaw.clone());
		
		assert _oawStats.size() == _iterationCounter+1 : "_oawStats.size()==_iterationCounter+1";
	}
	
	/**
	 * Preference keys are derived from the page ID, for example PREF_PAGE_ID + ".maxIterations".
	 */
	public static final String PREF_PAGE_ID = "de.solrirel.pls.preferences.ChinPreferencePage";	//$NON-NLS-1$
	public static final String PROPERTY_WEIGHTING_SCHEME = PREF_PAGE_ID + ".weightingScheme";	//$NON-NLS-1$
	public static final String PROPERTY_ABORT_CRITERION = PREF_PAGE_ID + ".abortCriterion";		//$NON-NLS-1$
	public static final String PROPERTY_MAX_ITERATIONS = PREF_PAGE_ID + ".maxIterations";		//$NON-NLS-1$
	public static final String PROPERTY_INITIAL_WEIGHTS = PREF_PAGE_ID + ".initialWeights";		//$NON-NLS-1$
	public static final String PROPERTY_DATA_METRIC = PREF_PAGE_ID + ".dataMetric";	//$NON-NLS-1$
}
