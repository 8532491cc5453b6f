/*
 * Writes a named value from a manifest-by-latent matrix onto every outer-model connection that the
 * path model's incidence matrix marks, walking all manifest and latent pairs. The matrix's row and
 * column headers must equal the incidence matrix's manifest and latent lists in order.
 * Non-incident pairs are skipped and their cells never read.
 */
package de.solrirel.core.logic.pathmodeldecoration;

import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.PathModel;

import java.util.List;

/**
 * The OuterModelDecorationStrategy gets the IncidenceMatrix of the PathModel and decorates all
 * edges between incident LatentVariables and ManifestVariables.
 * 
 */
public class OuterModelDecorationStrategy
	implements IPathModelDecorationStrategy<AbstractMV, AbstractLV>
{
	public void decoratePathModel(PathModel pathModel,
			Matrix<AbstractMV, AbstractLV> matrix, String name, boolean tooltip, boolean display)
	{
		assert pathModel!=null : "pathModel!=null";
		assert matrix!=null : "matrix!=null";
		assert name!=null : "name!=null";
		assert tooltip||display : "tooltip||display";
		IncidenceMatrix<AbstractMV, AbstractLV> inc = pathModel.getOuterModelInternal();
		List<AbstractMV> mvs = inc.getRowHeaderObjects();
		List<AbstractLV> lvs = inc.getColumnHeaderObjects();
		assert mvs.equals(matrix.getRowHeaderObjects()) : "mvs.equals(matrix.getRowHeaderObjects())";
		assert lvs.equals(matrix.getColumnHeaderObjects()) : "lvs.equals(matrix.getColumnHeaderObjects())";
		for ( AbstractMV mv : mvs ) {
			for ( AbstractLV lv : lvs ) {
				if ( inc.areIncident(mv, lv) ) {
					// The connection is looked up without a direction, by manifest variable and
					// then latent variable.
					Connection con = pathModel.getConnectionBetween(mv, lv);
					assert con!=null : "con!=null";
					con.addValue(name, matrix.getByHeaders(mv, lv), tooltip, display);
					// Fires once per decorated edge, with null old and new values, so a manifest
					// variable linked to three latent variables fires three times.
					mv.firePropertyChange("ModelElement.DisplayValues", null, null);
				}
			}
		}
	}
}
