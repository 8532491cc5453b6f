/*
 * Acts as the core plug-in: the constructor publishes the instance through a static field that
 * doStop clears, and it hands out localized strings from a lazily loaded resource bundle.
 * Extension-point identifiers are exposed as constants for code that reads contributions.
 */
package de.solrirel.core;

import de.solrirel.security.SecurePlugin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**The core plug-in*/
public class CorePlugin extends SecurePlugin
{
    /**The identifier*/
    public static final String ID="de.solrirel.platform.core";
    public static final String EXTPOINT_ALGORITHMS="de.solrirel.platform.core.algorithms";
    public static final String EXTPOINT_DATA_IMPORT_FILTER="de.solrirel.platform.core.dataImportParsers";
    public static final String EXTPOINT_WIZARD_PAGES="de.solrirel.platform.core.dataImportWizardPages";
    public static final String EXTPOINT_REPORTPARTS="de.solrirel.platform.core.reportparts";
    public static final String EXTPOINT_PREPROCESSORS="de.solrirel.platform.core.preProcessors";
    public static final String EXTPOINT_VALIDATORS="de.solrirel.platform.core.validators";
    public static final String EXTPOINT_MV_ALGORITHMS="de.solrirel.platform.core.missingValueAlgorithms";
    
    public static final String SOLRIREL_VERSION="2.0 M3";

    /**
     * Set by the constructor and reset to null by doStop, so getDefault and the static
     * getResourceString only work while an instance is live.
     */
    private static CorePlugin plugin;
    
    public CorePlugin()
    {  super();
        plugin=this;
    }

    public static CorePlugin getDefault() {  return plugin;    }

    /**Retrieves a resource string for the current locale. If the string does not exist, the unmodified key is returned*/
    public static String getResourceString(String key)
    {   ResourceBundle bundle= CorePlugin.getDefault().getResourceBundle();
        // Falls back to the key itself when no bundle could be loaded or the key is absent, so
        // unknown keys give a string rather than an exception.
        try {   return (bundle != null) ? bundle.getString(key) : key;   }
        catch (MissingResourceException e) {   return key;  }
    }

    /**
     * Loads the bundle on first use and caches it; a failed load leaves the field null, so the
     * next call tries again.
     */
    public ResourceBundle getResourceBundle()
    {   try
        {   if (resourceBundle == null)
                resourceBundle= ResourceBundle.getBundle("de.solrirel.core.PlatformsPluginResources");
        }
        catch (MissingResourceException x) {  resourceBundle = null;  }

        return resourceBundle;
    }

    @Override
    public String getID() { return null; }

    public void doStop()
    {   plugin=null;
        resourceBundle=null;
    }

    public void doStart() { }

    private ResourceBundle resourceBundle;
}
