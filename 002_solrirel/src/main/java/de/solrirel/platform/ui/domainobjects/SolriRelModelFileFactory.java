package de.solrirel.platform.ui.domainobjects;

import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainContainer;
import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainFile;
import de.solrirel.platform.ui.domainresources.domainobjects.model.IDomainFileFactory;

import org.eclipse.core.resources.IFile;

/**
 * Creates model files
 */
public class SolriRelModelFileFactory implements IDomainFileFactory {
	/**
	 * Picked by file extension in DomainContainer. Each file passed in becomes a SolriRelModelFile
	 * with the calling container as parent.
	 */
	public DomainFile createDomainFile(final IFile file, final DomainContainer parent) {
		return new SolriRelModelFile(file, parent);
	}
}
