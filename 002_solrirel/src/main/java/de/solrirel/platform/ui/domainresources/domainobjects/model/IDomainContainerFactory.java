package de.solrirel.platform.ui.domainresources.domainobjects.model;

import org.eclipse.core.resources.IContainer;

/**
 * Implementations are looked up by container marker. Returning null leaves the container out of
 * the tree.
 */
public interface IDomainContainerFactory {
	/**
	 * Erzeugt ein neues Domainobjekt für container.
	 * @param container resource
	 * @param parent übergeordneter container
	 * @return neues DomainContainer-objekt
	 */
	public DomainContainer createDomainContainer(IContainer container, DomainContainer parent);

}
