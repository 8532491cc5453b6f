package de.solrirel.core.common.helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the lists of row or column labels that report matrices are headed with.
 */
public class ListHelper
{	/**Returns n labels "label1" to "labeln"*/
	public static List<String> createList(String label, int n)
	{	List<String> result=new ArrayList<String>(n);
		for(int i=0;i<n;i++)result.add(label+(i+1));
		return result;
	}

	/**Returns a list holding the one value*/
	public static List<String> createListWithOneValue(String value)
	{	List<String> result=new ArrayList<String>(1);
		result.add(value);
		return result;
	}
}
