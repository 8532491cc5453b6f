package de.solrirel.pls.algorithm;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;

import java.util.HashMap;
import java.util.List;

/**
 * Output of the ChinAlgorithm: latent variable scores, the manifest variable
 * scores used, inner and outer weights, outer loadings and the outer weights
 * of each iteration.
 */
public class ChinAlgorithmOutput implements IAlgorithmOutput {
	/**
	 * Latent variable scores are calculated by outer approximation.
	 */
	private Matrix<String, ILatentVariable> _lvScores;
	
	/**
	 * Manifest variable scores used for the calculation.
	 */
	private Matrix<String, IManifestVariable> _mvScoresUsed;
	
	/**
	 * Inner weights are the link coefficients between the latent variables in the
	 * inner model.
	 */
	private Matrix<ILatentVariable,ILatentVariable> _innerWeights;
	
	/**
	 * Outer weights are indicator coefficients used for the Outer Approximation of latent variable scores.
	 */
	private Matrix<IManifestVariable, ILatentVariable> _outerWeights;
	
	/**
	 * Outer loadings are correlation coefficients between Latent Variables and their Indicators.
	 */
	private Matrix<IManifestVariable, ILatentVariable> _outerLoadings;
	
	/**
	 * The outerweightsIterationLog is a list of Outer Weights for each Iteration. 
	 */
	private List<Matrix<IManifestVariable, ILatentVariable>> _outerWeightsIterationLog;
	
	/**
	 * Settings the algorithm ran with. getSettings returns this same map instance, so a caller's
	 * changes to it show up here too.
	 */
	private HashMap _settings;
	
	/**
	 * Creates a new {@link ChinAlgorithmOutput}.
	 * 
	 *@param settings the settings.
	 * @param lvScores the latent vatiable scores.
	 *@param mvScoresUsed the manifest variable scores used for the calculation.
	 * @param innerWeights the inner weights.
	 * @param outerWeights the outer weights.
	 * @param outerLoadings the outer loadings.
	 * @param outerWeightsIterationLog the outer weights of each iteration.
	 */
	public ChinAlgorithmOutput(
		final HashMap settings, 
		final Matrix<String, ILatentVariable> lvScores,
		final Matrix<String, IManifestVariable> mvScoresUsed, 
		final Matrix<ILatentVariable,ILatentVariable> innerWeights, 
		final Matrix<IManifestVariable,ILatentVariable> outerWeights,
		final Matrix<IManifestVariable, ILatentVariable> outerLoadings,
		final List<Matrix<IManifestVariable, ILatentVariable>> outerWeightsIterationLog
		) {
		// These null checks run only when assertions are enabled; otherwise a null argument is
		// stored and later returned by its getter.
		assert(settings!=null): "settings!=null";
		assert(lvScores!=null): "lvScores!=null";
		assert(mvScoresUsed!=null): "mvScoresUsed!=null";
		assert(innerWeights!=null):"innerWeights!=null";
		assert(outerWeights!=null): "outerWeights!=null";
		assert(outerLoadings!=null): "outerLoadings!=null";
		assert(outerWeightsIterationLog!=null): "outerWeightsIterationLog!=null";
		
		// All references are stored as given, not copied. Later changes to the passed matrices or
		// the iteration log list are visible through the getters.
		this._settings = settings;
		this._lvScores = lvScores;
		this._mvScoresUsed = mvScoresUsed;
		this._innerWeights = innerWeights;
		this._outerWeights = outerWeights;
		this._outerLoadings = outerLoadings;
		this._outerWeightsIterationLog = outerWeightsIterationLog;
	}

	/**
	 * {@inheritDoc}
	 */
	public Matrix<String, ILatentVariable> getLVScores() {
		return this._lvScores;
	}

	/**
	 * {@inheritDoc}
	 */
	public Matrix<String, IManifestVariable> getMvScoresUsedForCalculation() {
		return this._mvScoresUsed;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Matrix<ILatentVariable, ILatentVariable> getInnerWeights() {
		return this._innerWeights;
	}

	/**
	 * Returns the outer weights.
	 */
	public Matrix<IManifestVariable, ILatentVariable> getOuterWeights() {
		return this._outerWeights;
	}
	
	/**
	 * Returns the outer loadings.
	 */
	public Matrix<IManifestVariable, ILatentVariable> getOuterLoadings() {
		return this._outerLoadings;
	}
	
	/**
	 * Returns the outer weights of each iteration.
	 */
	public List<Matrix<IManifestVariable, ILatentVariable>> getOuterWeightsIterationLogList() {
		// Returns the stored list itself, so callers who add or remove entries change the log held
		// by this output.
		return this._outerWeightsIterationLog;
	}

	/**
	 * {@inheritDoc}
	 * @see de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput#getSettings()
	 */
	public HashMap getSettings() {
		return _settings;
	}
}
