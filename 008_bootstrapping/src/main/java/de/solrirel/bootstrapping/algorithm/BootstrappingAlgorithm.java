/*
 * Runs bootstrap resampling of a path model: the PLS solver (ChinAlgorithm) is run once on the
 * original data, then repeatedly on tables of cases drawn with replacement from the original
 * manifest-variable scores. solve reads and checks the settings, resets the per-run lists, then
 * calls calculateOriginalSample, calculateBootstrapSamples, assembleOutput and handleSignChanges
 * in that order, checking the progress monitor for cancellation between steps. Each accepted
 * resample appends its outer weights, inner weights, outer loadings and total effects to parallel
 * field lists. The output object returns those same lists, so the sign alignment that runs after
 * it is built changes what callers read.
 */
package de.solrirel.bootstrapping.algorithm;

import de.solrirel.bootstrapping.BootstrappingSettingsEnum;
import de.solrirel.bootstrapping.localization.Messages;
import de.solrirel.core.MemoryService;
import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelAlgorithm;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmException;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.pls.algorithm.ChinAlgorithm;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;
import de.solrirel.pls.reportparts.TotalEffectsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class BootstrappingAlgorithm implements IPathModelAlgorithm {

	/**
	 * Requested number of resamples, read from settings and required to be at least 2.
	 */
	private int _samples;
	/**
	 * Resamples accepted so far; only a solve that yields usable matrices increments it.
	 */
	private int _cnt;
	/**
	 * Parallel lists indexed by resample: entry k in each list comes from the same bootstrap
	 * solve.
	 */
	protected List<Matrix<IManifestVariable, ILatentVariable>> _owMatrices;
	protected List<Matrix<ILatentVariable, ILatentVariable>> _iwMatrices;
	protected List<Matrix<IManifestVariable, ILatentVariable>> _olMatrices;
	protected List<Matrix<ILatentVariable, ILatentVariable>> _teMatrices;
	/**
	 * Total effects of the original sample, derived from its inner weights and the inner model.
	 */
	protected Matrix<ILatentVariable, ILatentVariable> _originalTotalEffects;
	private List<Matrix<String, IManifestVariable>> _mvScoreMatrices;
	private BootstrappingSignChangesEnum _signChangesOption;
	/**
	 * Rows drawn per resample; this is checked against the minimum from the outer model, not
	 * against the original row count.
	 */
	private int _cases;

	/**
	 * Also the reference that every resample's signs are aligned to.
	 */
	protected ChinAlgorithmOutput _outputOnOriginalData; // results on original
															// sample

	// input and output data for algorithm
	private IPathModelAlgorithm<ChinAlgorithmOutput> _plsAlgorithm;
	protected IPathModelSpecification _algorithmData;
	private IProgressMonitor _progressMonitor;
	private HashMap _settings;
	private Random _randomNumberGenerator;

	/**
	 * Returns an IBootstrappingOutput, or null if the monitor was cancelled before output
	 * assembly; invalid settings raise PathModelAlgorithmException instead.
	 */
	public IAlgorithmOutput solve(IPathModelSpecification algorithmData, HashMap settings,
			IProgressMonitor progressMonitor) throws PathModelAlgorithmException {

		assert (algorithmData != null) : "algorithmData!=null";
		assert (settings != null) : "settings!=null";

		// init attributes
		_algorithmData = algorithmData;
		// This solver instance serves only the original sample; each resample creates its own.
		_plsAlgorithm = new ChinAlgorithm();
		_progressMonitor = progressMonitor;
		_settings = settings; // needed by other methods

		// readSettings must run before init and the solves, because it fills _samples, _cases and
		// the sign option they use.
		readSettings();
		init();

		// algorithm 0. original sample for constructing original outer loadings
		// as reference for sign changes (compare to other samples)
		// 1-n. bootstrap samples
		// n+1 sign changes
		_progressMonitor.beginTask(Messages.getString("BootstrappingAlgorithm.RUNNING", //$NON-NLS-1$
				new Object[] { Integer.valueOf(_samples) }), _samples + 1);
		if (!_progressMonitor.isCanceled()) {
			calculateOriginalSample();
		}
		if (!_progressMonitor.isCanceled()) {
			calculateBootstrapSamples();
		}

		// in case the user clicked abort in the previous commands, we do not
		// have a valid output, return null.
		IBootstrappingOutput out = null;
		if (!_progressMonitor.isCanceled()) {
			// The anonymous output holds references to the field lists, so handleSignChanges, run
			// afterward, still alters the matrices it exposes.
			out = assembleOutput();
			handleSignChanges();
		}
		assert (_progressMonitor.isCanceled() == true || out != null) : "!(_progressMonitor.isCanceled()==false && out == null)";
		return out;
	}

	public Class getOutputType() {
		return IBootstrappingOutput.class;
	}

	/**
	 * Marks the monitor cancelled before throwing, so anything watching the monitor sees the run
	 * as stopped.
	 */
	private void cancelWithException(String message) throws PathModelAlgorithmException {
		_progressMonitor.setCanceled(true);
		throw new PathModelAlgorithmException(message);
	}

	/**
	 * Fresh lists on every solve call keep results from an earlier run on the same instance from
	 * accumulating.
	 */
	private void init() throws PathModelAlgorithmException {

		// Seeded from the clock, so two runs on the same data draw different resamples.
		_randomNumberGenerator = new Random(System.nanoTime());
		_owMatrices = new ArrayList<Matrix<IManifestVariable, ILatentVariable>>();
		_iwMatrices = new ArrayList<Matrix<ILatentVariable, ILatentVariable>>();
		_olMatrices = new ArrayList<Matrix<IManifestVariable, ILatentVariable>>();
		_teMatrices = new ArrayList<Matrix<ILatentVariable, ILatentVariable>>();
		_mvScoreMatrices = new ArrayList<Matrix<String, IManifestVariable>>();
	}

	/**
	 * The asserts only fire with assertions enabled; otherwise a missing or wrongly typed value
	 * fails at the casts below.
	 */
	private void readSettings() throws PathModelAlgorithmException {
		for (BootstrappingSettingsEnum e : BootstrappingSettingsEnum.values()) {
			assert (_settings.containsKey(e.name())) : "settings.containsKey(" + e.name() + ")"; //$NON-NLS-1$
			assert (_settings.get(e.name()) != null) : "settings.get(" + e.name() + ")!=null";
		}
		_samples = ((Integer) _settings.get(BootstrappingSettingsEnum.BOOTSTRAPPING_SAMPLES.name())).intValue();
		// For example, a setting of 1 sample is rejected here.
		if (_samples < 2) {
			cancelWithException(Messages.getString("BootstrappingAlgorithm.AT_LEAST_TWO_SAMPLES")); //$NON-NLS-1$
		}
		_cases = ((Integer) _settings.get(BootstrappingSettingsEnum.BOOTSTRAPPING_CASES.name())).intValue();
		// A resample must have at least as many cases as the largest absolute column sum of the
		// outer model.
		int minCases = calculateMinumCases();
		if (_cases < minCases) {
			cancelWithException(Messages.getString("BootstrappingAlgorithm.AT_LEAST_N_CASES", //$NON-NLS-1$
					new Object[] { Integer.valueOf(minCases) }));
		}
		_signChangesOption = (BootstrappingSignChangesEnum) _settings
				.get(BootstrappingSettingsEnum.BOOTSTRAPPING_SIGN_CHANGES.name());
		if (_signChangesOption == null) {
			cancelWithException(Messages.getString("BootstrappingAlgorithm.NO_SIGN_CHANGES", //$NON-NLS-1$
					new Object[] { Integer.valueOf(minCases) }));
		}
	}

	private void calculateOriginalSample() throws PathModelAlgorithmException {
		_progressMonitor.subTask(Messages.getString("BootstrappingAlgorithm.RUNNING_ORIGINAL_SAMPLE")); //$NON-NLS-1$
		// A NullProgressMonitor keeps the inner solver's progress out of the user's monitor.
		_outputOnOriginalData = _plsAlgorithm.solve(_algorithmData, _settings, new NullProgressMonitor());
		if (!_progressMonitor.isCanceled()) {
			_originalTotalEffects = TotalEffectsHelper.getInstance().calculate(_outputOnOriginalData.getInnerWeights(),
					_algorithmData.getInnerModel());
		}
	}

	/**
	 * Scans every column of the outer incidence matrix and keeps the largest absolute sum; for
	 * column sums 3, 5 and 2 the result is 5.
	 */
	private int calculateMinumCases() {
		int result = 0;
		IncidenceMatrix<IManifestVariable, ILatentVariable> inc = _algorithmData.getOuterModel();
		for (int i = 0; i < inc.columns(); i++) {
			int colSum = inc.columnSumAbs(i);
			result = (colSum > result) ? colSum : result;
		}
		return result;
	}

	private void calculateBootstrapSamples() throws PathModelAlgorithmException {
		// Counter restarts so the loop collects exactly _samples accepted resamples.
		_cnt = 0;
		assert (_progressMonitor != null) : "_progressMonitor!=null";
		MemoryService.getInstance().initialize(50);
		// A solve whose required matrices are null is not counted, so the loop retries with a
		// fresh draw until enough samples are accepted or the user cancels.
		while (_cnt < _samples && !_progressMonitor.isCanceled()) {
			IPathModelSpecification in = createRandomAlgorithmInput();
			assert (in != null) : "in!=null";

			_progressMonitor.subTask(Messages.getString("BootstrappingAlgorithm.RUNNING_SAMPLE", //$NON-NLS-1$
					new Object[] { Integer.valueOf(_cnt), Integer.valueOf(_samples) }));
			ChinAlgorithmOutput out = new ChinAlgorithm().solve(in, _settings, new NullProgressMonitor());
			if (!_progressMonitor.isCanceled() && out.getOuterLoadings() != null && out.getInnerWeights() != null
					&& out.getOuterLoadings() != null) {
				_owMatrices.add(out.getOuterWeights());
				_iwMatrices.add(out.getInnerWeights());
				_olMatrices.add(out.getOuterLoadings());
				// Total effects for each resample come from its own inner weights and the
				// unchanged inner model.
				_teMatrices.add(TotalEffectsHelper.getInstance().calculate(out.getInnerWeights(), in.getInnerModel()));
				_mvScoreMatrices.add(_algorithmData.getMvScores());
				_cnt++;
				// A memory shortage stops the run with an exception that reports how many samples
				// were finished.
				if (!MemoryService.getInstance().checkMemory()) {

					cancelWithException(Messages.getString("BootstrappingAlgorithm.MEMORY_SHORTAGE_TEXT", //$NON-NLS-1$
							new Object[] { Integer.valueOf(_cnt) }));
					_samples = _cnt;
				}
				// Progress advances one unit per accepted resample only.
				_progressMonitor.worked(1);
			}
		}
		// Reached on normal completion and on cancellation alike.
		_progressMonitor.done();

	}

	/**
	 * Each getter returns the live field, not a copy, so later changes to the lists or their
	 * matrices are visible through the output.
	 */
	private IBootstrappingOutput assembleOutput() {
		IBootstrappingOutput out = new IBootstrappingOutput() {

			public IPathModelSpecification getAlgorithmData() {
				return _algorithmData;
			}

			public List<Matrix<IManifestVariable, ILatentVariable>> getOuterWeightsMatrices() {
				return _owMatrices;
			}

			public List<Matrix<IManifestVariable, ILatentVariable>> getOuterLoadingsMatrices() {
				return _olMatrices;
			}

			public List<Matrix<ILatentVariable, ILatentVariable>> getInnerWeightsMatrices() {
				return _iwMatrices;
			}

			public List<Matrix<ILatentVariable, ILatentVariable>> getTotalEffectMatrices() {
				return _teMatrices;
			}

			public Matrix<ILatentVariable, ILatentVariable> getOriginalTotalEffects() {
				return _originalTotalEffects;
			}

			public ChinAlgorithmOutput getPLSOutput() {
				return _outputOnOriginalData;
			}

			public HashMap getSettings() {
				return _settings;
			}

		};
		return out;

	}

	/**
	 * NO_CHANGES matches neither branch, so resample matrices keep the signs the solver produced.
	 */
	private void handleSignChanges() {
		if (_signChangesOption == BootstrappingSignChangesEnum.CONSTRUCT_LEVEL_CHANGES) {
			applyConstructLevelChanges();
		} else if (_signChangesOption == BootstrappingSignChangesEnum.INDIVIDUAL_SIGN_CHANGES) {
			applyIndividualSignChanges();
		}

	}

	/**
	 * Builds a resample of _cases rows, each copied whole from a uniformly chosen original row, so
	 * a row may appear several times or not at all.
	 */
	private IPathModelSpecification createRandomAlgorithmInput() {
		// choose random mv scores of original model
		Matrix<String, IManifestVariable> originalMvScores = _algorithmData.getMvScores();
		// The new score table keeps the original column headers, so columns still line up with the
		// outer model.
		final Matrix<String, IManifestVariable> randomMvScores = new Matrix<String, IManifestVariable>(_cases,
				originalMvScores.getColumnHeaderObjects());
		for (int i = 0; i < _cases; i++) {
			// The bounded draw keeps the index within 0 .. rows()-1.
			int num = _randomNumberGenerator.nextInt(originalMvScores.rows());
			for (int j = 0; j < randomMvScores.columns(); j++) {
				randomMvScores.set(i, j, originalMvScores.get(num, j));
			}
		}
		// Only the scores differ; the inner and outer models are the original ones.
		return new IPathModelSpecification() {

			public AdjacencyMatrix<ILatentVariable> getInnerModel() {
				return _algorithmData.getInnerModel();
			}

			public IncidenceMatrix<IManifestVariable, ILatentVariable> getOuterModel() {
				return _algorithmData.getOuterModel();
			}

			public Matrix<String, IManifestVariable> getMvScores() {
				return randomMvScores;
			}
		};
	}

	/**
	 * Outer weights, outer loadings and inner weights are each aligned element by element to the
	 * original sample.
	 */
	private void applyIndividualSignChanges() {
		applyIndividualSignChangesOuterModel();
		applyIndividualSignChangesInnerModel();
	}

	/**
	 * For each resample and latent column j, compares the summed distance of its loadings to the
	 * original loadings with the summed distance to their negation. For example, original (0.8,
	 * 0.7) and resample (-0.75, -0.6) give sum1 = 2.85 and sum2 = 0.15, so the whole construct is
	 * flipped.
	 */
	private void applyConstructLevelChanges() {
		AdjacencyMatrix<ILatentVariable> adj = _algorithmData.getInnerModel();
		Matrix<IManifestVariable, ILatentVariable> originalOLMatrix = _outputOnOriginalData.getOuterLoadings();
		// Resample loading matrices are read with the original matrix's shape.
		int mvCount = originalOLMatrix.rows();
		int lvCount = originalOLMatrix.columns();

		// Walks _samples entries of each list, which equals the accepted count after a normal
		// loop.
		for (int cnt = 0; cnt < _samples; cnt++) {
			for (int j = 0; j < lvCount; j++) {
				double sum1 = 0;
				double sum2 = 0;
				for (int i = 0; i < mvCount; i++) {
					double originalOL = originalOLMatrix.get(i, j);
					double resampleOL = _olMatrices.get(cnt).get(i, j);
					sum1 += Math.abs(originalOL - resampleOL);
					sum2 += Math.abs(originalOL + resampleOL);
				}
				// A tie keeps the resample's signs.
				if (sum1 > sum2) {
					// change sign for whole construct
					for (int i = 0; i < mvCount; i++) {
						_owMatrices.get(cnt).set(i, j, _owMatrices.get(cnt).get(i, j) * -1.0);
						_olMatrices.get(cnt).set(i, j, _olMatrices.get(cnt).get(i, j) * -1.0);
					}
					Matrix<ILatentVariable, ILatentVariable> iw = _iwMatrices.get(cnt);
					// For every other latent i, flips the path weight i to j if that path exists,
					// otherwise j to i if that exists, keeping the inner model consistent with the
					// flipped construct.
					for (int i = 0; i < lvCount; i++) {
						if (adj.areAdjacentFromTo(i, j)) {
							iw.set(i, j, iw.get(i, j) * -1.0);
						} else if (adj.areAdjacentFromTo(j, i)) {
							iw.set(j, i, iw.get(j, i) * -1.0);
						}
					}

				}
			}
		}
	}

	/**
	 * The factor is +1 when both signs agree and -1 when they differ, so each resample value takes
	 * the original's sign. Zero counts as negative: original 0.4 and resample -0.3 give 0.3, while
	 * original 0.0 and resample 0.2 give -0.2.
	 */
	private void applyIndividualSignChangesOuterModel() {
		for (Matrix<IManifestVariable, ILatentVariable> ow : _owMatrices) {
			for (int i = 0; i < ow.rows(); i++) {
				for (int j = 0; j < ow.columns(); j++) {
					// Matrices are matched by position, so every resample must have the original's
					// rows and columns.
					double originalOW = _outputOnOriginalData.getOuterWeights().get(i, j);
					double resampleOW = ow.get(i, j);
					double faktor = (originalOW > 0 ? 1 : -1) * (resampleOW > 0 ? 1 : -1);
					ow.set(i, j, resampleOW * faktor);
				}
			}
		}
		for (Matrix<IManifestVariable, ILatentVariable> ol : _olMatrices) {
			for (int i = 0; i < ol.rows(); i++) {
				for (int j = 0; j < ol.columns(); j++) {
					double originalOL = _outputOnOriginalData.getOuterLoadings().get(i, j);
					double resampleOL = ol.get(i, j);
					double faktor = (originalOL > 0 ? 1 : -1) * (resampleOL > 0 ? 1 : -1);
					ol.set(i, j, resampleOL * faktor);
				}
			}
		}
	}

	/**
	 * Same rule as the outer model applied to inner weights; a resample entry of zero stays zero
	 * whatever its factor.
	 */
	private void applyIndividualSignChangesInnerModel() {
		for (Matrix<ILatentVariable, ILatentVariable> iw : _iwMatrices) {
			for (int i = 0; i < iw.rows(); i++) {
				for (int j = 0; j < iw.columns(); j++) {
					double originalIW = _outputOnOriginalData.getInnerWeights().get(i, j);
					double resampleIW = iw.get(i, j);
					double faktor = (originalIW > 0 ? 1 : -1) * (resampleIW > 0 ? 1 : -1);
					iw.set(i, j, resampleIW * faktor);
				}
			}
		}
	}

}
