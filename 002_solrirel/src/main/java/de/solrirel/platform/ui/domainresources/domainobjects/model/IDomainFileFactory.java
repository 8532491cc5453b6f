package de.solrirel.platform.ui.domainresources.domainobjects.model;

import org.eclipse.core.resources.IFile;

/**
 * Creates a new domain file.
 */
public interface IDomainFileFactory {
	/**
	 * Erzeugt ein neues Domainobjekt für file.
	 * @param file resource
	 * @param parent übergeordneter container
	 * @return neues DomainFile-objekt
	 */
	public DomainFile createDomainFile(IFile file, DomainContainer parent);
}
