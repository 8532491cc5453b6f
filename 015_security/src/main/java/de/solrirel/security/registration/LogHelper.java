/*
 * Wraps ILog so callers can log errors from an exception, a message or both, and log info
 * messages; each status carries the plugin ID and code 42.
 */
package de.solrirel.security.registration;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class LogHelper {

  /**
   * A null exception leaves the message null, and the four-argument overload then logs an empty
   * string.
   */
  public static void logError(ILog log, String pluginID, Exception exception) {
    String message = null;

    if (exception != null) {
      message = exception.getMessage();
    }

    logError(log, pluginID, message, exception);
  }

  public static void logError(ILog log, String pluginID, String message) {

    logError(log, pluginID, message, null);

  }

  /**
   * A null message is logged as an empty string, and a null log skips logging without an error.
   */
  public static void logError(ILog log, String pluginID, String message, Exception exception) {

    String logMessage = message;
    
    if (logMessage == null) {
      logMessage = ""; //$NON-NLS-1$
    }
    
    if (log != null) {
      log.log(new Status(IStatus.ERROR, pluginID, 42, logMessage, exception));
    }
  }

  /**
   * Passes the message unchanged and calls log directly, so log must not be null here.
   */
  public static void logInfo(ILog log, String pluginID, String message) {

    log.log(new Status(IStatus.INFO, pluginID, 42, message, null));
  }

}
