/*
 * Builds, on first use, two lookup tables from the Eclipse extension point
 * "de.solrirel.platform.ui.domainResourceFactories": file factories keyed by file extension and
 * container factories keyed by container marker. The constructor reads each configuration element
 * of that point, passes fileFactory and containerFactory elements to their handlers and ignores
 * any other element name. Lookups return the registered factory or null, and
 * getDomainFilePrototype chains the extension lookup with file creation.
 */
package de.solrirel.platform.ui.domainresources.internal;

import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainContainer;
import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainFile;
import de.solrirel.platform.ui.domainresources.domainobjects.model.IDomainContainerFactory;
import de.solrirel.platform.ui.domainresources.domainobjects.model.IDomainFileFactory;

import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class DomainObjectFactoryRegistry {
	private HashMap<String, IDomainFileFactory> _fileFactories = new HashMap<String, IDomainFileFactory>();
	private HashMap<String, IDomainContainerFactory> _containerFactories = new HashMap<String, IDomainContainerFactory>();

	/**
	 * Created lazily and without synchronization by getInstance; the tables are filled only in the
	 * constructor, so later registry changes are not picked up.
	 */
	private static DomainObjectFactoryRegistry _instance; 
	
	private DomainObjectFactoryRegistry() {
		lookup();
	}
	
	public static DomainObjectFactoryRegistry getInstance() {
		if(_instance==null) {
			_instance = new DomainObjectFactoryRegistry();
		}
		return _instance;
	}
	
	/**
	 * Null for an unknown extension and for a null argument, since the handlers never store a null
	 * key.
	 */
	public IDomainFileFactory getDomainObjectFactory(String fileExtension) {
		IDomainFileFactory result = null;
		if(_fileFactories.containsKey(fileExtension)) {
			result = _fileFactories.get(fileExtension);
		}
		return result;
	}

	public IDomainContainerFactory getLassiContainerFactory(String containerMarker) {
		IDomainContainerFactory result = null;
		if(_containerFactories.containsKey(containerMarker)) {
			result = _containerFactories.get(containerMarker);
		}
		return result;
	}
	
	/**
	 * Null when no factory matches the extension, which includes files without an extension. The
	 * new file gets a fresh container on the workspace root, not the DomainRoot instance.
	 */
	public DomainFile getDomainFilePrototype(IFile file) {
		DomainFile result = null;
		IDomainFileFactory f = getDomainObjectFactory(file.getFileExtension());
		if(f!=null)
			result = f.createDomainFile(file, new DomainContainer(ResourcesPlugin.getWorkspace().getRoot(), null));
		return result;
	}
	
	private void lookup() {
		IExtensionRegistry extReg = Platform.getExtensionRegistry();
		String id = "de.solrirel.platform.ui.domainResourceFactories";
		IConfigurationElement[] confElements = extReg.getConfigurationElementsFor(id);
		for (IConfigurationElement configurationElement : confElements) {
			String name = configurationElement.getName();	
			if(name.equals("fileFactory")) {
				handleFileFactoryExtension(configurationElement);	
			} else if(name.equals("containerFactory")) {
				handleContainerFactoryExtension(configurationElement);
			}
		}
	}
	
	/**
	 * The same extension seen twice keeps the later factory; a failed instantiation prints its
	 * stack trace and skips the element, as does a missing extension attribute.
	 */
	private void handleFileFactoryExtension(IConfigurationElement configurationElement) {
		String ext = configurationElement.getAttribute("fileExtension");
		IDomainFileFactory f = null;
		try {
			f = (IDomainFileFactory) configurationElement.createExecutableExtension("class");
		} catch (CoreException e) {
			e.printStackTrace();
		}			
		if(f!=null && ext!=null) {
			_fileFactories.put(ext, f);
		}
	}
	
	private void handleContainerFactoryExtension(IConfigurationElement configurationElement) {
		String marker = configurationElement.getAttribute("containerMarker");
		IDomainContainerFactory f = null;
		try {
			f = (IDomainContainerFactory) configurationElement.createExecutableExtension("class");
		} catch (CoreException e) {
			e.printStackTrace();
		}			
		if(f!=null && marker!=null) {
			_containerFactories.put(marker, f);
		}		
	}	
}
