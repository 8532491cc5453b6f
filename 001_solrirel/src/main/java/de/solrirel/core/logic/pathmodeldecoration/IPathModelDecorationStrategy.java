package de.solrirel.core.logic.pathmodeldecoration;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.internal.PathModel;

/**
 * An IPathModelDecorationStrategy adds the values of the given Matrix to the matching
 * elements of the given PathModel.
 * Some PathModelElements contain ordered lists of values to which a decorator is added.
 * 
 *
 * @param <R> row header type
 * @param <C> column header type
 * 
 */
public interface IPathModelDecorationStrategy
	<R, C>{
	/**
	 * @param pathModel The PathModel, which contains the PathModelElements to be decorated.
	 * @param matrix The Matrix, which contains the values the PathModelElements are decorated with.
	 * @param key The key to the value. It is used to identify the decorator, which should contain the value in the PathModelElement.
	 * @param tooltip If this is set to true, the values are displayed as a tooltip. 
	 * @param display If this is set to true, the values are displayed in the ModelElementDisplay.
	 */
	public abstract void decoratePathModel(PathModel pathModel,
			Matrix<R,C> matrix, String key, boolean tooltip, boolean display);
}
