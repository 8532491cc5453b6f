/*
 * Collects report browser services declared under the reportBrowsers extension point and holds
 * them keyed by id. The single registry is created lazily by getInstance, and its constructor
 * scans the extension registry once, so this instance never sees extensions that are added later.
 * An extension is kept only if it has an id, a name, a loadable icon and a class that
 * instantiates. Each descriptor's label has the localized report postfix appended.
 */
package de.solrirel.platform.ui.reportbrowser;

import de.solrirel.core.common.helpers.LogHelper;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.localization.Messages;

import java.util.Collection;
import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Registry for BrowserDescriptors.
 * 
 */
public class ReportBrowserRegistry {

	/**
	 * Contains a BrowserDescriptor with all its Information
	 * 
 
	 */
	public class BrowserDescriptor {
		private String _id;
		private String _label;
		private ImageDescriptor _icon;
		private AbstractReportBrowserService _browser;

		public BrowserDescriptor(String id, String label, ImageDescriptor icon,
				AbstractReportBrowserService browser) {
			// These asserts run only with assertions enabled; lookup already skips elements with
			// any null value.
			assert id != null : "id!=null";
			assert label != null : "label!=null";
			assert icon != null : "icon!=null";
			assert browser != null : "browser!=null";

			_id = id;
			// The postfix is appended here, which is why labels from getBrowsers come back
			// suffixed.
			_label = label + Messages.getString("ReportBrowserRegistry.ReportPostfix");
			_icon = icon;
			_browser = browser;
		}

		public ImageDescriptor getIcon() { return _icon; }

		public String getId() { return _id; }

		public String getLabel() { return _label; }

		public AbstractReportBrowserService getBrowserService() { return _browser; }

	}

	private static ReportBrowserRegistry _instance;
	/**
	 * Keyed by extension id, so a later extension with the same id replaces the earlier one.
	 */
	private HashMap<String, BrowserDescriptor> _browsers;

	private ReportBrowserRegistry() {
		_browsers = new HashMap<String, BrowserDescriptor>();
		lookup();
	}

	/**
	 * Singleton method for the registry
	 * 
	 * @return instance of ReportBrowserRegistry
	 */
	public static ReportBrowserRegistry getInstance() {
		// The first call builds the registry and runs lookup; later calls return that same
		// instance.
		if (_instance == null) {
			_instance = new ReportBrowserRegistry();
		}
		return _instance;
	}


	/**
	 * Returns all BrowserDescriptor-Objects, all descriptions still have the "Report"-suffix.
	 * To fix this, use 
	 * <br><code> (label.endsWith(Messages.getString("ReportBrowserRegistry.ReportPostfix")) ? label = label.substring(0,label.length() - Messages.getString("ReportBrowserRegistry.ReportPostfix").length()) : label) </code>
	 * (inside your loops).
	 * 
	 * @return a collection of all registered browsers
	 */
	public Collection<BrowserDescriptor> getBrowsers() {
		// This is a view backed by the map, in no fixed order.
		return _browsers.values();
	}

	/**
	 * Searches the ExtensionRegistry for BrowserService-Extensions and creates new
	 * BrowserDescriptors.
	 */
	private void lookup() {
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor("de.solrirel.platform.ui.reportBrowsers");

		for (IConfigurationElement element : elements) {

			String id = element.getAttribute("id");
			String name = element.getAttribute("name");

			// The declaring extension's namespace serves as the plugin id used to resolve the icon
			// path.
			String pluginId = element.getDeclaringExtension().getNamespace();
			ImageDescriptor icon = null;
			// Any exception here is swallowed and leaves icon null, so the element is then skipped
			// below.
			try {
				icon = AbstractUIPlugin.imageDescriptorFromPlugin(pluginId,
				element.getAttribute("icon"));
			} catch (Exception e) {
			}

			AbstractReportBrowserService browser = null;
			try {
				// Instantiates the class named in the "class" attribute; if this fails, a
				// CoreException is logged and the element is skipped below.
				browser = (AbstractReportBrowserService) element
				.createExecutableExtension("class");
			} catch (CoreException e) {
				LogHelper.logError(UiPlugin.getDefault().getLog(),
						"de.solrirel.platform.ui", e);
			}

			// All four values must be present, or the extension is ignored without a descriptor.
			if (id != null && name != null && icon != null
					&& browser != null) {
				BrowserDescriptor descriptor = new BrowserDescriptor(id,name, icon, browser);
				_browsers.put(id, descriptor);
			}
		}
	}

}
