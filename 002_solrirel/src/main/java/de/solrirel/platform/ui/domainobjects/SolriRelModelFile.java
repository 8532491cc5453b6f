package de.solrirel.platform.ui.domainobjects;

import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainContainer;
import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainFile;

import org.eclipse.core.resources.IFile;

/**
 * Handles the file for a model
 */
public final class SolriRelModelFile extends DomainFile {
	/**
	 * Creates a new model file.
	 * @param file the model file
	 * @param parent the parent container
	 */
	SolriRelModelFile(final IFile file, final DomainContainer parent) {
		// Adds no behaviour of its own. Adapters, icon and label all come from DomainFile, which
		// requires a non-null parent.
		super(file, parent);
	}
}
