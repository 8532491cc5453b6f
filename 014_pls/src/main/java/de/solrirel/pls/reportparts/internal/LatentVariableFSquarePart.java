package de.solrirel.pls.reportparts.internal;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmException;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelSpecification;
import de.solrirel.core.logic.report.LatentVariableDecoratingPart;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.pls.algorithm.ChinAlgorithm;
import de.solrirel.pls.algorithm.ChinAlgorithmOutput;
import de.solrirel.pls.reportparts.LatentVariableRSquarePart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Reports f-square effect sizes. There is one row per endogenous latent variable and one column
 * per exogenous one. A cell is nonzero only where a direct path links the pair.
 */
public class LatentVariableFSquarePart extends
		LatentVariableDecoratingPart<ChinAlgorithmOutput> {

	@SuppressWarnings("unchecked")
	public boolean isCalculationPossible(Class algorithmOutput) {
		return ChinAlgorithmOutput.class.isAssignableFrom(algorithmOutput);
	}

	protected Matrix<ILatentVariable, String> calculate(
			ChinAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification) {
		AdjacencyMatrix<ILatentVariable> adj = pathModelSpecification
				.getInnerModel();
		// create header matrix

		// only use exogenous lvs for column headers
		List<String> columnHeader = new LinkedList<String>();
		for (int i = 0; i < adj.columns(); i++) {
			// A column with an absolute sum of zero has no incoming path, so that variable counts
			// as exogenous.
			if (adj.columnSumAbs(i) == 0) {
				// The column header holds the variable's index as a string for now. The loop below
				// parses it back, and the caption replaces it at the end.
				columnHeader.add(new Integer(i).toString());
			}
		}
		// only use endogenous lvs for row headers
		List<ILatentVariable> rowHeader = new ArrayList<ILatentVariable>();
		for (int i = 0; i < adj.columns(); i++) {
			if (adj.columnSumAbs(i) != 0) {
				// The loops below look each row variable's index up in the inner model.
				rowHeader.add((ILatentVariable) adj.getColumnHeaderObjects()
						.get(i));
			}
		}

		Matrix<ILatentVariable, String> result = new Matrix<>(rowHeader,
				columnHeader);

		// get rsquaremiddle
		LatentVariableRSquarePart rSquarePart = new LatentVariableRSquarePart();
		// These are the R-square values of the full model, read by endogenous index from column 0.
		Matrix rSquareMatrix = (Matrix) rSquarePart.calculatePart(
				algorithmOutput, pathModelSpecification);

		// cycle over all pairs
		for (int i = 0; i < result.columns(); i++) {
			for (int j = 0; j < result.rows(); j++) {
				// get name of ns_enlv
				int enlv = adj.getColumnHeaderObjects().indexOf(
						result.getRowHeaderObjects().get(j));
				int exlv = (new Integer(
						(String) result.getColumnHeaderObjects().get(i)))
						.intValue();
				// if lvs connected
				if ((adj.get(exlv, enlv)).intValue() == 1) {
					double rSquareIncluded = rSquareMatrix.get(new Integer(enlv)
							.intValue(), 0);
					double fsquare = 0.0;
					// With at most two latent variables the model is not re-estimated, and the
					// effect size is reported as 0.0.
					if (adj.rows() <= 2) {
						fsquare = 0.0;
					} else {
						double rSquareExcluded = computeFSquareExcluded(exlv,
								enlv, pathModelSpecification, algorithmOutput);
						// Example: included 0.5 and excluded 0.3 give (0.5 - 0.3) / (1 - 0.5) =
						// 0.4. An included R-square of 1 makes the division yield infinity or NaN.
						fsquare = (rSquareIncluded - rSquareExcluded)
								/ (1 - rSquareIncluded);
					}
					result.set(j, i, fsquare);
				} else {
					result.set(j, i, 0.0);
				}
			}
		}
		List<String> colho = new ArrayList<String>();
		// Setting column header objects to names of lvs again
		for (int i = 0; i < result.columns(); i++) {
			// Each index string is turned back into the caption of the inner model's row header at
			// that position.
			int elem = (new Integer(result.getColumnHeaderObjects().get(i)))
					.intValue();
			colho.add(i, adj.getRowHeaderObjects().get(elem)
					.getCaption());
		}
		result.setColumnHeaderObjects(colho);
		List<ILatentVariable> rowho = new ArrayList<ILatentVariable>();
		// Setting row header objects to names of lvs again
		for (int i = 0; i < result.rows(); i++) {
			// The variable's index is mapped back to the inner model's own latent variable object.
			int elem = adj.getColumnHeaderObjects().indexOf(
					result.getRowHeaderObjects().get(i));
			rowho.add(i, (ILatentVariable) adj.getRowHeaderObjects()
					.get(elem));
		}
		result.setRowHeaderObjects(rowho);

		return result;
	}

	/**
	 * Re-estimates the model without exogenous variable exlv and its indicators. Returns the
	 * R-square of enlv in that reduced model, or NaN if estimation fails.
	 */
	private double computeFSquareExcluded(int exlv, int enlv,
			IPathModelSpecification pathModelSpecification,
			IAlgorithmOutput algorithmOutput) {
		double value = 0.0;

		// drop exogenous latent variable (and mvs) to get truncated pls path
		// model
		// create new inner model matrix
		AdjacencyMatrix<ILatentVariable> innerModel = (AdjacencyMatrix<ILatentVariable>) pathModelSpecification
				.getInnerModel();
		List headerObjects = innerModel.getRowHeaderObjects();
		List<ILatentVariable> newHeaderObjects = (List<ILatentVariable>) new LinkedList<ILatentVariable>();
		Iterator it = headerObjects.iterator();
		int cnt = 0;
		while (it.hasNext()) {
			// Every header object is copied except the one at position exlv.
			if (cnt != exlv) {
				newHeaderObjects.add((ILatentVariable) it.next());
			} else {
				it.next();
			}
			cnt++;
		}
		AdjacencyMatrix<ILatentVariable> newInnerModel = new AdjacencyMatrix<ILatentVariable>(
				newHeaderObjects);
		// transfer old inner model matrix to new one except for the line that
		// was dropped
		for (int i = 0; i < innerModel.columns(); i++) {
			for (int j = 0; j < innerModel.rows(); j++) {
				if (i != exlv && j != exlv) {
					int row = j;
					int col = i;
					// Indices past the dropped variable move down by one. With exlv = 1, old cell
					// (2, 3) becomes (1, 2).
					if (i >= exlv) {
						col--;
					}
					if (j >= exlv) {
						row--;
					}
					newInnerModel.set(row, col, innerModel.get(j, i));
				}
			}
		}
		// create new outer model
		IncidenceMatrix<IManifestVariable, ILatentVariable> outerModel = pathModelSpecification
				.getOuterModel();
		List<Integer> mvToDelete = new LinkedList<Integer>();
		List newRowHObj = new LinkedList();
		List newColHObj = (List<ILatentVariable>) new LinkedList<ILatentVariable>();
		for (int i = 0; i < outerModel.columns(); i++) {
			if (i == exlv) {
				// find mvs that need to be dropped
				for (int j = 0; j < outerModel.rows(); j++) {
					// Every indicator with a nonzero incidence to exlv is marked for deletion. All
					// the others stay as row headers.
					if (outerModel.get(j, i).intValue() != 0.0) {
						mvToDelete.add(j);
					} else {
						newRowHObj.add(outerModel.getRowHeaderObjects().get(j));
					}
				}
			} else {
				newColHObj.add((ILatentVariable) outerModel
						.getColumnHeaderObjects().get(i));
			}
		}
		// delete old mv objects from header objects for new outer model
		Iterator<Integer> iter = mvToDelete.iterator();
		while (iter.hasNext()) {
			Integer next = iter.next();
			newRowHObj.remove(next);
		}
		// create new incidence matrix
		IncidenceMatrix<IManifestVariable, ILatentVariable> newOuterModel = new IncidenceMatrix<IManifestVariable, ILatentVariable>(
				newRowHObj, newColHObj);
		// transfer old outer model matrix to new one except for the line that
		// was dropped
		for (int i = 0; i < outerModel.columns(); i++) {
			for (int j = 0; j < outerModel.rows(); j++) {
				// The row of a kept indicator past the first deleted one shifts up by the number
				// of deleted indicators at or before it. With {2, 3} deleted, old row 5 becomes 3.
				if (i != exlv && !(mvToDelete.contains(Integer.valueOf(j)))
						&& (mvToDelete.isEmpty() || j > mvToDelete.get(0)
								.intValue())) {
					int row = j;
					int col = i;
					if (i >= exlv) {
						col--;
					}
					int pos = 0;
					Iterator<Integer> iterator = mvToDelete.iterator();
					while (iterator.hasNext()) {
						int tmp = ((Integer) iterator.next()).intValue();
						if (tmp <= row) {
							pos++;
						}
					}
					row = row - pos;
					newOuterModel.set(row, col, outerModel.get(j, i));
				} else if (i != exlv && !mvToDelete.contains(Integer.valueOf(j))) {
					int col = i;
					if (i > exlv) {
						col--;
					}
					newOuterModel.set(j, col, outerModel.get(j, i));
				}
			}
		}
		// create new mvs values float matrix
		Matrix<String, IManifestVariable> MVScores = pathModelSpecification
				.getMvScores();
		// The reduced score matrix keeps every observation row and drops the columns of deleted
		// indicators.
		newRowHObj = new LinkedList();
		newColHObj = (List<ILatentVariable>) new LinkedList<ILatentVariable>();
		for (int i = 0; i < MVScores.columns(); i++) {
			if (!mvToDelete.contains(i)) {
				newColHObj.add((IManifestVariable) MVScores
						.getColumnHeaderObjects().get(i));
			}
		}
		for (int j = 0; j < MVScores.rows(); j++) {
			newRowHObj.add((String) MVScores.getRowHeaderObjects().get(j));
		}
		Matrix<String, IManifestVariable> newMVValues = new Matrix<String, IManifestVariable>(
				newRowHObj, newColHObj);
		// transfer old mvs matrix to new one except for the columns and rows
		// that were dropped
		for (int i = 0; i < MVScores.columns(); i++) {

			for (int j = 0; j < MVScores.rows(); j++) {
				if (!mvToDelete.contains(i)) {
					int row = j;
					int col = i;
					// A column past the first deleted indicator shifts left by the number of
					// deleted indicators at or before it.
					if (!mvToDelete.isEmpty() && i > mvToDelete.get(0).intValue()) {
						int pos = 0;
						Iterator<Integer> iterator = mvToDelete.iterator();
						while (iterator.hasNext()) {
							int tmp = ((Integer) iterator.next()).intValue();
							if (tmp <= col) {
								pos++;
							}
						}
						col = col - pos;
					}
					newMVValues.set(row, col, MVScores.get(j, i));
				}
			}
		}

		// create new modified pls model
		PathModelSpecification model = new PathModelSpecification(newInnerModel,
				newOuterModel, newMVValues);
		ChinAlgorithm chin = new ChinAlgorithm();
		ChinAlgorithmOutput newAlgorithmOutput;
		try {
			// The original algorithm settings are reused, so the two models are estimated the same
			// way.
			newAlgorithmOutput = chin.solve(model, algorithmOutput
					.getSettings(), new NullProgressMonitor());
			// recalculate rsquare values
			LatentVariableRSquarePart rSquarePart = new LatentVariableRSquarePart();
			Matrix rSquareMatrix = (Matrix) rSquarePart.calculatePart(
					newAlgorithmOutput, model);
			// Latent variables above the dropped one sit one row higher in the reduced R-square
			// matrix. With exlv = 0 and enlv = 3 the value is read from row 2.
			if (enlv > exlv) {
				value = rSquareMatrix.get(enlv - 1, 0);
			} else
				value = rSquareMatrix.get(enlv, 0);
		} catch (PathModelAlgorithmException | NullPointerException e) {
			// On failure, e.g. a latent variable left without paths, the value and so the
			// f-square are NaN.
			value = Double.NaN;
			e.printStackTrace();
		}
		return value;
	}

	@Override
	protected boolean isDisplayedDirectByDefault() {
		return false;
	}

}
