package de.solrirel.fimix.algorithm;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.common.matrix.MatrixException;
import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelAlgorithm;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmException;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.fimix.FimixSettingsEnum;
import de.solrirel.fimix.localization.Messages;
import de.solrirel.pls.algorithm.ChinAlgorithm;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * 
 * This class incorporates the FIMIX-PLS calculation algorithm.
 * 
 */
public final class FiMixPLSAlgorithm implements IPathModelAlgorithm {
	
	/*********** 
	 * Settings
	 ***********/
	//Settings
	private double _abortCriterion;
	
	private int _maxIterations;

	/************************************* 
	 * Parts defining the current solution
	 *************************************/
	//Path coefficient matrices (endogen x exogen) for each segment
	private Matrix<ILatentVariable,ILatentVariable>[] _gamma; 
	
	//Path coefficient matrices (endogen x endogen) for each segment
	private Matrix<ILatentVariable,ILatentVariable>[] _beta; 
	
	//Disturbance term variance matrices (endogen x endogen) for each segment
	private Matrix<ILatentVariable,ILatentVariable>[] _psi; 
	
	//_latentVariableScores N x K Matrix with the values of the factor scores calculated
	private Matrix<String, ILatentVariable> _lvScores;
	
	/************************** 
	 *Auxiliary variables      
	 **************************/
	//N value (Number of data rows)
	private int _caseCount = 0;
	
	//Matrix with values per case for each segment
	private Matrix _distributionValues; 
	
	//Segment Sizes
	private double[] _segmentSize;
	
	//per case segment potition
	private Matrix<String, String> _segmentPartition;
	
	//start possition
	private Matrix<String, String> _startPartition;
	
	/************************** 
	 *Class status			
	 **************************/
	//True if initialized
	private boolean _isInitialized = false;
	
	//True if regressions are done
	private boolean _isSolved = false;
	
	//True if all output data is calculated
	private boolean _isCalculated = false;
	
	private List<ILatentVariable> _exogenVariables;
	
	private List<ILatentVariable> _endogenVariables;
	
	//Last Ln(L) value calculated (-999999.0 is the start value before any calculation) 
	private double _lastLnL = -999999.0;
	
	//Number of predicting LVs
	private int _predictorCount = 0;
	
	//Number of segments
	private int _segmentCount = 0;
	
	private ArrayList<Double> _lnlLog;
	
	private ArrayList<Double> _deltaLog;
	
	//the PLS Algorithm use for original datat calculations
	private ChinAlgorithm _plsAlgorithm;
	
	//the data used for calculation
	private IPathModelSpecification _algorithmData;
	
	//The progress monitor for reading status of the calculation
	private IProgressMonitor _progressMonitor;
	
	//cached solution of the original model
	private ChinAlgorithmOutput _originalModelOutput;
	
	private boolean _calculatingOriginalData = false;
	
	//Contains Fimix settings needed while calculation
	private HashMap _settings;
	
	/**
	 * {@inheritDoc}
	 */
	public IAlgorithmOutput solve( IPathModelSpecification algorithmData, HashMap settings,
			IProgressMonitor progressMonitor ) throws PathModelAlgorithmException {

		assert algorithmData != null : "algorithmData!=null";
		assert settings != null : "settings!=null";
		
		//Save and backup shared variables
		_algorithmData = algorithmData;
		_plsAlgorithm = new ChinAlgorithm();
		_progressMonitor = progressMonitor;
		_settings = settings;
		
		//read the setting for FIMIX calculation
		readSettings();
		
		//Solve the original model without FIMIX
		if(!_progressMonitor.isCanceled()){
			calculateOriginalModel();
		}
		
		if(!_progressMonitor.isCanceled()){
			init();
		}
		
		try{
			if(!_progressMonitor.isCanceled()){
				calculate();
			}
		}catch(MatrixException me){
			// This also carries the singular-matrix error raised in performRegressions.
			throw new PathModelAlgorithmException(me);
		}
		
		return assembleOutput();
		
	}

	/**
	 * {@inheritDoc}
	 */
	public Class getOutputType() {
		return IFinMixOutput.class;
	}

