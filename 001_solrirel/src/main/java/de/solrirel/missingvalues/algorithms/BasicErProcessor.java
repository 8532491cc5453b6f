package de.solrirel.missingvalues.algorithms;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.missingvalues.IMissingValueAlgorithm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;

/**
 * Extended ER implementation.
 * Replaces the missing values of the data matrix by values of neighbored
 * complete rows which are identified by their distance and a given range.
 * 
 * If there are no rows without missing values, the method falls back to
 * the mean method.
 */
@SuppressWarnings("restriction")
public class BasicErProcessor implements IMissingValueAlgorithm {
	
	/**
	 * The ID of the algorithm
	 */
	public static final String ID = "de.solrirel.missingvalues.algorithms." +
	"BasicErProcessor";
	
	public static final String PROPERTY_BASIC_ER_RANGE = 
		"de.solrirel.missingvalues.algorithms.BasicErProcessorbasicERRange";
	
	/**
	 * A percentage of the complete rows, read from the preferences on each call.
	 */
	private double _range;
	
	public BasicErProcessor() {
		_range = 0.0;
	}
	
	
	/* (non-Javadoc)
	 * @see de.solrirel.missingvalues.IMissingValueAlgorithm#process(de.solrirel.
	 * core.common.matrix.Matrix, double, IProgressMonitor)
	 */
	public Matrix<String, IManifestVariable> process(
			Matrix<String, IManifestVariable> matrix, double missingValue, 
			IProgressMonitor progressMonitor) {
		
		readPreferencesFromStore();
		
		// Extract the rows without missing values
		IMissingValueAlgorithm mp = new EliminationProcessor();
		// extract holds only the rows that have no missing cell.
		Matrix<String, IManifestVariable> extract = mp.process(matrix, 
				missingValue, null);
		// Without a single complete row no distances can be computed, so every column falls back
		// to its mean.
		if(extract.rows() != 0) {
			// Complete the missing values row by row
			for(int row = 0; row < matrix.rows(); row++) {
				// Is there a missing value in this row?
				boolean found = false;
				for(int col = 0; col < matrix.columns(); col++) {
					if(matrix.get(row, col) == missingValue) {
						found = true;
						break;
					}
				}
				
				if(found) {
					// completeRow fills rowMatrix. Only the cells that are missing in matrix are
					// copied back from it.
					Matrix<String, IManifestVariable> rowMatrix = matrix.submatrix(row, row, 0, matrix.columns() - 1);

					completeRow(missingValue, rowMatrix, extract);
					
					// Overwrite values in matrix with values from complete row
					for(int col = 0; col < matrix.columns(); col++) {
						if(matrix.get(row, col) == missingValue) {
							matrix.set(row, col, rowMatrix.get(0, col));
						}
					}
				}
			}
		} else {
			// Try mean value method
			mp = new MeanProcessor();
			matrix = mp.process(matrix, missingValue, null);
		}
		
		return matrix;
	}
	
	/**
	 * Completes a row with missing values using the rows of the data set
	 * that have no missing values (extract)
	 * @param missingValue The representation of a value that is missing
	 * @param rowMatrix The row that should be completed
	 * @param extract The data set that is used to find matching rows
	 */
	private void completeRow(double missingValue,
			Matrix<String, IManifestVariable> rowMatrix,
			Matrix<String, IManifestVariable> extract) {
		List<Double> sqList = new LinkedList<Double>();
		
		// Calculate distances
		for(int i = 0; i < extract.rows(); i++) {
			double sqSum = 0;
			for(int j = 0; j < extract.columns(); j++) {
				// Only the columns present in this row count, giving the squared Euclidean
				// distance over those columns.
				if(rowMatrix.get(0, j) != missingValue) {
					double dif = 1 * (extract.get(i, j) - rowMatrix.get(0, j));
					double sqDif = Math.pow(dif, 2);
					sqSum += sqDif;
				}
			}
			sqList.add(sqSum);
		}
		
		// Find the minimum distances in the range
		int inRange = (int) Math.rint(_range / 100 * extract.rows() );
		if(inRange == 0) {
			inRange = 1;
		}
		
		// Row indices of the extract ordered by their distance
		List<Integer> rowOrder = new ArrayList<Integer>();
		for(int i = 0; i < extract.rows(); i++) {
			rowOrder.add(i);
		}
		// This must run before Collections.sort, because the comparator reads sqList in its
		// original order. Afterwards rowOrder.get(k) is the row behind the k-th smallest distance.
		rowOrder.sort((a, b) -> Double.compare(sqList.get(a), sqList.get(b)));
		
		Collections.sort(sqList);
		Iterator<Double> it = sqList.iterator();
		double act;
		double min = sqList.get(0);
		int index = 0;
		List<Integer> minRows = new LinkedList<Integer>();
		// sqList is now ascending and min starts at its first entry. So the loop keeps those of
		// the first inRange rows that tie with the smallest distance, and minRows is never empty.
		while(it.hasNext() && index < inRange) {
			act = it.next();
			if(act < min) {
				minRows.clear();
				min = act;
			}
			if(act == min) {
				minRows.add(rowOrder.get(index));
			}
			index++;
		}
		
		// Complete rows with average of rows with minimum
		for(int col = 0; col < rowMatrix.columns(); col++) {
			if(rowMatrix.get(0, col) == missingValue) {
				double sum = 0;
				Iterator<Integer> i = minRows.iterator();
				while(i.hasNext()) {
					sum += extract.get(i.next(), col);
				}
				// Each missing cell becomes the mean of the tied nearest rows in that column.
				rowMatrix.set(0, col, sum / minRows.size());
			}
		}
	}

	/**
	 * Reads preferences from preference store
	 */
	private void readPreferencesFromStore() {
		// The value comes from the "de.solrirel.platform.ui" node and defaults to 0, which makes
		// inRange 1.
		_range = Platform.getPreferencesService().getDouble("de.solrirel.platform.ui", 
				PROPERTY_BASIC_ER_RANGE, 0, null);
	}
}
