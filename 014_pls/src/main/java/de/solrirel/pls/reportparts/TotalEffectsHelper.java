package de.solrirel.pls.reportparts;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.ILatentVariable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Calculates a matrix with total effects from inner weights
 *
 */
public class TotalEffectsHelper {
	/**
	 * Created on first call of getInstance. All calculation state lives in nodes built per
	 * calculate call, not in the helper.
	 */
	private static TotalEffectsHelper _instance = null;		
	
	/**
	 * Private Constructor
	 */
	private TotalEffectsHelper(){
	}
	
	/**
	 * Return or create the instance of {@link TotalEffectsHelper}. 
	 * 
	 * @return The instance of TotalEffectsHelper
	 */
	public static TotalEffectsHelper getInstance(){
		if(_instance==null) {
			_instance = new TotalEffectsHelper();
		}
		
		return _instance;
	}
	
	/**
	 * @param innerWeights the inner weights matrix
	 * @param adj the inner model for ordering the headers
	 * @return the total effects matrix
	 */
	public Matrix<ILatentVariable, ILatentVariable> calculate(
		final Matrix<ILatentVariable, ILatentVariable> innerWeights,
		final AdjacencyMatrix<ILatentVariable> adj) {
		Matrix<ILatentVariable, ILatentVariable> result = new Matrix<ILatentVariable, ILatentVariable>(
				adj.getRowHeaderObjects(),
				adj.getColumnHeaderObjects());
		
		int lvCount = adj.rows();
		// There is one node per latent variable, indexed like the rows and columns of adj.
		TotalEffectNode[] nodes = new TotalEffectNode[lvCount];
		
		for(int i=0; i< lvCount; i++) {
			nodes[i] = new TotalEffectNode();
		}
		
		// Each arc row->col becomes an edge weighted by innerWeights(row, col), so innerWeights
		// must use adj's index order.
		for(int row=0; row<lvCount;row++) {
			for(int col=0; col< lvCount; col++) {
				if(adj.areAdjacentFromTo(row, col)) {
					nodes[row].addSuccessor(nodes[col], innerWeights.get(row, col));
				}
			}
		}
		
		// The diagonal is never set. Example: A->B 0.5, B->C 0.4 and A->C 0.2 give an effect of A
		// on C of 0.2 + 0.5*0.4 = 0.4.
		for(int row=0; row<lvCount;row++) {
			for(int col=0; col< lvCount; col++) {
				if(row!=col) {
					result.set(row, col, nodes[row].determineEffectOn(nodes[col]));
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns  matrix of size adj indicating effectly existing paths.
	 * 
	 * @param adj the inner model containing all arcs in matrix representation and the header objects.
	 * @return the reachability graph matrix.
	 */
	public Matrix<ILatentVariable, ILatentVariable> getReachabilityGraph(final AdjacencyMatrix<ILatentVariable> adj) {
		// With every arc weighted 1.0, calculate returns the number of distinct paths between each
		// pair; 0 means unreachable.
		Matrix<ILatentVariable, ILatentVariable> innerWeightMatrix = new Matrix<ILatentVariable, ILatentVariable>(
				adj.getRowHeaderObjects(),
				adj.getColumnHeaderObjects());
		
		for(ILatentVariable from: innerWeightMatrix.getRowHeaderObjects()){
			for(ILatentVariable to: innerWeightMatrix.getColumnHeaderObjects()){
				if(adj.areAdjacentFromTo(from, to)) {
					innerWeightMatrix.setByHeaders(from, to, 1.0);
				}
			}			
		}
		
		return this.calculate(innerWeightMatrix, adj);
	}
	
	protected class TotalEffectNode {
		/**
		 * Nodes are keyed by identity, so adding the same successor twice replaces its earlier
		 * weight.
		 */
		protected Map<TotalEffectNode,Double> _successors = new HashMap<TotalEffectNode, Double>();
		
		public TotalEffectNode() {			
		}
		
		public void addSuccessor(
			final TotalEffectNode successor,
			final double costs) {
			_successors.put(successor, new Double(costs));
		}
		
		/**
		 * Sums the products of the weights along all paths from this node to the target.
		 */
		public double determineEffectOn(
			final TotalEffectNode target) {					
			// The recursion ends only if no path leads back to this node, so the inner model must
			// be acyclic. A path stops at the target and is not followed beyond it.
			double effect = 0;
			
			for(Iterator<TotalEffectNode> it = _successors.keySet().iterator(); it.hasNext();){
				TotalEffectNode successor = it.next();
				double costs = _successors.get(successor).doubleValue();
				if(successor==target) {
					effect += costs;
				}
				else {
					effect += costs * successor.determineEffectOn(target);
				}				
			}
			
			return effect;
		}
	}
}
