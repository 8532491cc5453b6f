package de.solrirel.platform.ui.domainobjects;

import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainContainer;
import de.solrirel.platform.ui.domainresources.domainobjects.model.IDomainContainerFactory;

import org.eclipse.core.resources.IContainer;

public class SolriRelDataFolderFactory implements IDomainContainerFactory {
	/**
	 * Chosen by container marker in DomainContainer. Every container passed in becomes a
	 * SolriRelDataFolder.
	 */
	public DomainContainer createDomainContainer(final IContainer container, final DomainContainer parent) {
		return new SolriRelDataFolder(container, parent);
	}
}