	/**
	 * Cancels the execution of the FIMIX algorithm with the given error message
	 */
	private void cancelWithException(String message) throws PathModelAlgorithmException{
		
		//Cancel operation
		_progressMonitor.setCanceled(true);
		
		// The monitor is marked canceled before throwing, so code polling it also stops.
		throw new PathModelAlgorithmException(message);
		
	}
	
	/**
	 * Read the FiMix related settings
	 */
	private void readSettings() throws PathModelAlgorithmException{
		
		/*
		 * Assert that the settings are valid and complete
		 */
		for(FimixSettingsEnum e : FimixSettingsEnum.values()){
			// Checked only when assertions are enabled. Without them a missing entry fails when
			// the casts below unbox null. Values must be Integer, Double and Integer exactly, or
			// the casts throw ClassCastException.
			assert _settings.containsKey(e.name()) : "settings.containsKey(" + e.name() + ")";
			assert _settings.get(e.name()) != null : "settings.get(" + e.name() + ")!=null";
		}
		
		//Read segments
		_segmentCount = ((Integer) _settings.get(FimixSettingsEnum.FIMIX_SEGMENTS.name()));		
		// cancelWithException always throws, so once a check fails the later settings are not
		// read.
		if(_segmentCount <= 0){
			cancelWithException(Messages.getString("FiMixPLSAlgorithm.TOO_FEW_SEGMENTS"));
		}
		
		//Read abort criterion
		_abortCriterion = (Double) _settings.get(FimixSettingsEnum.FIMIX_ABORT_CRITERION.name());
		// The criterion must lie strictly between 0 and 1.
		if(_abortCriterion <= 0 || _abortCriterion >= 1){
			cancelWithException(Messages.getString("FiMixPLSAlgorithm.INVALID_ABORT_CRITERION"));
		}
		
		//Read max iterations
		_maxIterations = ((Integer) _settings.get(FimixSettingsEnum.FIMIX_MAX_ITERATIONS.name()));
		// At least 2 iterations must be allowed.
		if(_maxIterations < 2){
			cancelWithException(Messages.getString("FiMixPLSAlgorithm.INVALID_MAX_INTERATIONS"));
		}
		
	}
	
	/**
	 * Calculate the original model without FIMIX
	 */
	private void calculateOriginalModel() throws PathModelAlgorithmException{
		
		// The whole settings map, including the FIMIX entries, is passed to the plain PLS run.
		_originalModelOutput = _plsAlgorithm.solve(_algorithmData, _settings, _progressMonitor);
	
		assert !_calculatingOriginalData : "!_calculatingOriginalData";
		
	}

