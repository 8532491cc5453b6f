/*
 * Factory that turns each container it is handed into a SolriRelProject with the given parent,
 * reaching the package-private constructor from inside the package.
 */
package de.solrirel.platform.ui.domainobjects;

import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainContainer;
import de.solrirel.platform.ui.domainresources.domainobjects.model.IDomainContainerFactory;

import org.eclipse.core.resources.IContainer;

/**
 * Creates a Solrirel project
 */
public class SolriRelProjectFactory implements IDomainContainerFactory {
	public DomainContainer createDomainContainer(final IContainer container, final DomainContainer parent) {
		return new SolriRelProject(container, parent);
	}
}
