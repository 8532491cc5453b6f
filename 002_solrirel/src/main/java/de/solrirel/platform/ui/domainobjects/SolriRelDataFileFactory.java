package de.solrirel.platform.ui.domainobjects;

import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainContainer;
import de.solrirel.platform.ui.domainresources.domainobjects.model.DomainFile;
import de.solrirel.platform.ui.domainresources.domainobjects.model.IDomainFileFactory;

import org.eclipse.core.resources.IFile;

public class SolriRelDataFileFactory implements IDomainFileFactory {
	/**
	 * Each file passed in becomes a SolriRelDataFile, with no check of its own on extension or
	 * content.
	 */
	public DomainFile createDomainFile(final IFile file, final DomainContainer parent) {
		return new SolriRelDataFile(file, parent);
	}
}
