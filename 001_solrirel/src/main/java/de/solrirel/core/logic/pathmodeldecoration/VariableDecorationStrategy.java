/*
 * Decorates individual variables with a named value taken from the first column of a
 * variable-by-string matrix, or folds that same column into a map keyed by variable caption. Only
 * variables that appear as matrix rows are touched, and each row header must belong to the path
 * model.
 */
package de.solrirel.core.logic.pathmodeldecoration;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.core.model.pathmodel.internal.PathModel;

import java.util.HashMap;
import java.util.List;

public class VariableDecorationStrategy
	implements IPathModelDecorationStrategy<AbstractVariable, String>
{
	public void decoratePathModel(PathModel pathModel,
			Matrix<AbstractVariable, String> matrix, String name, boolean tooltip, boolean display)
	{
		assert pathModel!=null : "pathModel!=null";
		assert matrix!=null : "matrix!=null";
		assert name!=null : "name!=null";
		assert tooltip||display : "tooltip||display";
		List<AbstractVariable> vars = pathModel.getVariables();
		List<AbstractVariable> rhs = matrix.getRowHeaderObjects();
		assert vars.containsAll(rhs) : "vars.containsAll(rhs)";
		for ( AbstractVariable rh : rhs ) {
			// Column index 0 is read, so any further columns of the matrix are ignored.
			rh.addValue(name, matrix.get(rh, 0), tooltip, display);
		}
	}

	/**
	 * In the hashmap, the blocks of the Variables Caption and their value is stored
	 * @param pathModel
	 * @param matrix
	 * @return result
	 */
	public HashMap<String ,Double> foldToHashmap(PathModel pathModel, Matrix<AbstractVariable, String> matrix)
	{
		assert pathModel!=null : "pathModel!=null";
		assert matrix!=null : "matrix!=null";
		List<AbstractVariable> vars = pathModel.getVariables();
		List<AbstractVariable> rhs = matrix.getRowHeaderObjects();
		assert vars.containsAll(rhs) : "vars.containsAll(rhs)";
		HashMap<String ,Double> result = new HashMap<String ,Double>();
		for ( AbstractVariable rh : rhs ) {
			String name = rh.getCaption();
			Double value = matrix.get(rh, 0);
			// Captions are the map keys, so when two rows share a caption only the value of the
			// later row in row order is kept.
			result.put(name, value);
		}
		return result;
	}
}
