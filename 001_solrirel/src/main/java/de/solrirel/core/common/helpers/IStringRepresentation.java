package de.solrirel.core.common.helpers;

//TODO find a better way..
/**Expanded Interface of {@link Object} for string representation of numerical types*/
public interface IStringRepresentation 
{
	/**
     * Returns a string representation of the object. This method should be overridden in order to specify decimal places to be displayed.
     * @see de.solrirel.core.common.matrix.Matrix#getStringRepresentation(boolean, int)
     * @param compileMode This parameter should be used in addition to {@code decimalPlaces} to tailor the string representation. If set to {@code true}, this method should return a representation of the overall instance. If set to {@code false}, it should return a representation of compact instance.
     * @param decimalPlaces Contains the number of decimal places to be used for each individual numerical value
     * @return Returns the string representation of this instance*/
	public String getStringRepresentation(boolean compileMode, int decimalPlaces);
}
