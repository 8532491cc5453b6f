package de.solrirel.missingvalues;

import de.solrirel.core.CorePlugin;
import de.solrirel.core.common.helpers.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Provides access to the available algorithms for handling missing values
 * of a data set.
 */
public class MissingValueAlgorithmRegistry {
	
	private Map<String, MissingValueAlgorithmDescriptor> _algorithms;
	private static MissingValueAlgorithmRegistry _instance;
	
	private MissingValueAlgorithmRegistry() {
		_algorithms = new HashMap<String, MissingValueAlgorithmDescriptor>();
		lookup();
	}

	/**
	 * The extension registry is read once, on the first call. Contributions added later are not
	 * picked up.
	 */
	public static MissingValueAlgorithmRegistry getInstance() {
		if(_instance == null) {
			_instance = new MissingValueAlgorithmRegistry();
		}
		return _instance;
	}
	
	/**
	 * Gets the algorithm descriptor to a given ID
	 * @param id The ID
	 * @return The descriptor, or null if not found.
	 */
	public MissingValueAlgorithmDescriptor getAlgorithmDescriptor(String id) {
		MissingValueAlgorithmDescriptor result = null;
		
		if(_algorithms.containsKey(id)) {
			result = _algorithms.get(id);
		}

		return result;
	}
	
	/**
	 * Returns an unmodifiable list of all algorithms
	 * @return The list of descriptors
	 */
	public List<MissingValueAlgorithmDescriptor> getAlgorithms() {
		// The copy keeps callers from changing the map. Its order follows HashMap iteration, not
		// registration order.
		List<MissingValueAlgorithmDescriptor> result =
			new ArrayList<MissingValueAlgorithmDescriptor>();
		result.addAll(_algorithms.values());
		return Collections.unmodifiableList(result);
	}
	
	/**
	 * Gets a MissingValueAlgorithmDescriptor by ID
	 * @param id The ID
	 * @return The descriptor
	 */
	public MissingValueAlgorithmDescriptor getDescriptor(String id) {
		// This gives the same result as getAlgorithmDescriptor, because the map keys are the
		// descriptor IDs. The scan stops at the first match and returns null when there is none.
		MissingValueAlgorithmDescriptor result = null;
		Iterator<MissingValueAlgorithmDescriptor> it = getAlgorithms().iterator();
		while(it.hasNext() && result == null) {
			MissingValueAlgorithmDescriptor descr = it.next();
			if(descr.getID().equals(id)) {
				result = descr;
			}
		}
		
		return result;
	}
	
	/**
	 * Looks up missing value algorithms in extensions.
	 */
	private void lookup() {
		IExtensionRegistry extReg = Platform.getExtensionRegistry();
		String id = "de.solrirel.platform.core.missingValueAlgorithms";
		// Each element supplies the attributes "id", "label" and "class".
		IConfigurationElement[] confElements = extReg.getConfigurationElementsFor(id);
		for(int i = 0; i < confElements.length; i++) {
			IMissingValueAlgorithm algorithm = null;
			String extensionID = confElements[i].getAttribute("id");
			String extensionLabel = confElements[i].getAttribute("label");
			try {
				algorithm = (IMissingValueAlgorithm) confElements[i].createExecutableExtension(
					"class");
			} catch (CoreException e) {
				// A class that fails to load is logged and skipped, and the remaining elements are
				// still read.
				LogHelper.logError(CorePlugin.getDefault().getLog(), "de.solrirel.platform.core", e);
			}
			// Elements without an id are dropped, and the label may be null. If an id appears
			// twice, the later element replaces the earlier one.
			if(algorithm != null && extensionID != null) {
				_algorithms.put(extensionID, new MissingValueAlgorithmDescriptor(algorithm,
					extensionLabel, extensionID));
			}
		}
	}
}