	/**
	 * Prepare the FIMIX-PLS Calculation
	 */
	private void init(){
		
		assert _originalModelOutput != null : "_originalModelOutput!=null";
		
		//Initialize predictor, endogen and independet variables
		AdjacencyMatrix<ILatentVariable> innerModel = _algorithmData.getInnerModel();
		
		//Initialize list of exogen and endogen variables
		_exogenVariables = new ArrayList<ILatentVariable>();
		_endogenVariables = new ArrayList<ILatentVariable>();
		//Initialize list for latent variables
		List<ILatentVariable> lvs = innerModel.getColumnHeaderObjects();
		
		// An LV without predecessors is exogenous. _predictorCount adds up every inner-model edge
		// and feeds the free-parameter count of the fit indices.
		for(int lvIndex = 0; lvIndex < innerModel.columns(); lvIndex++){
			
			//Get the predecessor LVs for the current LV
			int predCount = innerModel.getPrecedentIndices(lvIndex).length;
			
			//Add the predecessor count to the total predecessor count
			_predictorCount += predCount;
			
			//If no predecessors exist, the current LV is an EXOGEN LV
			boolean exogen = (predCount == 0);
			
			if(exogen){
				_exogenVariables.add(lvs.get(lvIndex));
			} else {
				_endogenVariables.add(lvs.get(lvIndex));
			}
			
		}
		
		//Create matrices for path coefficients
		_gamma = new Matrix[_segmentCount];
		_beta = new Matrix[_segmentCount];
		_psi = new Matrix[_segmentCount];
		
		//Fill the defined number of segments with matrices
		for(int s = 0; s < _segmentCount; s++){
			
			//Lines: Endogen, Columns: Exogen
			_gamma[s] = new Matrix<ILatentVariable,ILatentVariable>(_endogenVariables, _exogenVariables);
			
			//Set the header
			_gamma[s].setLeftCornerDescription(Messages.getString("FiMixPLSAlgorithm.SEGMENT") 
					+ (s+1));
			
			//Create new segment specific path coefficient matrices (Beta [Endogen/ Endogen, Gamma [Endogen/Exogen]  
			_beta[s] = new Matrix<ILatentVariable,ILatentVariable>(_endogenVariables, _endogenVariables);
			
			//Set the header
			_beta[s].setLeftCornerDescription(Messages.getString("FiMixPLSAlgorithm.SEGMENT") 
					+ (s+1));
			
			//B must have 1 on its diagonalle
			for(int i = 0; i < _beta[s].rows(); i++){
				// B keeps 1 on its diagonal and negated coefficients elsewhere, so B*eta +
				// Gamma*xi is the structural residual of each endogenous LV. det(B) also enters
				// the density.
				_beta[s].set(i,i,1.0);
			}
			
			//Disturbance term variance
			_psi[s] = new Matrix<ILatentVariable,ILatentVariable>(_endogenVariables, _endogenVariables);
			
			//Set the header
			_psi[s].setLeftCornerDescription(Messages.getString("FiMixPLSAlgorithm.SEGMENT") 
					+ (s+1));
			
		}

		// Scores come from the non-segmented PLS solution and stay fixed; the iterations
		// re-estimate only the inner-model regressions.
		_lvScores = _originalModelOutput.getLVScores();
		
		//Initialize segment size values
		_caseCount = _lvScores.rows();
		
		//Create the empty Matrix for distribution values
		_distributionValues = new Matrix(_caseCount, _segmentCount);
		
		_segmentSize = new double[_segmentCount];
		// The partition must exist before updateSegmentSizes reads it.
		_segmentPartition = generateStartPartition();
		updateSegmentSizes();

		//Finaly save start partition
		_startPartition = _segmentPartition.clone();
		
		//Initialize the array lists of the for the the optimization log
		_lnlLog = new ArrayList<Double>();
		_deltaLog = new ArrayList<Double>();
		
		//Now the algorithm is ready to solve
		_isInitialized = true; 
		
	}
	
	/**
	 * recalculate the segment size
	 */
	private void updateSegmentSizes(){
		
		for(int s = 0; s < _segmentCount; s++){
			// Mean membership probability of the segment. Since every partition row sums to 1, the
			// sizes sum to 1. Example: N = 4 and a column sum of 1.0 give 0.25.
			_segmentSize[s] = _segmentPartition.sum(s) / _caseCount;
		}
		
	}
	
	/**
	 * Creates a random start partition basing on a discrete uniform distribution
	 * 
	 * @return Random start partition
	 */
	private Matrix<String, String> generateStartPartition(){
		
		//create the matrix to save the result in
		Matrix<String, String> result = new Matrix<String, String>(_caseCount, _segmentCount);
	
		//Stores headers for rows and columns
		List<String> rowHeaders = new ArrayList<String>();
		List<String> colHeaders = new ArrayList<String>();
		
		for(int i = 1; i <= _segmentCount; i++){
			colHeaders.add(Messages.getString("FiMixPLSAlgorithm.SEGMENT") + i);
		}
		
		for(int i = 1; i <= _caseCount; i++){
			rowHeaders.add(String.valueOf(i));
		}
		
		result.setColumnHeaderObjects(colHeaders);
		result.setRowHeaderObjects(rowHeaders);

		
		// Unseeded, so each run starts from a different partition. The clone kept in
		// _startPartition is the record of it.
		Random rng = new Random();
		
		//For every case
		for(int i = 0; i < result.rows(); i++){
			
			//Handy variable for a maximum probability
			int maxP = 1000;
			
			//Fill the line with random probabilities
			for(int s = 0; s < result.columns() - 1; s++){
				//Get a random probability
				int pInt = rng.nextInt(maxP);
				//Create a real probability
				double p = (pInt/1000.0);
				
				//Add probability to the Matrix
				result.set(i, s, p);
				
				//Update the handy variable
				maxP -= pInt;
				
			}
			
			//Set the remaining percentage as the last value
			double p = (maxP/1000.0);
			// Each draw is below the current maxP, so maxP stays at least 1 and nextInt's bound
			// stays positive. The last segment gets at least 0.001 and the row sums to exactly
			// 1000/1000. With three segments, draws of 400 and 150 give 0.4, 0.15 and 0.45. With
			// one segment the inner loop is skipped and the row is 1.0.
			result.set(i, result.columns()-1, p);
			
		}
		
		assert result != null : "result != null";
		
		return result;
		
	}
	
