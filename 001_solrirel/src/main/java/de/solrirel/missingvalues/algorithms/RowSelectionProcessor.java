package de.solrirel.missingvalues.algorithms;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.missingvalues.IMissingValueAlgorithm;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;

/**
 * Picks an imputation per row from its percent of missing cells: no missing cells leaves the row
 * as is, below BASICER_CEIL copies values from the nearest row of the EliminationProcessor result,
 * between the bounds uses column means, above ELIMINATE_FLOOR drops the row.
 */
public class RowSelectionProcessor implements IMissingValueAlgorithm {
	public static final String ID = "de.solrirel.missingvalues.algorithms.RowSelectionProcessor";
	public static final String PROPERTY_ROWBASED_LOWERBOUND = ID+".rowBasedLower";
	public static final String PROPERTY_ROWBASED_UPPERBOUND = ID+".rowBasedUpper";	
	/**
	 * This constant holds the threashold for missing values accounted for elimination.
	 * The threshold specifies a value of missing values for which a value is abandoned. 
	 */

	private double ELIMINATE_FLOOR = 70.0;
	/**
	 * This constant holds the threshold for missing values accounted for basicer technique.
	 * A threshold for basicer technique specifies a value of missing values below which the values is chosen as imputation target. 
	 */

	private double BASICER_CEIL = 30.0;
	
	/**
	 * Codes stored per row in method; 0 is also the default of a fresh int array.
	 */
	private static final int NOPROCEDURE = 0;
	private static final int ELIMINATION = 1;
	private static final int BASICER = 2;
	private static final int MEANVALUE = 3;
	
	
	@Override
	public Matrix<String, IManifestVariable> process(Matrix<String, IManifestVariable> matrix,
			double missingValues, IProgressMonitor progressMonitor) {
		readPreferencesFromStore();		
		Matrix<String, IManifestVariable> outputMatrix = matrix.clone();
		
		EliminationProcessor eProcesor = new EliminationProcessor();	
		Matrix<String,IManifestVariable> extractedMatrix = eProcesor.process(matrix,missingValues, null);
		
		
		int [] method= new int[matrix.rows()];
		
 //test if missing value and computing the method of imputation
		int elLength = 0;
		// counter/columnsNumber*100 is the row's percent of missing cells; 2 of 6 gives 33.3.
		double columnsNumber = Double.valueOf(outputMatrix.columns());		
		
		for (int row=0; row<outputMatrix.rows();row++){
			int counter = 0;			
			for(int col=0;col<outputMatrix.columns();col++){
				if(outputMatrix.get(row,col)==missingValues) counter++;					
			}			
		
			// A percent exactly equal to either bound is imputed with column means.
			if(counter==0){
				method[row]=NOPROCEDURE;
				} 
			else 
				if(counter/columnsNumber*100<BASICER_CEIL){
					method[row]=BASICER;
					} 
				else if(counter/columnsNumber*100>ELIMINATE_FLOOR){
						method [row] = ELIMINATION;
						elLength ++;
						} 
					else if ((BASICER_CEIL<=counter/columnsNumber*100) && (counter/columnsNumber*100<=ELIMINATE_FLOOR))					{
							method[row]=MEANVALUE;
							}				
		}
		
		
//Preparing for imputing
		for (int row = 0; row<outputMatrix.rows();row++){
			switch(method[row]){
			case NOPROCEDURE:
				break;
			case ELIMINATION:
				break;
			case BASICER :
				for(int col=0;col<outputMatrix.columns();col++){
					if (outputMatrix.get(row,col).doubleValue()==missingValues){
					// Distances are measured from the unmodified input row, not from outputMatrix.
					double computedValue = computeMissingValue(extractedMatrix,matrix,missingValues,row,col);
					outputMatrix.set(row, col, computedValue);
					}
				}
				break;				
			case MEANVALUE:
				outputMatrix = rowMvToCoumnsMean(outputMatrix,missingValues,row);
				break;
			default:				
				break;
		}
	}
		
// Rows selection
		int [] restRows = new int[method.length-elLength];
		int j = 0;
		for (int row = 0; row < method.length; row++ ){
			if(method[row] !=ELIMINATION) {
				restRows[j]=row;
				j++;
			} 			
		}
		
		outputMatrix = outputMatrix.submatrix(restRows, 0, matrix.columns()-1);
	return 	outputMatrix;
	}
		

	
	/**
	 * Takes the value at the given column from the complete row that is closest
	 * (sum of squared differences over the present values) to the given input row.
	 */
	private double computeMissingValue(Matrix<String,IManifestVariable> extract, Matrix<String,IManifestVariable> input,double missingValue,int row,int col ){
		List<Double> sqList = new LinkedList<Double>();
	for (int i = 0; i<extract.rows(); i++){
		double sqSum = 0;
		for (int j = 0; j<extract.columns();j++){
			if(input.get(row,j)!=missingValue){
				double dif =  (extract.get(i,j)- input.get(row,j))*1.0;
				double sqDif = Math.pow(dif,2);
				sqSum+= sqDif;	
				}
		} sqList.add(sqSum);	
	
	}
		
	Iterator<Double> it = sqList.iterator();
	// An empty extract falls back to the column mean of the input.
	if (sqList.isEmpty()) return input.arithmeticMean(col, missingValue);
	double min = sqList.get(0);
	int indexMin = 0;
	while (it.hasNext()){
		double act = it.next();
		if (act<=min) {
			 min = act;
			 // indexOf returns the first position of an equal sum, so ties go to the earliest
			 // extract row.
			 indexMin = sqList.indexOf(act);	
			 }
	}
	
		return extract.get(indexMin,col);
	}
	
	
	
	/**
	 * Replaces the missing values of the given row with the arithmetic means of their columns.
	 */
	protected Matrix<String, IManifestVariable> rowMvToCoumnsMean(Matrix<String, IManifestVariable> matrix, double missingValue, int row) {
		for(int j = 0; j<matrix.columns();j++){
			double value = matrix.get(row, j);
			// Fills the given matrix in place and returns that same instance.
			if(value == missingValue) matrix.set(row, j, matrix.arithmeticMean(j, missingValue));
		}
		
		return matrix;
	}
	
	/**
	 * Reads the saved preferences from the store.
	 */
	private void readPreferencesFromStore() {
		
		// Read on every process call; the upper bound feeds ELIMINATE_FLOOR and the lower feeds
		// BASICER_CEIL, with 70 and 30 when unset.
		this.ELIMINATE_FLOOR = Platform.getPreferencesService().getDouble("de.solrirel.platform.ui", PROPERTY_ROWBASED_UPPERBOUND, 70.0, null);
		this.BASICER_CEIL = Platform.getPreferencesService().getDouble("de.solrirel.platform.ui", PROPERTY_ROWBASED_LOWERBOUND, 30.0, null);
	}
	
}
