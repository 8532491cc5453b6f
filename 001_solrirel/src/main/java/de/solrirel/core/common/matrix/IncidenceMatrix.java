package de.solrirel.core.common.matrix;

import java.util.List;

/**
 * Describes a matrix that is able to render information about incident relations
 * between object pairs. Often values -1, 0 and 1 are used, where -1 defines "to
 * 1st from 2nd", 0 defines no relation and 1 defines "from 1st to 2nd". Rows
 * contain item1 set of the incidence relation pairs, columns contain item2.
 */
public class IncidenceMatrix<RowHeaderType, ColumnHeaderType> extends IntMatrix<RowHeaderType, ColumnHeaderType> {

	/** Sets up an incidence matrix. */
	public IncidenceMatrix(List<RowHeaderType> rowHeaderObjects,
			List<ColumnHeaderType> columnHeaderObjects) {
		super(rowHeaderObjects, columnHeaderObjects);
	}

	/**
	 * Header lists are filled with nulls, so header-based calls only resolve a null argument, and
	 * it resolves to index 0.
	 */
	public IncidenceMatrix(int rows, int columns) {
		super(rows, columns);
	}

	/**
	 * Marks the pair of components (item1 and item2) as not incident (not wired).
	 */
	public void setNotIncident(int componentOfRelation1,
			int componentOfRelation2) {
		set(componentOfRelation1, componentOfRelation2, 0);
	}

	/**
	 * Marks the pair of components (item1 and item2) as not incident (not wired).
	 */
	public void setNotIncident(RowHeaderType componentOfRelation1,
			ColumnHeaderType componentOfRelation2) {
		this.setByHeaders(componentOfRelation1, componentOfRelation2, 0);
	}

	/**
	 * Marks the pair of components (item1 and item2) as "from item1 to item2".
	 */
	public void setIncidentFromTo(int componentOfRelation1,
			int componentOfRelation2) {
		set(componentOfRelation1, componentOfRelation2, 1);
	}

	/**
	 * Marks the pair of components (item1 and item2) as "from item1 to item2".
	 */
	public void setIncidentFromTo(RowHeaderType componentOfRelation1,
			ColumnHeaderType componentOfRelation2) {
		this.setByHeaders(componentOfRelation1, componentOfRelation2, 1);
	}

	/**
	 * Marks the pair of components (item1 and item2) as "to item1 from item2".
	 */
	public void setIncidentToFrom(int componentOfRelation1,
			int componentOfRelation2) {
		set(componentOfRelation1, componentOfRelation2, -1);
	}

	/**
	 * Marks the pair of components (item1 and item2) as "to item1 from item2".
	 */
	public void setIncidentToFrom(RowHeaderType componentOfRelation1,
			ColumnHeaderType componentOfRelation2) {
		this.setByHeaders(componentOfRelation1, componentOfRelation2, -1);
	}

	/**
	 * Returns "true" if we point out that the two components are incident
	 * (regardless of direction).
	 */
	public boolean areIncident(int componentOfRelation1,
			int componentOfRelation2) {
		// Any nonzero value counts as incident, including values other than -1 and 1.
		if (get(componentOfRelation1, componentOfRelation2) != 0)
			return true;
		return false;
	}

	/**
	 * Returns "true" if we point out that the two components are incident
	 * (regardless of direction).
	 */
	public boolean areIncident(RowHeaderType componentOfRelation1,
			ColumnHeaderType componentOfRelation2) {
		if (this.getByHeaders(componentOfRelation1, componentOfRelation2) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns "true" if we point out that the two components are incident in the
	 * given direction.
	 */
	public boolean areIncidentFromTo(int componentOfRelation1,
			int componentOfRelation2) {
		if (get(componentOfRelation1, componentOfRelation2) == 1)
			return true;
		return false;
	}

	/**
	 * Returns "true" if we point out that the two components are incident in the
	 * given direction.
	 */
	public boolean areIncidentFromTo(RowHeaderType componentOfRelation1,
			ColumnHeaderType componentOfRelation2) {
		if (this.getByHeaders(componentOfRelation1, componentOfRelation2) == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns "true" if we point out that the two components are incident in the
	 * given direction.
	 */
	public boolean areIncidentToFrom(int componentOfRelation1,
			int componentOfRelation2) {
		if (get(componentOfRelation1, componentOfRelation2) == -1)
			return true;
		return false;
	}

	/**
	 * Returns "true" if we point out that the two components are incident in the
	 * given direction.
	 */
	public boolean areIncidentToFrom(RowHeaderType componentOfRelation1,
			ColumnHeaderType componentOfRelation2) {
		if (this.getByHeaders(componentOfRelation1, componentOfRelation2) == -1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns all indices for item1 which are stated to be incident in the given
	 * direction to the provided item2.
	 */
	private int[] getRelation1Indices(int componentOfRelation2, int direction) {
		// The first pass counts matches to size the array exactly, and the second pass fills it.
		// Both passes must use the same test. For example, column {1,-1,1,0} with direction 1
		// gives {0,2}.
		int count = 0;
		for (int i = 0; i < this.rows(); i++) {
			if (this.get(i, componentOfRelation2) == direction) {
				count++;
			}
		}
		int[] result = new int[count];
		for (int i = 0, k = 0; i < this.rows(); i++) {
			if (this.get(i, componentOfRelation2) == direction) {
				result[k] = i;
				k++;
			}
		}
		return result;
	}

	/** Returns all indices for components with link "from item1 to item2". */
	public int[] getFormativePrecedentIndices(int componentOfRelation2) {
		return this.getRelation1Indices(componentOfRelation2, 1);
	}

	/**
	 * Returns all indices of the row headers which have a link "from item1 to item2".
	 */
	public int[] getFormativePrecedentIndices(ColumnHeaderType componentOfRelation2) {
		// contains and indexOf compare with equals, unlike getColumnIndex, which compares by
		// identity. With assertions off, a missing header gives -1, which get rejects through
		// Contract.require.
		assert this.getColumnHeaderObjects().contains(componentOfRelation2) : "getColumnHeaderObjects().contains(componentOfRelation2)";
		return this.getRelation1Indices(getColumnHeaderObjects().indexOf(
				componentOfRelation2), 1);
	}

	/** Returns all indices which have a link "to item1 from item2". */
	public int[] getReflectivePrecedentIndices(int componentOfRelation2) {
		return this.getRelation1Indices(componentOfRelation2, -1);
	}

	/**
	 * Returns all indices of the row headers which have a link "to item1 from item2".
	 */
	public int[] getReflectivePrecedentIndices(ColumnHeaderType componentOfRelation2) {
		assert this.getColumnHeaderObjects().contains(componentOfRelation2) : "getColumnHeaderObjects().contains(componentOfRelation2)";
		return this.getRelation1Indices(getColumnHeaderObjects().indexOf(
				componentOfRelation2), -1);
	}
}
