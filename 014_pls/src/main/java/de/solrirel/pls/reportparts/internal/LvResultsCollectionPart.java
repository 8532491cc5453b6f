/*
 * Gathers six quality figures for each latent variable into one table. It runs six other report
 * parts on the same algorithm output and specification, checks that each returns a single column
 * whose rows are the inner model's latent variables in the same order, and copies that column into
 * its slot. The result's row order is the inner model's column header order.
 */
package de.solrirel.pls.reportparts.internal;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.pls.Messages;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;
import de.solrirel.pls.reportparts.AbstractChinAlgorithmPart;
import de.solrirel.pls.reportparts.CommunalityPart;
import de.solrirel.pls.reportparts.LatentVariableRSquarePart;

import java.util.Arrays;
import java.util.List;

public class LvResultsCollectionPart extends AbstractChinAlgorithmPart {

	@Override
	protected Object calculate(ChinAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification) {
		List<ILatentVariable> lvs = pathModelSpecification.getInnerModel()
				.getColumnHeaderObjects();
		// The header order fixes the slot indices used below: 0 AVE, 1 composite reliability, 2
		// R-square, 3 Cronbach's alpha, 4 communality, 5 redundancy. Reordering only one side
		// mislabels the values.
		Matrix<ILatentVariable, String> result = new Matrix<ILatentVariable, String>(
				lvs, Arrays.asList(
						Messages.getString("Parts.AVE"), //$NON-NLS-1$
						Messages.getString("Parts.COMPOSITE_RELIABILITY"), //$NON-NLS-1$
						Messages.getString("Parts.R_SQUARE"), //$NON-NLS-1$
						Messages.getString("Parts.CRONBACHS_ALPHA"), //$NON-NLS-1$
						Messages.getString("Parts.COMMUNALITY"), //$NON-NLS-1$
						Messages.getString("Parts.REDUNDANCY") //$NON-NLS-1$
				));
		Matrix m = (Matrix) new AverageVarianceExtractedPart().calculatePart(
				algorithmOutput, pathModelSpecification);
		check(m, lvs);
		result.applyColumnValues(0, m);
		m = (Matrix) new CompositeReliabilityPart().calculatePart(
				algorithmOutput, pathModelSpecification);
		check(m, lvs);
		result.applyColumnValues(1, m);
		m = (Matrix) new LatentVariableRSquarePart().calculatePart(
				algorithmOutput, pathModelSpecification);
		check(m, lvs);
		result.applyColumnValues(2, m);
		m = (Matrix) new CronbachsAlphaPart().calculatePart(algorithmOutput,
				pathModelSpecification);
		check(m, lvs);
		result.applyColumnValues(3, m);
		m = (Matrix) new CommunalityPart().calculatePart(algorithmOutput,
				pathModelSpecification);
		check(m, lvs);
		result.applyColumnValues(4, m);
		m = (Matrix) new RedundancyPart().calculatePart(algorithmOutput,
				pathModelSpecification);
		check(m, lvs);
		result.applyColumnValues(5, m);
		return result;
	}

	/**
	 * These are Java assertions, so the checks run only when the JVM has assertions enabled;
	 * otherwise a part's column is copied with no check.
	 */
	@SuppressWarnings("unchecked")
	private void check(Matrix m, List<ILatentVariable> lvs) {
		assert m != null : "m!=null"; //$NON-NLS-1$
		assert m.getRowHeaderObjects().equals(lvs) : "m.getRowHeaderObjects().equals(lvs)"; //$NON-NLS-1$
		assert m.columns() == 1 : "m.columns()==1"; //$NON-NLS-1$
	}

}
