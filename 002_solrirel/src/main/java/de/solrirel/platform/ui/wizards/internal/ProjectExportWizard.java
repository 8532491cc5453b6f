/*
 * Export wizard with a single page. On Finish it writes each selected project to a zip archive in
 * the chosen directory, named after the project with a ".splsp" extension.
 * BlashFactory.exportProject supplies the contents as a map from name to stream, ZipHelper packs
 * them into a byte array, and the bytes are written in one call. Each project is handled in its
 * own exportProject call, and a write failure is shown in an error dialog before the loop moves on
 * to the next project.
 */
package de.solrirel.platform.ui.wizards.internal;

import de.solrirel.core.common.helpers.ZipHelper;
import de.solrirel.core.resources.BlashFactory;
import de.solrirel.platform.ui.domainobjects.SolriRelProject;
import de.solrirel.platform.ui.localization.Messages;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

public class ProjectExportWizard extends Wizard implements IExportWizard {
	private ProjectExportMainPage _mainPage;

	/**
	 * The workbench selection is ignored; projects come only from the page's list.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public boolean performFinish() {
		IPath destinationDirectory = _mainPage.getDestinationDirectory();
		IStructuredSelection selection = _mainPage.getSelection();
		Object[] resources = selection.toArray();
		for (Object o : resources) {
			// Each selected element must be a SolriRelProject whose resource is an IProject, or
			// these casts throw ClassCastException.
			IResource res = ((SolriRelProject) o).getResource();
			IProject project = (IProject) res;
			exportProject(project, destinationDirectory);
		}

		// Returns true even when an export failed, so the wizard closes; failures are reported
		// through the error dialog instead.
		return true;
	}

	@Override
	public void addPages() {
		super.addPages();
		// performFinish depends on this page, so addPages must run before Finish.
		_mainPage = new ProjectExportMainPage("MainPage");
		_mainPage.setTitle(Messages.getString("ProjectExportWizard.PROJECT_EXPORT_TITLE")); // NLS-1$
		addPage(_mainPage);
	}

	private void exportProject(IProject project, IPath destinationDirectory) {
		// Example: directory "/tmp/out" and project "Demo" give "/tmp/out/Demo.splsp". The round
		// trip through Path turns the separators into the OS form.
		String zipFileName = destinationDirectory.toOSString() + '/'
				+ project.getName() + ".splsp"; //$NON-NLS-1$
		IPath p = new Path(zipFileName);
		// The check only runs when the JVM has assertions enabled.
		assert p.isValidPath(zipFileName) : "p.isValidPath(zipFileName)";
		zipFileName = p.toOSString();
		HashMap<String, InputStream> files = BlashFactory.exportProject(project);
		byte[] zipFile = null;
		// An empty map leaves zipFile null, so no archive is written for that project and no
		// message is shown.
		if (files.keySet().size() > 0) {
		    zipFile = ZipHelper.createZipArchive(files);
        }
		try {
		    if (zipFile != null) {
    			FileOutputStream fos = new FileOutputStream(zipFileName);
    			try {
    				fos.write(zipFile);
    			} finally {
    				fos.close();
    			}
		    }
		} catch (IOException e) {
			e.printStackTrace();
			MessageDialog.openError(getShell(),
					Messages.getString("ProjectExportWizard.PROJECT_EXPORT_TITLE"), e.toString()); // NLS-1$
		}
	}

}
