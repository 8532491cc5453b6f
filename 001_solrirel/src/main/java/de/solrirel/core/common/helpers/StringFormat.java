package de.solrirel.core.common.helpers;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**Utilities for string representations of {@code double} numbers*/
public class StringFormat
{	/**Get a string representation with exponents and given digits for a {@code double}*/
	public static String formatDoubleExp(double value, int decimalPlaces, int len)
	{	NumberFormat nf=NumberFormat.getNumberInstance(); 
		// The leading space in the positive pattern makes positives as wide as negatives, e.g.
		// 1234.5 gives " 1.23E03".
		DecimalFormat df=new DecimalFormat(" 0.00E00;-0.00E00");
		nf.setMaximumFractionDigits(decimalPlaces);
		df.setMaximumFractionDigits(decimalPlaces);
		df.setMinimumFractionDigits(decimalPlaces);
		String result=df.format(value);
		result=result.replaceAll("E ", "E+");
		return result;
	}
	
	/**Get a string representation without exponents and with given digits for a {@code double}*/
	public static String formatDoubleStandard(double value, int decimalPlaces, int len)
	{	String dec="";
		int i=0;
		// Appends decimalPlaces-1 zeros after "0.0", e.g. 3 gives " 0.000", so 2.5 prints "
		// 2.500". Values below 2 still give one decimal.
		while(++i<decimalPlaces){dec+="0";}
		NumberFormat nf=NumberFormat.getNumberInstance(); 
		DecimalFormat df=new DecimalFormat(" 0.0"+dec+";-0.0"+dec);
		nf.setMaximumFractionDigits(decimalPlaces);
		String result=df.format(value);
		return result;
	}
}
