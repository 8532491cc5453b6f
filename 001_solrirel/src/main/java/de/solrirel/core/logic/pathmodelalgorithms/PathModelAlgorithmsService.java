/*
 * Collects algorithm contributions from the extension registry and serves their descriptors by id.
 * The single instance is created on the first getInstance call, and its constructor runs lookup to
 * fill the id-keyed map. The map is filled only in that constructor call, so the registry is read
 * once per instance. A lookup by an unknown id returns null. The full listing is an unmodifiable
 * snapshot.
 */
package de.solrirel.core.logic.pathmodelalgorithms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class PathModelAlgorithmsService {
	private static PathModelAlgorithmsService _instance;
	private HashMap<String, PathModelAlgorithmDescriptor>_descriptors;
	
	private PathModelAlgorithmsService() {
		_descriptors = new HashMap<String, PathModelAlgorithmDescriptor>();
		lookup();
	}

	public static PathModelAlgorithmsService getInstance() {
		if (_instance == null) {
			_instance = new PathModelAlgorithmsService();
		}
		return _instance;
	}
	
	public PathModelAlgorithmDescriptor getPathModelAlgorithmDescriptor(String algorithmId) {
		return _descriptors.get(algorithmId);
	}
	
	public List<PathModelAlgorithmDescriptor> getPathModelAlgorithmDescriptors() {
		// Copying into a new list keeps later map changes out of the returned view; the order
		// follows HashMap iteration, not registration order.
		List<PathModelAlgorithmDescriptor> result = new ArrayList<PathModelAlgorithmDescriptor>();
		result.addAll(_descriptors.values());
		return Collections.unmodifiableList(result);
	}
	
	private void lookup(){
		IConfigurationElement elements[] = Platform.getExtensionRegistry().getConfigurationElementsFor("de.solrirel.platform.core.algorithms");
		// Elements with the same id overwrite each other in the map, so the last one read wins.
		for (IConfigurationElement element : elements) {
			//read all basic attributes
			String id = element.getAttribute("id");
			// An absent attribute yields null, which the descriptor's assertions reject when
			// assertions are enabled.
			String name = element.getAttribute("name");
			String description = element.getAttribute("description");
			String icon = element.getAttribute("icon");
			// The plugin id comes from the declaring extension's namespace rather than from an
			// attribute.
			String pluginId = element.getDeclaringExtension().getNamespaceIdentifier();
			List<String> requiredAlgorithmIds = new ArrayList<String>();
			
			//read required algorithm elements
			for(IConfigurationElement e:element.getChildren("requiredAlgorithm")){
				// Each requiredAlgorithm child adds its algorithmId in document order; with no
				// children the list stays empty.
				String rId=e.getAttribute("algorithmId");
				requiredAlgorithmIds.add(rId);
			}
			
			//create descriptor
			PathModelAlgorithmDescriptor descriptor = new PathModelAlgorithmDescriptor(
					id, name, description, pluginId, icon, requiredAlgorithmIds, element);
			
			//add to map
			_descriptors.put(id, descriptor);
		}
	}
}
