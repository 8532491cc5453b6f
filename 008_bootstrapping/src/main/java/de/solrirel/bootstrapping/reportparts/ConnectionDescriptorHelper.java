/*
 * Builds the lists of connections that report parts use as table rows or columns, scanning a model
 * matrix in row-then-column header order.
 */
package de.solrirel.bootstrapping.reportparts;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.IncidenceMatrix;

import java.util.ArrayList;
import java.util.List;

public class ConnectionDescriptorHelper {

	/**
	 * Creates one descriptor for each incident row/column pair; its arrow direction comes from
	 * areIncidentFromTo.
	 */
	public static final <R, C> List<ConnectionDescriptor<R,C>> createDescriptorsFromIncidenceMatrix(IncidenceMatrix<R,C> inc) {
		List<ConnectionDescriptor<R,C>> result = new ArrayList<ConnectionDescriptor<R,C>>();
		
		for (R r : inc.getRowHeaderObjects()) {
			
			for (C c : inc.getColumnHeaderObjects()) {
				
				if (inc.areIncident(r, c)) {
					ConnectionDescriptor<R, C> con = new ConnectionDescriptor<R, C>(r, c, inc.areIncidentFromTo(r, c));
					result.add(con);
				}
				
			}
		}
		
		return result;
	}
	
	/**
	 * Creates one descriptor for each pair that is adjacent from r1 to r2, and marks every one as
	 * pointing from row to column. The reverse pair gets its own descriptor only when adjacency
	 * also holds in that direction.
	 */
	public static final <R> List<ConnectionDescriptor<R, R>> createDescriptorsFromAdjacencyMatrix(AdjacencyMatrix<R> adj) {
		List<ConnectionDescriptor<R, R>> result = new ArrayList<ConnectionDescriptor<R, R>>();

		for (R r1 : adj.getRowHeaderObjects()) {
			for (R r2 : adj.getColumnHeaderObjects()) {
				if (adj.areAdjacentFromTo(r1, r2)) {
					ConnectionDescriptor<R, R> con = new ConnectionDescriptor<R, R>(r1, r2, true);
					result.add(con);
				}
			}

		}

		return result;
	}
	
	
}
