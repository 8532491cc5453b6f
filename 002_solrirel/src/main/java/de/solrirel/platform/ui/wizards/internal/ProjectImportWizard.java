/*
 * Import wizard that takes the archive path from its page and uses the file name before its first
 * dot as the project name. It extracts the archive into a map from entry name to stream and
 * recreates the project from it. Entries under "toplevel/" become files in the project. An entry
 * under "toplevel_properties/" with the same relative name supplies persistent properties for that
 * file, and "project.properties" supplies them for the project itself.
 */
package de.solrirel.platform.ui.wizards.internal;

import de.solrirel.core.common.helpers.ZipHelper;
import de.solrirel.core.resources.BlashFactory;
import de.solrirel.platform.ui.localization.Messages;

import java.io.InputStream;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

public class ProjectImportWizard extends Wizard implements IExportWizard {
	private ProjectImportMainPage _mainPage;

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public boolean performFinish() {
		String projectName = null;
		String filePath = _mainPage.getSelectedFileName();
		IPath p = new Path(filePath);
		String lastSegment = p.lastSegment();
		// Example: "/home/u/Demo.v2.splsp" has last segment "Demo.v2.splsp", which splits into
		// "Demo", "v2", "splsp", so the project name is "Demo".
		String[] arr = lastSegment.split( "[.]" ); //$NON-NLS-1$
		if (arr.length > 0) {
			projectName = arr[0];
		}
		if (projectName != null) {
			ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
			Map<String, InputStream> files = ZipHelper.extractZipArchive(filePath);
			importProject(projectName, files);
		}

		// Always returns true, so the wizard closes whatever the import did.
		return true;
	}

	@Override
	public void addPages() {
		super.addPages();
		_mainPage = new ProjectImportMainPage("MainPage");	 // NLS-1$
		_mainPage.setTitle(Messages.getString("ProjectImportWizard.IMPORT_PROJECT_TITLE")); // NLS-1$
		addPage(_mainPage);
	}

	/**
	 * Order: create the project, mark it as a SolriRel container, add the files under "toplevel/",
	 * then apply the project-level properties from "project.properties".
	 */
	private void importProject(String projectName, Map<String, InputStream> archiveFiles) {
		IProject project = BlashFactory.createSolriRelProject(projectName);
		BlashFactory.markDomainContainer(project,
                BlashFactory.SOLRIREL_PROJECT_CONTAINER_MARKER);
		processArchiveFiles(project, "toplevel/", "toplevel_properties/", //$NON-NLS-1$//$NON-NLS-2$
                archiveFiles);
		if (archiveFiles.containsKey("project.properties")) {
			BlashFactory.applyPersistentProperties(project,
                    archiveFiles.get("project.properties")); //$NON-NLS-1$
		}
	}

	private void processArchiveFiles(IContainer parent, String filePrefix,
                                     String propertyPrefix, Map<String, InputStream> archiveFiles) {
		for (String fileName : archiveFiles.keySet()) {
			if (fileName.startsWith(filePrefix)) {
				// Example: "toplevel/a/b.txt" becomes the project-relative name "a/b.txt".
				String targetFileName = fileName.substring(filePrefix.length());
				IFile file = parent.getFile(new Path(targetFileName));
				// Path resolves ".." segments, so an entry such as "toplevel/../x" resolves
				// outside the parent and is skipped.
				if (!parent.getFullPath().isPrefixOf(file.getFullPath())) {
					continue;
				}
				try {
					// An existing file is left as it is, but its properties below are still
					// applied.
					if (!file.exists()) {
						file.create(archiveFiles.get(fileName), true, null);
					}
				} catch (CoreException e) {
					// A failed create is only printed; the loop goes on, and the property step
					// below still runs for this entry.
					e.printStackTrace();
				}
				// Example: "a/b.txt" looks up "toplevel_properties/a/b.txt".
				String propFileName = propertyPrefix + targetFileName;
				if (archiveFiles.containsKey(propFileName)) {
					BlashFactory.applyPersistentProperties(file,
							archiveFiles.get(propFileName));
				}
			}

		}

	}
}
