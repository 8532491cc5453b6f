/*
 * Builds one t-value matrix for the outer model by merging the t-tests of outer weights and outer
 * loadings. Manifest variables form the rows and latent variables the columns. Both t-test
 * matrices are computed in full first, each by a new aggregate part, and each cell is then taken
 * from one of them.
 */
package de.solrirel.bootstrapping.reportparts;

import de.solrirel.bootstrapping.algorithm.IBootstrappingOutput;
import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.report.DecoratingPart;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;

public class OuterModelSignificanceLevelPart extends DecoratingPart {
	
	@Override
	protected Object calculate(Object algorithmOutput, IPathModelSpecification pathModelSpecification) {
		
		// This check runs only with assertions enabled; otherwise a wrong type fails at the casts
		// below.
		assert algorithmOutput instanceof IBootstrappingOutput : "algorithmOutput instanceof IBootstrappingOutput";
		
		IncidenceMatrix<IManifestVariable, ILatentVariable> inc = pathModelSpecification.getOuterModel();
		
		OuterWeightsAggregatePart owAgPart = new OuterWeightsAggregatePart();
		OuterLoadingsAggregatePart	olAgPart = new OuterLoadingsAggregatePart();
		Matrix<IManifestVariable, ILatentVariable> owTStat = owAgPart.calculateTTest((IBootstrappingOutput) algorithmOutput);
		Matrix<IManifestVariable, ILatentVariable> olTStat = olAgPart.calculateTTest((IBootstrappingOutput) algorithmOutput);
		
		Matrix<IManifestVariable,ILatentVariable> result = new Matrix<IManifestVariable,ILatentVariable>(inc.getRowHeaderObjects(), inc.getColumnHeaderObjects());
		
		for (IManifestVariable mv : inc.getRowHeaderObjects()) {
			
			for (ILatentVariable lv : inc.getColumnHeaderObjects()) {
			
				// Where areIncidentFromTo holds, the weight t-value is used. Every other pair
				// takes the loading t-value, so every cell of the result is set from one of the
				// two matrices.
				boolean formative = inc.areIncidentFromTo(mv, lv);
				
				if (formative)
					result.setByHeaders(mv, lv, owTStat.getByHeaders(mv, lv));				
				else
					result.setByHeaders(mv, lv, olTStat.getByHeaders(mv, lv));			
				
			}
		}
		
		return result;
	}

	@Override
	public boolean isCalculationPossible(Class algorithmOutput) {
		return IBootstrappingOutput.class.isAssignableFrom(algorithmOutput);
	}

	@Override
	protected boolean isDisplayedDirectByDefault() {
		return true;
	}
	
}
