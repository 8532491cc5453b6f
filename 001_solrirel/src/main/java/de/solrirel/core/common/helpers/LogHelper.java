/*
 * Writes error and info entries to an Eclipse log as Status objects with code 42; every error
 * overload ends in the four-argument version, which turns a null message into an empty one and
 * skips logging when the log is null.
 */
package de.solrirel.core.common.helpers;

import de.solrirel.core.CorePlugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Status;

public class LogHelper
{
	public static void logError(ILog log, String pluginID, Exception exception)
	{	String message=null;
		if(exception!=null)message=exception.getMessage();
		logError(log, pluginID, message, exception);
	}
	
	/**
	 * Needs a started CorePlugin, since the log and the ID come from its static default instance.
	 */
	public static void logError(Exception exception)
	{	logError(CorePlugin.getDefault().getLog(), CorePlugin.ID, exception);
	}
	
    public static void logError(ILog log, String pluginID, String message)
    {	assert log!=null:"log!=null";
	    assert message!=null:"message!=null";
	    assert pluginID!=null:"pluginID!=null";
	    logError(log,pluginID,message,null);
    }
	
	public static void logError(ILog log, String pluginID, String message, Exception exception)
    {	String logMessage=message;
    	if(logMessage==null)logMessage="";
    	if(log!=null)log.log(new Status(Status.ERROR, pluginID, 42, logMessage, exception));
    }
	
	public static void logInfo(ILog log, String pluginID, String message)
    {   log.log(new Status(Status.INFO,pluginID,42,message,null));
    }
}