	/**
	 * Calculates the inner model regression coefficients per segment
	 */
	private void performRegressions() throws MatrixException{
		
		AdjacencyMatrix<ILatentVariable> adj = _algorithmData.getInnerModel();
		
		//For every endogen LV
		for(ILatentVariable endogenLV : _endogenVariables){
			
			//Get predcessors for the current LV
			List<ILatentVariable> preds = new ArrayList<ILatentVariable>();
			
			for(int i : adj.getPrecedentIndices(adj.getColumnIndex(endogenLV))){
				preds.add(adj.getColumnHeaderObjects().get(i));
			}
			
			//Create depended Variable matrix
			int c = _lvScores.getColumnIndex(endogenLV);
			Matrix<String, ILatentVariable> dep = _lvScores.submatrix(0, _caseCount-1, c, c);

			//Build indepented Matrix
			int d = adj.getColumnIndex(endogenLV);
			// N x p matrix of predecessor scores, in the inner model's precedent order, which
			// gives tau its row order.
			Matrix<String, ILatentVariable> indep = _lvScores.submatrix(0, _caseCount-1,  adj.getPrecedentIndices(d));
			
			//Calculate statistics for each segment
			for(int s = 0; s < _segmentCount; s++){

				//Get segment weights
				Matrix<String,String> segWeights = _segmentPartition.submatrix(0, _caseCount-1, s,s);

				//Calculate the weighted scores
				Matrix<ILatentVariable,ILatentVariable> sum1 = 
					indep.transpose().multiply(indep.multiplyScalarVector(segWeights));
				Matrix<ILatentVariable,ILatentVariable> sum2 = 
					indep.transpose().multiply(dep.multiplyScalarVector(segWeights));

				Matrix<ILatentVariable,ILatentVariable> tau = null;
				
				try{
					// Weighted least squares: tau = (X'WX)^-1 X'Wy, with W the segment's
					// membership probabilities. Any failure here, such as a segment whose weights
					// are almost all zero, is reported as a singular-matrix error.
					tau = sum1.inverse().multiply(sum2);
				} catch(Exception e){
					throw new MatrixException(
							Messages.getString("FiMixPLSAlgorithm.SINGULAR_MATRIX_SEGMENT_SIZE"));
				}
				
				// One coefficient per predecessor, in a single column.
				assert tau.rows() == preds.size() && tau.columns() == 1;
				
				for(ILatentVariable pred : preds){
					//Is the predecessor an exogen LV?
					boolean exogen = 
						adj.getPrecedentIndices(adj.getColumnIndex(pred)).length == 0;
					
					// Coefficients are stored negated to fit the B/Gamma residual form. An
					// exogenous predecessor goes to Gamma and an endogenous one to Beta, the same
					// split as in init.
					if(exogen){
						_gamma[s].setByHeaders(endogenLV, pred, 
								-tau.get(tau.getRowIndex(pred), 0));
					} else {
						_beta[s].setByHeaders(endogenLV, pred, 
								-tau.get(tau.getRowIndex(pred), 0));
					}
				}
				
				//Calculate V Matrix
				Matrix<String, ILatentVariable> v = 
					dep.addition(indep.multiplyNotTypeSafe(tau).multiply(-1.0));
				
				//Just calculate tr(V(T) * V * wgihtMatrix * NxSegment)
				Matrix<ILatentVariable,ILatentVariable> tmp = 
					v.transpose().multiply(v.multiplyScalarVector(segWeights));
				
				assert tmp.rows() == 1 && tmp.columns() == 1 : "tmp.rows()==1&&tmp.columns()==1";
				assert tmp.getColumnHeaderObjects().get(0) == endogenLV : 
					"tmp.getColumnHeaderObjects().get(0)==endogenLV";
				assert tmp.getRowHeaderObjects().get(0) == endogenLV : 
					"tmp.getRowHeaderObjects().get(0)==endogenLV";
				
				//Calculate sgement specific omega
				double omega = tmp.get(0,0) / (_caseCount * _segmentSize[s]);
				
				_psi[s].setByHeaders(endogenLV, endogenLV, omega);

			}//Segment
			
		}//EndogenLV
		
	}
	
