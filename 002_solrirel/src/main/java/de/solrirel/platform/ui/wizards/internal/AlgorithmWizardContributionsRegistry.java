/*
 * Collects algorithm wizard contributions from the platform extension registry once per session
 * and looks them up by algorithm id. Each entry comes from the element's algorithmId attribute and
 * its instantiated class attribute.
 */
package de.solrirel.platform.ui.wizards.internal;

import de.solrirel.core.common.helpers.LogHelper;
import de.solrirel.platform.ui.wizards.IAlgorithmWizardContribution;

import java.util.HashMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class AlgorithmWizardContributionsRegistry {

    private HashMap<String,IAlgorithmWizardContribution> _contributions;
    
    private static AlgorithmWizardContributionsRegistry _instance;
    
    private AlgorithmWizardContributionsRegistry() {
        _contributions = new HashMap<String,IAlgorithmWizardContribution>();
        lookup();
    }
    
    
    /**
     * Created lazily on first use, so the extension lookup runs at most once and later calls share
     * the same map.
     */
    public static AlgorithmWizardContributionsRegistry getInstance() {
        if (_instance == null) {
            _instance = new AlgorithmWizardContributionsRegistry();
        }
        return _instance;
    }
    
    /**
     * The key matches the algorithmId attribute. It returns null for ids with no contribution,
     * which callers treat as having no settings section.
     */
    public IAlgorithmWizardContribution getAlgorithmWizardContribution(String materialTypeId) {
        return _contributions.get(materialTypeId);
    }
    
    
    private void lookup() {
        IExtensionRegistry extReg = Platform.getExtensionRegistry();
        String id = "de.solrirel.platform.ui.algorithmWizardContributions"; 
        IConfigurationElement[] confElements = extReg.getConfigurationElementsFor(id);
        for (IConfigurationElement confElement : confElements) {
            IAlgorithmWizardContribution contribution = null;
            String typeId = confElement.getAttribute("algorithmId");
            // A class that fails to instantiate is logged and skipped. Elements without an id are
            // skipped too, and for a repeated id the last element read wins.
            try {
                contribution = (IAlgorithmWizardContribution)confElement.createExecutableExtension("class");
            } catch (Exception e) {
                LogHelper.logError(e);
            }
            if (contribution != null && typeId != null) {
                _contributions.put(typeId, contribution);
            }
        }
    }
}
