/*
 * Lists the outer weight of each manifest variable for every bootstrap sample, with one row per
 * sample and one column per manifest variable. For each sample, the incidence matrix of the outer
 * model selects the cells to copy. The value at row i and an incident column j becomes column i of
 * that sample's row.
 */
package de.solrirel.bootstrapping.reportparts;

import de.solrirel.bootstrapping.algorithm.IBootstrappingOutput;
import de.solrirel.bootstrapping.localization.Messages;
import de.solrirel.core.common.helpers.ListHelper;
import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;

import java.util.List;

@SuppressWarnings("unchecked")
public class OuterWeightsPart extends AbstractPart {

	
	@Override
	protected Object calculate(IBootstrappingOutput algorithmOutput, IPathModelSpecification pathModelSpecification) {

		
		IBootstrappingOutput out = (IBootstrappingOutput) algorithmOutput;
		List<Matrix<IManifestVariable, ILatentVariable>> matrices = out.getOuterWeightsMatrices();
		
		IncidenceMatrix<IManifestVariable, ILatentVariable> inc = pathModelSpecification.getOuterModel();
				
		int samples = matrices.size();
		
		Matrix<String,IManifestVariable> result = new Matrix<String,IManifestVariable>(ListHelper.createList(Messages.getString("OuterWeightsPart.SAMPLE"), samples), inc.getRowHeaderObjects());
		
		for (int cnt = 0; cnt < samples; cnt++) {
		
			for (int i = 0; i < inc.rows(); i++) {
				
				for (int j = 0; j < inc.columns(); j++) {
					
					// The weight matrices are read by the same positions as the incidence matrix.
					// If a manifest variable is incident to more than one latent variable, the
					// last such column overwrites the earlier ones.
					if (inc.areIncident(i, j)) {
						
						result.set(cnt, i, matrices.get(cnt).get(i, j));
						
					}
				}
				
			}
			
		}
		
		return result;		
	}
}