	/**
	 * Calculates the Distribution values of a CASE in a given Segment.
	 * 
	 * @param i alwais points the current case
	 * @param segment is the number of the segment the case has to be analysed in 
	 * @return distributionValueX(segment, case)
	 */
	private double calcDistributionValue(int i, int segment) throws MatrixException{
		
		//Create exogen latent variable vector
		Matrix<ILatentVariable,String> exogenLvScores = 
				new Matrix<ILatentVariable,String>(_exogenVariables, 1);
		
		//Fill exogen LV matrix
		for(ILatentVariable exogenLV : _exogenVariables){
			int  index = _lvScores.getColumnIndex(exogenLV);
			
			// The row position follows _exogenVariables, which is the column order of Gamma.
			exogenLvScores.set(_exogenVariables.indexOf(exogenLV), 0, _lvScores.get(i,index));
		}
		
		//Create endogen latent variable vector
		Matrix<ILatentVariable,String> endogenLvScores = 
			new Matrix<ILatentVariable,String>(_endogenVariables, 1);
		
		//Fill endogen LV matrix
		for(ILatentVariable endogenLV : _endogenVariables){
			int  index = _lvScores.getColumnIndex(endogenLV);
			
			endogenLvScores.set(_endogenVariables.indexOf(endogenLV), 0, _lvScores.get(i,index));
		}
		
		Matrix<ILatentVariable,String> gammaXi = 
			_gamma[segment].multiplyNotTypeSafe(exogenLvScores);
		
		Matrix<ILatentVariable,String> betaEta = 
			_beta[segment].multiplyNotTypeSafe(endogenLvScores);
		
		Matrix<ILatentVariable,String> betaGamma = betaEta.addition(gammaXi);
		
		//exponent = -0.5 * (B*Eta + G*Xi)' * Psi^-1 * (B*Eta + G*Xi)
		double exponent = -0.5 * betaGamma.transpose().multiplyNotTypeSafe(_psi[segment].inverse())
			.multiplyNotTypeSafe(betaGamma).get(0, 0);
		
		//density = det(B) / ((2*pi)^(q/2) * det(Psi)^0.5) * exp(exponent), q = number of endogen LVs
		double detBeta = _beta[segment].getLuDecomposition().determinant();
		double detPsi = _psi[segment].getLuDecomposition().determinant();
		// Holds half the number of endogenous LVs, so the pow below already yields
		// (2*pi)^(count/2). With 3 endogenous LVs it is 1.5.
		double q = _endogenVariables.size() / 2.0; 
		
		// Normal density of the structural residual, scaled by det(B) for the change of variables
		// from residual to eta.
		double factor = detBeta /
			(Math.pow(2.0*Math.PI, q) * Math.sqrt(detPsi));
		
		double result = factor * Math.exp(exponent);

		return result;
		
	}
	
	/**
	 * Updates the distribution values for each case and segment
	 */
	private void updateDistributionValues() throws MatrixException{
		for(int subject = 0; subject < _caseCount; subject++){
			
			for(int segment = 0; segment < _segmentCount; segment++){
				
				double d = calcDistributionValue(subject, segment);
				
				_distributionValues.set(subject, segment, d);
				
			}
		
		}
		
	}
	
