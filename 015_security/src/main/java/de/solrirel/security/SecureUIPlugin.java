package de.solrirel.security;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Secure version of AbstractUIPlugin. For information on how to use this class please see
 * {@link SecurePlugin}.
 */
public abstract class SecureUIPlugin extends AbstractUIPlugin {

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
