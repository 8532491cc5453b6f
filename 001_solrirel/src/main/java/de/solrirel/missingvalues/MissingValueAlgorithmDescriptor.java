/*
 * Holds one missing-value algorithm together with the label and ID it was registered under;
 * toString returns the label, so printing a descriptor shows that label.
 */
package de.solrirel.missingvalues;

public class MissingValueAlgorithmDescriptor {
	
	private IMissingValueAlgorithm _algorithm;
	private String _label; 
	private String _id;
	
	public MissingValueAlgorithmDescriptor(IMissingValueAlgorithm algorithm, String 
			label, String id) {
		_algorithm = algorithm;
		_id = id;
		_label = label;
	}
	
	public String getLabel() {
		return _label;
	}
	
	public IMissingValueAlgorithm getAlgorithm() {
		return _algorithm;
	}
	
	public String getID() {
		return _id;
	}
	
	@Override
	public String toString() {
		return getLabel();
	}
}
