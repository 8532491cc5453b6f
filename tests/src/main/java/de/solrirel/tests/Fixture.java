package de.solrirel.tests;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.dataprocessing.PreprocessingResult;
import de.solrirel.core.logic.pathmodelalgorithms.GeneralSettingsEnum;
import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelAlgorithm;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.pathmodelalgorithms.MissingValueSettingsEnum;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmDescriptor;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmException;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmsService;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelSpecification;
import de.solrirel.core.logic.pathmodelvalidation.PathModelValidationService;
import de.solrirel.core.logic.report.PartProxy;
import de.solrirel.core.logic.report.Report;
import de.solrirel.core.logic.report.ReportRegistry;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.core.model.pathmodel.internal.StandardMV;
import de.solrirel.missingvalues.MissingValueAlgorithmRegistry;
import de.solrirel.missingvalues.algorithms.MeanProcessor;
import de.solrirel.pls.PlsSettingsEnum;
import de.solrirel.pls.algorithm.DataMetricEnum;
import de.solrirel.pls.algorithm.WeightingSchemesEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * The made model and data of the algorithm tests: A -> C <- B, each construct measured
 * reflectively by two indicators (a1, a2, ...), and 100 cases drawn with a fixed seed from two
 * segments (C follows mostly A in the even cases and mostly B in the odd ones). run() joins them
 * as the algorithm wizard of the platform does: the algorithm comes from
 * PathModelAlgorithmsService, the report from ReportRegistry.
 */
public class Fixture {

	public static final String PLS = "de.solrirel.algorithms.pls";
	public static final String BLINDFOLDING = "de.solrirel.algorithms.blindfolding";
	public static final String BOOTSTRAPPING = "de.solrirel.algorithms.bootstrapping";
	public static final String FIMIX = "de.solrirel.algorithms.fimix";

	public static final int CASES = 100;

	public final PathModel model = new PathModel();
	public final StandardLV a = lv("A"), b = lv("B"), c = lv("C");
	public final Matrix<String, IManifestVariable> data;

	public Fixture() {
		for (StandardLV lv : new StandardLV[] { a, b, c }) {
			String name = lv.getCaption().toLowerCase();
			connect(lv, mv(name + "1"));
			connect(lv, mv(name + "2"));
		}
		connect(a, c);
		connect(b, c);
		// columns in the order of the outer model, as PathModel.getMvScores lays them out
		data = new Matrix<String, IManifestVariable>(CASES, model.getOuterModel().getRowHeaderObjects());
		Random random = new Random(7);
		for (int i = 0; i < CASES; i++) {
			double sa = random.nextGaussian(), sb = random.nextGaussian();
			double sc = (i % 2 == 0 ? 0.9 * sa + 0.1 * sb : 0.1 * sa + 0.9 * sb) + 0.3 * random.nextGaussian();
			double[] lvScores = { sa, sa, sb, sb, sc, sc };
			for (int j = 0; j < lvScores.length; j++) {
				data.set(i, j, 3 + lvScores[j] + 0.4 * random.nextGaussian());
			}
		}
	}

	public StandardLV lv(String caption) {
		StandardLV lv = new StandardLV(caption, 0, 0);
		model.addVariable(lv);
		return lv;
	}

	public StandardMV mv(String caption) {
		StandardMV mv = new StandardMV(caption, 0, 0, caption);
		mv.setDataColumnAvailable(true);
		model.addVariable(mv);
		return mv;
	}

	public static Connection connect(AbstractVariable from, AbstractVariable to) {
		return new Connection(from, to);
	}

	public AbstractMV indicator(String caption) {
		for (AbstractMV mv : model.getManifestVariables()) {
			if (mv.getCaption().equals(caption)) {
				return mv;
			}
		}
		throw new IllegalArgumentException(caption);
	}