	/**
	 * Recalculate the segment membership probabilities of each case
	 */
	private void recalculatePartition(){
		
		for(int i = 0; i < _caseCount; i++){
			
			//Calculate the sum of probabilities of a_subject_X
			double segmentSum = 0;
			for(int s = 0; s < _segmentCount; s++){
				segmentSum += _segmentSize[s] * _distributionValues.get(i, s);
			}
			
			// Bayes update: size times density over the mixture density, so each row sums to 1.
			// Sizes 0.5/0.5 with densities 0.2/0.6 give a mixture of 0.4 and probabilities 0.25
			// and 0.75.
			for(int s = 0; s < _segmentCount; s++){
				
				//Recalculate the probability for class s
				double p = (_segmentSize[s] * _distributionValues.get(i, s)) / segmentSum;
				
				//Store new probability
				_segmentPartition.set(i, s, p);
				
			}
			
		}
		
		updateSegmentSizes();
		
	}
	
	/**
	 * Calculate and return the the log likelihood value of the solution
	 */
	private double calculateLnL(){
		
		// Sum over cases and segments of p * (ln density + ln size), using the partition the
		// regressions were weighted with.
		double result = 0;
		
		//Calculate the sum for every case
		for(int subject = 0; subject < _caseCount; subject++){
			
			for(int segment = 0; segment < _segmentCount; segment++){
				
				//Get the probability of a casesX being in class s
				double p = _segmentPartition.get(subject, segment);
				
				//Get the segment specific distribution values
				double disVal = _distributionValues.get(subject, segment);
				
				//If the distribution value is bigger than zero,
				//log(disVal) can be calculated
				assert disVal >= 0 : "disVal>=0.0";
				
				//Check if value is getter than zero
				if(disVal > 0){
					//Get the logorithm of the distribution value and multiply it
					//with the segment membership probability
					result += p * Math.log(disVal);
				}
				
				// Added for every cell, whereas the density term is skipped when the density is 0
				// instead of adding negative infinity.
				result += p * Math.log(_segmentSize[segment]);
				
			}
			
		}
		
		return result;
		
	}
	
	/**
	 * Performs the main iterative calculation.
	 * 
	 * WARNING: Does not check preconditions for the CALCULATION of the output data!
	 * @throws MatrixException 
	 */
	private void calculate() throws MatrixException{
		
		assert _isInitialized : "_isInitialized";
		
		//At the moment no iteration happened
		int iterationCount = 0;
		
		//Start the iteration
		boolean iterate = true;
		
		_progressMonitor.beginTask(Messages.getString("FiMixPLSAlgorithm.MESSAGE_CALCULATION"), 
				_maxIterations);
		
		//Loop until criterion has become too small or max iterations are exceeded
		while(iterate && !_progressMonitor.isCanceled()){
			
			// Shows the count before the increment, so monitor labels start at 0 while logged rows
			// start at Iteration 1.
			_progressMonitor.subTask(Messages.getString("FiMixPLSAlgorithm.MESSAGE_ITERATION") + iterationCount);
			
			// Order of one pass: regressions weighted by the current partition, densities from the
			// new coefficients, LnL under that same partition, then the new partition and sizes.
			// LnL is taken before recalculatePartition overwrites the weights it reads.
			iterationCount++;
			
			//calculate the three matrices per segment for inner model path 
			//coefficients (B(m), G(m),Psi(m))0.
			performRegressions();
			
			//Calculate disturpation values for each case and each segment
			updateDistributionValues();
			
			//Calculate LnL(Pi theta(stronk))
			double lnl = calculateLnL();
			
			//Calculate a_subject_X
			recalculatePartition();
			
			//Calculate current delta
			double delta = lnl - _lastLnL;
			
			//Update last lnL
			_lastLnL = lnl;
			
			//Log last iterations result
			_lnlLog.add(lnl);
			// The first delta is measured against the start value -999999.0, so it is normally
			// large enough to force a second pass.
			_deltaLog.add(delta);
			
			//Check for stop criteria
			boolean cont = false;
			
			//Continue if delta is bigger than stop criterion
			if(Math.abs(delta) > _abortCriterion){
				cont = true;
			}
			
			// Tested after the increment, so the body runs at most _maxIterations times. The
			// loop also stops once |delta| is at or below the abort criterion.
			iterate = (iterationCount < _maxIterations) && cont;
			
			_progressMonitor.worked(1);
			
		}
		
		_progressMonitor.done();
		
	}
	
