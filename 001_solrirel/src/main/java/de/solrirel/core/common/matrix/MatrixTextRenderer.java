package de.solrirel.core.common.matrix;

import de.solrirel.core.common.helpers.StringFormat;

import java.util.List;

/**
 * Handles rendering of PLS matrices to text.
 */
class MatrixTextRenderer {

    /**
     * Pads the string on the left to the requested length, or cuts it if longer.
     */
    private static String renderString(String s, int length) {
	// A null string gives an empty result, not a padded one.
	String result = "";
	if (s != null) {
	    if (s.length() <= length) {
		result = s;
		for (int i = 0; i < length - s.length(); i++) {
		    // Left padding right-aligns the text. For example, "7" at length 3 becomes "  7".
		    result = " " + result;
		}
	    } else
		result = s.substring(0, length);
	}
	return result;
    }

    /**
     * Renders the matrix as tab separated text. If printZeros is false, zero
     * values are rendered as empty strings.
     */
    public static String renderMatrixAsText(HeaderMatrix matrix, boolean printZeros, int decimalPlaces) {
    	StringBuffer sb = new StringBuffer();
    	List rowHeaders = matrix.getRowHeaderObjects();
    	List columnHeaders = matrix.getColumnHeaderObjects();
    	
    	// calculate max with of every entry
    	int[] maxWidth = new int[columnHeaders.size() + 1]; 
    	// Slot 0 holds the width of the row-header column, and slot j+1 holds the width of data
    	// column j.
    	maxWidth[0] = getLength(matrix.getLeftCornerDescription());    	
    	int ri = 0;
    	for(Object rh: rowHeaders) {
    			int len = getLength(rh != null ? rh : "Wert " + ri);
    			ri++;
    			if(maxWidth[0] < len) maxWidth[0] = len;
    	}
    	
    	for(int j = 0; j < columnHeaders.size(); j++) {
    		maxWidth[j + 1] = getLength(columnHeaders.get(j) != null ? columnHeaders.get(j) : "Wert " + j);
    		for(int i = 0; i < rowHeaders.size(); i++) {
    			// Uses the same formatting call as the output below, so the measured widths match
    			// the rendered values.
    			int len = getLength(StringFormat.formatDoubleStandard(matrix.get(i, j).doubleValue(), decimalPlaces, 9));
    			if(maxWidth[j + 1] < len) maxWidth[j + 1] = len;
    		}    		
    	}

    	// displaying max length strings for proper representation
    	sb.append(renderString(matrix.getLeftCornerDescription(), maxWidth[0]));
		for (int i = 0; i < columnHeaders.size(); i++) {
		    sb.append("\t");
		    Object ch = columnHeaders.get(i);
		    sb.append(renderString(ch != null ? ch.toString() : "Wert " + i, maxWidth[i+1]));
		}
		sb.append("\n");
	
		int r = 0;
		for (Object rh : rowHeaders) {
		    sb.append(renderString(rh != null ? rh.toString() : "Wert " + r, maxWidth[0]));
		    sb.append("\t");
	
		    int c = 0;
		    for (Object ch : columnHeaders) {
		    	// Indices advance in step with the header lists, so those lists must be as long as
		    	// the row and column counts.
		    	Number value = matrix.get(r, c);
		    	// The test compares as double, so -0.0 is also treated as zero.
		    	if (printZeros == false && value.doubleValue() == 0) {
		    		sb.append(renderString("", maxWidth[c+1]));
		    	} else {
		    		sb.append(renderString(StringFormat.formatDoubleStandard(value.doubleValue(), decimalPlaces, 9), maxWidth[c+1]));	
		    	}
		    	sb.append("\t");
		    	c++;
		    }
		    sb.append("\n");
		    r++;
		}

		return sb.toString();
    }

    private static int getLength(Object object) {
    	return  (object != null) ? object.toString().length() : 0;
    }
}
