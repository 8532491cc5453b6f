package de.solrirel.security;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Abstract class that offers an easy way to incorporate basic security aspects,
 * like a registration check, in normal plugins. In case of an invalid
 * registration the plugin is stopped right after being started.
 * <p>
 * To enable that security aspect, one has simply to extend this class instead
 * of {@link org.eclipse.core.runtime.Plugin}.
 */
public abstract class SecurePlugin extends Plugin {

    @Override
    public void start(BundleContext context) throws Exception {
        if (!RegistrationManager.getInstance().isValid()) {
            super.start(context);
            doStart();
            stop(context);
        } else {
            super.start(context);
            doStart();
        }
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        doStop();
    }

    /**
     * Returns the unique plugin id for eclipse.
     * @return the id.
     */
    public abstract String getID();
    
    /**
     * This method is the "secure" version of method stop() and should be used by extending classes.
     */
    public abstract void doStop();

    /**
     * This method is the "secure" version of method start() and should be used by extending classes.
     */
    public abstract void doStart();
}