	/**
	 * Assembles the output of the FIMIX-PLS algorithm
	 * @return {@link IFinMixOutput} The output of the FIMIX-PLS algorithm
	 */
	private IFinMixOutput assembleOutput(){
		
		return new IFinMixOutput(){

			// Returns the live partition object, so later changes to it are visible to the caller.
			public Matrix getFinalSegmentPartition() {
				return _segmentPartition;
			}
			
			// Free parameters = (M - 1) sizes + M * edges + M * endogenous variances. For M = 2, 3
			// edges and 2 endogenous LVs: 1 + 6 + 4 = 11. AIC, BIC and CAIC all use the final
			// _lastLnL.
			public Matrix<String, String> getFitIndices() {

				//Calculate the number of free parameters
				
				//Number of probabilitiesis defined by the number of segments
				//minus one (since the last probability can be calulated by using
				//the other ones)
				int freeParametes = (_segmentCount - 1) + 
					//s path coefficients per segment
					//(number is determined by the number of predecessors
					//+ the number of endogen LVs 
					_segmentCount * _predictorCount +
					
					_segmentCount * _endogenVariables.size();
				
				//calculate AIC
				double aic = - 2 * _lastLnL + 2 * freeParametes;
				
				//Calculate BIC
				double bic = - 2 * _lastLnL + Math.log(_caseCount) * freeParametes;
				
				//Calculate consistent AIC
				double caic = - 2 * _lastLnL + (Math.log(_caseCount) + 1) * freeParametes;
				
				//Calculate normalized entropy criterion
				double en = 0;
				
				// Cells with p = 0 are skipped, since 0 * ln 0 counts as 0.
				double enSum = 0;
				for(int subject = 0; subject < _caseCount; subject++){
					for(int segment = 0; segment < _segmentCount; segment++){
						double p = _segmentPartition.get(subject, segment);
						//If p is not zero there is a contribution to the sum
						if(p != 0){
							enSum += (-1) * p * Math.log(p);
						}
					}
				}
				
				//Calculate the entropy criterion or set it to 1 if there is just one segment
				if(_segmentCount == 1){
					// ln 1 = 0 would divide by zero, so a single segment is set to 1.
					en = 1;
				} else {
					// Divides by the maximum N * ln M. 1 means crisp memberships and 0 means every
					// row is uniform.
					en = 1 - enSum / (_caseCount * Math.log(_segmentCount));
				}
				
				//Store the values in a matrix and return
				List<String> headerList = new ArrayList<String>();
				headerList.add(Messages.getString("FiMixPLSAlgorithm.AIC"));
				headerList.add(Messages.getString("FiMixPLSAlgorithm.BIC"));
				headerList.add(Messages.getString("FiMixPLSAlgorithm.CAIC"));
				headerList.add(Messages.getString("FiMixPLSAlgorithm.ENTROPY"));
				
				//AIC,BIC,CAIC,EN
				Matrix<String, String> result = new Matrix<String, String>(headerList, 1);
				// Row order AIC, BIC, CAIC, EN must match headerList.
				result.set(0,0, aic);
				result.set(1, 0, bic);
				result.set(2, 0, caic);
				result.set(3, 0, en);
				
				return result;
				
			}

			public Matrix<String, String> getSegmentSizes() {
				
				//Create headers
				List<String> rowHeaders = new ArrayList<String>();
				
				rowHeaders.add("%");
				
				Matrix<String, String> result = new Matrix<String, String>(
						rowHeaders, _segmentCount);
				
				List<String> colHeaders = new ArrayList<String>();
				
				for(int i = 0; i < _segmentCount; i++){
					colHeaders.add(Messages.getString("FiMixPLSAlgorithm.SEGMENT") + (i+1));
					result.set(0, i, _segmentSize[i]);
				}

				result.setColumnHeaderObjects(colHeaders);
				
				return result;
				
			}


			public List<Matrix<ILatentVariable, ILatentVariable>> getPathCoefficients() {
				
				List<Matrix<ILatentVariable, ILatentVariable>> result = 
					new ArrayList<Matrix<ILatentVariable, ILatentVariable>>();
				
				AdjacencyMatrix<ILatentVariable> adj = _algorithmData.getInnerModel();
				List<ILatentVariable> lvs = adj.getColumnHeaderObjects();
				
				for(int s = 0; s< _segmentCount; s++){
					
					Matrix<ILatentVariable, ILatentVariable> m = 
						new Matrix<ILatentVariable, ILatentVariable>(lvs, lvs);
				
					//Get the matrices
					Matrix<ILatentVariable, ILatentVariable> gamma = _gamma[s];
					Matrix<ILatentVariable, ILatentVariable> beta = _beta[s];
					
					//Save gamma coefficients
					for(ILatentVariable row : gamma.getRowHeaderObjects()){
						// m is laid out predecessor (row) to successor (column), the transpose of
						// Gamma's endogen x exogen layout. Only cells of inner-model edges are
						// written, and -1 undoes the negated storage.
						for(ILatentVariable col : gamma.getColumnHeaderObjects()){
							//Is the value stored in this one?
							if(adj.areAdjacentFromTo(col,row)){
								//Store it inversed
								m.setByHeaders(col, row, -1 * gamma.getByHeaders(row, col));
							}
						}
					}
					
					//Save beta (-1!)
					for(ILatentVariable row : beta.getRowHeaderObjects()){
						for(ILatentVariable col : beta.getColumnHeaderObjects()){
							//Is the value stored in this one?
							if(adj.areAdjacentFromTo(col,row)){
								//Store it inversed
								m.setByHeaders(col, row, -1 * beta.getByHeaders(row, col));
							}
						}
					}
					//add the created inner model matrix
					result.add(m);
				}
				
				return result;
				
			}

			public Matrix<ILatentVariable, ILatentVariable>[] getSegmentPsis() {
				return _psi;
			}

			public List<Matrix<ILatentVariable, String>> getDecoratableSegmentSizes() {
				
				List<Matrix<ILatentVariable, String>> result = 
					new ArrayList<Matrix<ILatentVariable, String>>();
				
				AdjacencyMatrix<ILatentVariable> adj = _algorithmData.getInnerModel();
				List<ILatentVariable> lvs = adj.getColumnHeaderObjects();
				
				List<String> columnHeaders = new ArrayList<String>();
				columnHeaders.add("");
				
				for(int s = 0; s< _segmentCount; s++){
					Matrix<ILatentVariable, String> m = 
						new Matrix<ILatentVariable, String>(lvs, columnHeaders);
					
					int i = 0;
					for(ILatentVariable lv : lvs) {
						// Every LV row gets the same segment size, so the matrix can decorate any
						// LV of the model.
						m.set(i++, 0, _segmentSize[s]);
					}
					
					//add the created segment size matrix
					result.add(m);
				}
				
				return result;
				
			}

			public Matrix<String, String> getLnLDevelopment() {
				
				List<String> colHeaders = new ArrayList<String>();
				
				colHeaders.add(Messages.getString("FiMixPLSAlgorithm.LNL"));
				colHeaders.add(Messages.getString("FiMixPLSAlgorithm.DELTA"));
				
				
				//Create result matrix
				Matrix<String, String> result = 
					new Matrix<String, String>(_lnlLog.size(), colHeaders);
				
				List<String> rowHeaders = new ArrayList<String>();
				
				// Both logs grow by one entry per iteration, so they always have equal length.
				for(int i = 0; i < _lnlLog.size(); i++){
					
					double lnl = _lnlLog.get(i);
					double delta = _deltaLog.get(i);
					
					result.set(i,0, lnl);
					result.set(i, 1, delta);
					
					rowHeaders.add(Messages.getString("FiMixPLSAlgorithm.ITERATION") + (i+1));
					
				}
				
				result.setRowHeaderObjects(rowHeaders);
				
				return result;
			}

			public Matrix<String, String> getStartPartition() {
				return _startPartition;
			}

			public IPathModelSpecification getAlgorithmData() {
				return _algorithmData;
			}

			public HashMap getSettings() {
				return _settings;
			}


		};
		
	}
	
}
