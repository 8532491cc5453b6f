package de.solrirel.platform.ui;

import de.solrirel.platform.ui.domainresources.internal.DomainRoot;
import de.solrirel.platform.ui.wizards.bugtracker.QualityFeedbackWizard;
import de.solrirel.security.SecureUIPlugin;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Plug-in class whose last constructed instance is reachable statically through getDefault().
 */
public class UiPlugin extends SecureUIPlugin {

	private static UiPlugin plugin;
	private static ImageRegistry _imageRegistry;

	public static final String PLUGIN_ID = "de.solrirel.platform.ui";

	public static final String EXTPOINT_REPORT_BROWSERS = "de.solrirel.platform.ui.reportBrowsers";

	private boolean _qualityFeedbackAgentIsOpen = false;

	private ResourceBundle resourceBundle;
	
	private Display _display;

	private ILogListener _logListener;

	public static final String EXTPOINT_DOMAIN_OBJECT_FACTORIES = "de.solrirel.platform.ui.domainResourceFactories";

	public static final String EXTPOINT_ALGORITHM_WIZARD_CONTRIBUTIONS = "de.solrirel.platform.ui.algorithmWizardContributions";

	public DomainRoot getDomainRoot() {
		return DomainRoot.getInstance();
	}

	/*************************************************************************
	 * Konstruktor
	 *************************************************************************/

	public UiPlugin() {
		super();
		// getDefault() returns null before construction and after doStop(), so the static helpers
		// such as log() and getResourceString() throw then.
		plugin = this;
	}

	/**
	 * Gibt Plug-in-Instanz zurück
	 * 
	 * @return Plug-in-Instanz
	 */
	public static UiPlugin getDefault() {
		return plugin;
	}

	/**
	 * Holt den zu einem Schlüssel passenden String aus den Resourcen.
	 *
	 * @param key
	 *            Schlüssel, nach dem gesucht werden soll
	 * @return Zum Schlüssel passender Wert oder der Schlüssel selber, wenn kein
	 *         Wert gefunden wurde.
	 */

	public static String getResourceString(String key) {
		ResourceBundle bundle = getDefault().getResourceBundle();
		try {
			// A missing bundle or key yields the key itself, so callers get text back instead of
			// an exception.
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Gibt Refernez der Resourcen-Datei dieser Klasse zurück.
	 * 
	 * @return Resourcen
	 */
	public ResourceBundle getResourceBundle() {
		// Loaded lazily; after a failed load the field stays null and the lookup is tried again on
		// the next call.
		try {
			if (resourceBundle == null)
				resourceBundle = ResourceBundle
						.getBundle("de.solrirel.platform.ui.UiPluginResources");
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}
		return resourceBundle;
	}

	/**
	 * Returns the image descriptor for the given image path.
	 *
	 * @param path
	 *            the path to the image file, relative to the plug-in directory.
	 * @return The image descriptor for the given image path.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Returns the image for the given image path.
	 *
	 * @param path
	 *            the path to the image file, relative to the plug-in directory.
	 * @return The image for the given path.
	 */
	public static Image getImage(String path) {
		Image result = null;

		if (_imageRegistry == null) {
			// The no-argument ImageRegistry binds to Display.getCurrent(), so the first call must
			// come from the UI thread.
			_imageRegistry = new ImageRegistry();
		}
		result = _imageRegistry.get(path);
		if (result == null) {
			ImageDescriptor descr = getImageDescriptor(path);
			if (descr == null) {
				// An unknown path gets fault.png, cached under the requested path, so later calls
				// for that path return the fault image.
				descr = getImageDescriptor("fault.png");
			}

			_imageRegistry.put(path, descr);
			result = _imageRegistry.get(path);
		}
		return result;
	}

	@Override
    public String getID() {
		return PLUGIN_ID;
	}

	@Override
    public void doStop() {
		savePluginPreferences();
		if (_logListener != null) {
			Platform.removeLogListener(_logListener);
			_logListener = null;
		}

		plugin = null;
		resourceBundle = null;
	}

	@Override
    public void doStart() {
		// Display.getCurrent() is null off the UI thread; the assert only catches that when
		// assertions are enabled.
		_display = Display.getCurrent();
		assert _display != null : "_display!=null";

		_logListener = new ILogListener() {
			@Override
            public void logging(IStatus status, String plugin) {
				// Only ERROR statuses open the feedback wizard. The listener may be called from
				// any thread, so the dialog is handed to the UI thread.
				if (status.getSeverity() == Status.ERROR) {
					_display.asyncExec(new Runnable() {
						@Override
                        public void run() {
							// The flag stops a second wizard from opening while one is shown. It
							// is reset whenever the wizard closes, however it ends.
							if (_qualityFeedbackAgentIsOpen == false) {
								_qualityFeedbackAgentIsOpen = true;

								QualityFeedbackWizard qfw = new QualityFeedbackWizard();
								WizardDialog wd = new WizardDialog(_display
										.getActiveShell(), qfw);

								wd.open();
								_qualityFeedbackAgentIsOpen = false;

							}
						}
					});
				}

			}
		};
		Platform.addLogListener(_logListener);

	}
	
	/**
	 * Logs the message passed as argument
	 * @param msg
	 */
	public static void log(String msg){
		// This is logged as ERROR, so it also reaches the listener added in doStart() and opens
		// the feedback wizard.
		getDefault().getLog().log(new Status(Status.ERROR, PLUGIN_ID, Status.ERROR, msg,null));
		System.err.println(msg);
	}
	
	/**
	 * Logs the exception passed as argument as ERROR
	 * @param msg  some explanatory string
	 * @param t 
	 */
	public static void log(String msg,Throwable t){
		IStatus status = new Status(Status.ERROR,PLUGIN_ID,Status.ERROR,msg,t);
		log(msg,status);
	}
	
	/**
	 * Helper method to log an exception if it occurs in a method in a particular class.
	 * @param clazz
	 * @param methodName
	 * @param t
	 */
	public static void log(Class clazz,String methodName,Throwable t){
		// For example: "Exception in a.b.Foo.run: java.lang.IllegalStateException: boom", where t
		// is formatted with its toString().
		String msg = MessageFormat.format("Exception in {0}.{1}: {2}", clazz.getName(),methodName,t);
		log(msg, t);
	}
	
	public static void log(String msg,IStatus status){
		if(msg!=null){
			// With a non-null msg, two entries are written: msg alone, then the given status.
			getDefault().getLog().log(new Status(Status.ERROR, PLUGIN_ID, Status.ERROR, msg,null));
			System.err.println(msg.toString()+"\nReason:");				
		}
		UiPlugin.getDefault().getLog().log(status);
		System.err.println(status.getMessage());									
	}

}