	/**
	 * The settings the wizard writes before the algorithm's own contribution: the general and
	 * missing value settings (a data file without configured missing values) and the defaults of
	 * the PLS contribution.
	 */
	public HashMap<String, Object> settings() {
		HashMap<String, Object> settings = new HashMap<String, Object>();
		settings.put(GeneralSettingsEnum.CURRENT_MODEL_NAME.name(), "model");
		settings.put(MissingValueSettingsEnum.MV_VALUE.name(), -1d);
		settings.put(MissingValueSettingsEnum.MV_ALGORITHM.name(),
				MissingValueAlgorithmRegistry.getInstance().getAlgorithmDescriptor(MeanProcessor.ID));
		settings.put(MissingValueSettingsEnum.MV_APPLY.name(), true);
		settings.put(PlsSettingsEnum.PLS_WEIGHTING_SCHEME.name(), WeightingSchemesEnum.PATH);
		settings.put(PlsSettingsEnum.PLS_DATA_METRIC.name(), DataMetricEnum.DATA_METRIC_1);
		settings.put(PlsSettingsEnum.PLS_MAX_ITERATIONS.name(), 300);
		settings.put(PlsSettingsEnum.PLS_ABORT_CRITERION.name(), 0.00001);
		settings.put(PlsSettingsEnum.PLS_INITIAL_WEIGHTS.name(), 1d);
		return settings;
	}

	public Run run(String algorithmId, HashMap<String, Object> settings) throws PathModelAlgorithmException {
		return run(algorithmId, settings, data);
	}

	/** Runs the algorithm on the given data of the made model's indicators. */
	public Run run(String algorithmId, HashMap<String, Object> settings, Matrix<String, IManifestVariable> data)
			throws PathModelAlgorithmException {
		List<PreprocessingResult> preprocessing = new ArrayList<PreprocessingResult>();
		preprocessing.add(new PreprocessingResult("Original matrix", data));
		return run(algorithmId, settings, preprocessing);
	}

	/**
	 * Validates the model and runs the algorithm on the last preprocessing result, then builds
	 * the report of its output.
	 */
	public Run run(String algorithmId, HashMap<String, Object> settings, List<PreprocessingResult> preprocessing)
			throws PathModelAlgorithmException {
		PathModelValidationService.getInstance().validate(model);
		if (!model.isValid()) {
			throw new AssertionError("the made model is invalid");
		}
		PathModelAlgorithmDescriptor descriptor = PathModelAlgorithmsService.getInstance().getPathModelAlgorithmDescriptor(algorithmId);
		IPathModelSpecification spec = new PathModelSpecification(model.getInnerModel(), model.getOuterModel(),
				preprocessing.get(preprocessing.size() - 1).getMatrix());
		IPathModelAlgorithm<?> algorithm = descriptor.createNewAlgorithm();
		IAlgorithmOutput output = algorithm.solve(spec, settings, new NullProgressMonitor());
		Report report = ReportRegistry.getInstance().getReport(output, null, spec, preprocessing, false);
		return new Run(output, spec, report);
	}

	/**
	 * An algorithm output with its specification and report.
	 */
	public static class Run {
		public final IAlgorithmOutput output;
		public final IPathModelSpecification spec;
		public final Report report;

		Run(IAlgorithmOutput output, IPathModelSpecification spec, Report report) {
			this.output = output;
			this.spec = spec;
			this.report = report;
		}

		/** The calculated part of the report with the given id. */
		@SuppressWarnings("unchecked")
		public <T> T part(String id) {
			PartProxy part = (PartProxy) report.deepFirstSearch(id);
			if (part == null) {
				throw new AssertionError("no part " + id + " in the report");
			}
			return (T) part.calculateMatrix();
		}
	}

	/** Column j of the matrix. */
	public static double[] column(Matrix<?, ?> m, int j) {
		double[] result = new double[m.rows()];
		for (int i = 0; i < result.length; i++) {
			result[i] = m.get(i, j);
		}
		return result;
	}

	public static double mean(double[] x) {
		double sum = 0;
		for (double v : x) {
			sum += v;
		}
		return sum / x.length;
	}

	/** Pearson correlation. */
	public static double correlation(double[] x, double[] y) {
		double mx = mean(x), my = mean(y), sxy = 0, sxx = 0, syy = 0;
		for (int i = 0; i < x.length; i++) {
			sxy += (x[i] - mx) * (y[i] - my);
			sxx += (x[i] - mx) * (x[i] - mx);
			syy += (y[i] - my) * (y[i] - my);
		}
		return sxy / Math.sqrt(sxx * syy);
	}
}
