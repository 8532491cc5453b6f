package de.solrirel.core.common.matrix;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a type of matrix that is able to render information about whether
 * elements are adjacent to each other or not. Sometimes adjacency matrices are
 * boolen, sometimes they contain integer values.
 */
public class AdjacencyMatrix<R> extends IntMatrix<R,R> {

	/** Sets up an adjacency matrix. */
	public AdjacencyMatrix(List<R> headerObjects) {
		// Rows and columns share one header list, so the matrix is square and both header lookups
		// search the same objects.
		super(headerObjects, headerObjects);
	}

	/** Sets up an adjacency matrix. */
	public AdjacencyMatrix(int dimension) {
		super(dimension, dimension);
	}

	/** Marks the pair of parts as not adjacent (not wired). */
	public void setNotAdjacent(int component1, int component2) {
		set(component1, component2, 0);
	}

	/** Marks the pair of parts as adjacent. */
	public void setAdjacent(int fromComponent, int toComponent) {
		set(fromComponent, toComponent, 1);
	}

	/**
	 * Marks the pair of parts as adjacent. Needs the header objects to determine
	 * the proper row and column indices first.
	 */
	public void setAdjacent(R fromComponent, R toComponent) {
		this.setByHeaders(fromComponent, toComponent, 1);
	}

	/**
	 * Returns "true" if the parts are marked as adjacent, ignoring any direction
	 * the adjacent relation might have.
	 */
	public boolean areAdjacent(int component1, int component2) {
		// Only the value 1 counts as adjacent here. Any other stored value, such as 2 or -1, reads
		// as not adjacent.
		if (get(component1, component2) == 1 || get(component2, component1) == 1)
			return true;
		return false;
	}

	/**
	 * Returns "true" if the parts are marked as adjacent, ignoring any direction
	 * the adjacent relation might have. Needs the header objects to determine the
	 * proper row and column indices first.
	 */
	public boolean areAdjacent(R component1, R component2) {
		if (this.getByHeaders(component1, component2) == 1
				|| this.getByHeaders(component2, component1) == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns "true" if the parts are marked as adjacent in the given order.
	 */
	public boolean areAdjacentFromTo(int fromComponent, int toComponent) {
		if (get(fromComponent, toComponent) == 1)
			return true;
		return false;
	}

	/**
	 * Returns "true" if the parts are marked as adjacent in the given order. Needs
	 * the header objects to determine the proper row and column indices first.
	 */
	public boolean areAdjacentFromTo(R fromComponent, R toComponent) {
		if (this.getByHeaders(fromComponent, toComponent) == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns all indices for components which are stated to be adjacent to the
	 * provided component.
	 */
	public int[] getPrecedentIndices(int component) {
		// Sizing by columnSum assumes the column holds only 0 and 1, so that the sum equals the
		// count of 1 entries. For example, column {1,0,1} gives length 2.
		int[] result = new int[this.columnSum(component)];
		for (int i = 0, k = 0; i < this.rows(); i++) {
			if (this.get(i, component) == 1) {
				result[k] = i;
				k++;
			}
		}
		return result;
	}

	/**
	 * Gets all parts which are adjacent to the provided component.
	 */
	public List<R> getPrecedent(R component) {
		// Each header is looked up again by identity, so a header object listed twice is judged
		// both times by its first row.
		List<R> result = new ArrayList<R>();
		for (R rh : this.getRowHeaderObjects()) {
			if (this.getByHeaders(rh, component) == 1) {
				result.add(rh);
			}
		}
		return result;
	}

	/**
	 * Produces a clone of the matrix.
	 */
	@Override
	public AdjacencyMatrix<R> clone() {
		// The clone is sized by dimension and then given the same header list references. The
		// header lists are shared with the original, not copied.
		AdjacencyMatrix<R> result = new AdjacencyMatrix<R>(this.rows());
		// One bound serves both loops because rows and columns are equal.
		int x = result.rows();
		// clone references
		result.setColumnHeaderObjects(this.getColumnHeaderObjects());
		result.setRowHeaderObjects(this.getRowHeaderObjects());
		// clone values
		for (int i = 0; i < x; i++) {
			for (int j = 0; j < x; j++) {
				result.set(i, j, this.get(i, j));
			}
		}
		return result;
	}
}
