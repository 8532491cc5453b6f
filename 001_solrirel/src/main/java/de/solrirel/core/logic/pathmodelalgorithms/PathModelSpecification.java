/*
 * Bundles the inner model, outer model and manifest-variable scores passed to a path model
 * algorithm. On construction it checks that the three matrices describe the same variables. These
 * checks are Java assertions, so they run only when assertions are enabled; otherwise any inputs
 * are accepted as given. The matrices are kept by reference and returned unchanged by the getters.
 */
package de.solrirel.core.logic.pathmodelalgorithms;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;

import java.util.List;

public class PathModelSpecification implements IPathModelSpecification
{
	AdjacencyMatrix<ILatentVariable> _innerModel;
	IncidenceMatrix<IManifestVariable,ILatentVariable> _outerModel;
	Matrix<String, IManifestVariable> _mvScores;
	
	public PathModelSpecification(AdjacencyMatrix<ILatentVariable> innerModel
			,IncidenceMatrix<IManifestVariable,ILatentVariable> outerModel
			, Matrix<String, IManifestVariable> mvScores){
		_innerModel=innerModel;
		_outerModel=outerModel;
		_mvScores=mvScores;
		
		assert _innerModel!=null:"_innerModel!=null";
		assert _outerModel!=null:"_outerModel!=null";
		assert _mvScores!=null:"_mvScores!=null";
		
		//check latent and manifest variables
		List<ILatentVariable>lvsFromOM=_outerModel.getColumnHeaderObjects();
		List<IManifestVariable>mvsFromOM=_outerModel.getRowHeaderObjects();
		List<ILatentVariable>lvsFromIM=_innerModel.getColumnHeaderObjects();
		List<IManifestVariable>mvsFromMVScores=_mvScores.getColumnHeaderObjects();
		
		// List equality needs the same variables in the same order: inner model columns [a,b]
		// against outer model columns [b,a] fails.
		assert lvsFromIM.equals(lvsFromOM):"lvsFromIM.equals(lvsFromOM)";
		// The outer model's manifest rows must match the score matrix's columns one to one, in
		// order.
		assert mvsFromOM.equals(mvsFromMVScores):"mvsFromOM.equals(mvsFromMVScores)";
		
		
		// Because the lists were asserted equal above, checking the outer model's headers for null
		// covers the other matrices too.
		for(IManifestVariable mv:mvsFromOM){
			assert mv!=null:"mv!=null";
		}
		for(ILatentVariable lv:lvsFromOM){
			assert lv!=null:"lv!=null";
		}
	}

	public AdjacencyMatrix<ILatentVariable> getInnerModel()
	{
		return _innerModel;
	}

	public IncidenceMatrix<IManifestVariable,ILatentVariable> getOuterModel()
	{
		return _outerModel;
	}

	public Matrix<String, IManifestVariable> getMvScores()
	{
		return _mvScores;
	}
	
	
}
