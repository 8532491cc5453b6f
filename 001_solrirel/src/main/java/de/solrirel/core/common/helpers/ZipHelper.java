package de.solrirel.core.common.helpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.internal.resources.Workspace;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;

public class ZipHelper
{	/**Creates a zip file from input streams*/
    /**
     * Each map key becomes an entry name, and each stream is read to its end. Returns null when
     * writing fails.
     */
    public static byte[] createZipArchive(HashMap<String,InputStream> files)
    {	byte[] buf = new byte[1024];
    	byte[] result=(byte[])null;
    	    
    	try 
        {	ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
    		ZipOutputStream out = new ZipOutputStream(bos);
    		 // Entry order follows HashMap iteration, not insertion order.
    		 for(String name:files.keySet()) 
    		 {	
    			InputStream in=(InputStream)files.get(name);
    			//Add ZIP entry to output stream.
    			out.putNextEntry(new ZipEntry(name));
    			//Transfer bytes from the file to the ZIP file
    			int len;
    			while((len=in.read(buf))>0)out.write(buf, 0, len);
    			//Complete the entry.
    			out.closeEntry();
    			// The given streams are consumed and closed here, so callers cannot reuse them.
    			in.close();
    		}
    		//Complete the ZIP file.
    		out.close();
    		// The bytes are taken only after the ZipOutputStream is closed, because closing writes
    		// the archive's central directory.
    		result=bos.toByteArray();
        }        
        catch(IOException e){e.printStackTrace();}
        return result;
    }
    
    /**Writes the persistent properties of a resource as "key=value" lines into a stream*/
    @SuppressWarnings("rawtypes")
    public static InputStream extractPersistentProperties(IResource res)
    {	InputStream result=null;
    	try
    	{	Workspace workspace=(Workspace)ResourcesPlugin.getWorkspace();
    		Map properties=workspace.getPropertyManager().getProperties(res);
    		ByteArrayOutputStream bout=new ByteArrayOutputStream();
    		for(Object key:properties.keySet())
    		{	final Object value = properties.get(key);
    			// Writes one key=value line per property, encoded with the platform default
    			// charset.
    			bout.write((key.toString()+"="+value.toString()+"\n").getBytes());
    		}
    		result=new ByteArrayInputStream(bout.toByteArray()); 
    	}
    	catch(Exception e){e.printStackTrace();}
    	return result;
    }
    
    /**Extracts all files from a zip archive*/
    public static Map<String,InputStream>extractZipArchive(String fileName)
    {	Map<String,InputStream>result=new HashMap<String,InputStream>();
	    try
	    {	ZipFile zipFile=new ZipFile(fileName);
	    	try{
			for(@SuppressWarnings("rawtypes")
			Enumeration entries=zipFile.entries();entries.hasMoreElements();)
			{	ZipEntry entry=(ZipEntry)entries.nextElement();
				// Directory entries are skipped. Each file is copied into memory, so the returned
				// streams stay readable after the ZipFile is closed below.
				if(!entry.isDirectory())  
				{	result.put(entry.getName(),parseZipInputStream(zipFile.getInputStream(entry)));
				}
			}
			}finally{zipFile.close();}
	    }catch(IOException e){e.printStackTrace();}
	    return result;
    }
    
    /**Parses a zip file and extracts all data into a byte array stream*/
    public static InputStream parseZipInputStream(InputStream zipIn) throws IOException
    {	ByteArrayOutputStream out=new ByteArrayOutputStream();
        byte[] buffer=new byte[1024];
        int len;
        // Only -1 ends the loop; a zero-length read just continues.
        while((len=zipIn.read(buffer))>=0)
            out.write(buffer,0,len);    
        ByteArrayInputStream result=new ByteArrayInputStream(out.toByteArray());
        // Closes the caller's stream once its content has been copied.
        zipIn.close();        
        out.close();
        return result;
    }
}
