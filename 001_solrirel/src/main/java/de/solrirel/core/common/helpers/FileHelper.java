/*
 * Reads a URL's text line by line into one string, with each line ending in a newline and the
 * whole string starting with an extra one; on IOException the returned string is the exception's
 * text instead of content.
 */
package de.solrirel.core.common.helpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class FileHelper
{
	public static String readFile(URL url)
	{	String result=null;
		try
		{	StringBuffer sb=new StringBuffer("\n");
	        BufferedReader br=new BufferedReader(new InputStreamReader(url.openStream()));
	        String line;
	        while((line=br.readLine())!=null)
	        {	sb.append(line);
	        	sb.append("\n");
	        }
	        result=sb.toString();
	        br.close();
		}
        catch(IOException e){result=e.toString()+": "+e.getMessage();}
        return result;
	}
}
