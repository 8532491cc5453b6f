package de.solrirel.platform.ui.reportbrowser;

import de.solrirel.core.logic.report.Report;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.localization.Messages;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * AbstractReportBrowserService for reports that are generated as external file and opened with the system's default application.
 * 
 */
public abstract class ExternalFileReportBrowserService extends AbstractReportBrowserService {

	@Override
	protected IReportBrowserHandle doOpenReport(String title, ImageDescriptor imageDescriptor, Report report) {
		// Always returns null, because no handle is kept for external files. Callers must accept a
		// null handle.
		File file = getTargetFile();
		boolean success = exportReportToFile(title, imageDescriptor, report, file);
		// The file is opened only if the export reports success.
		if (success) {
			openReportFile(file);
		}

		return null;
	}

	/**
	 * @return the suffix of the generated report file
	 */
	protected abstract String getFileNameSuffix();

	/**
	 * Export a report to a file.
	 * 
	 * @param title
	 * @param imageDescriptor
	 * @param report
	 * @param targetFile
	 * @return true if the file was written and should be opened
	 */
	protected abstract boolean exportReportToFile(String title, ImageDescriptor imageDescriptor, Report report, File targetFile);
	
	private void openReportFile(File file) {
		try {
			// The system external editor passes the file to the operating system's default
			// application for its type. If that editor is not registered, nothing is opened.
			IEditorDescriptor ed = PlatformUI.getWorkbench().getEditorRegistry().findEditor("org.eclipse.ui.systemExternalEditor");
			if (ed != null) {
				PathEditorInput input = new PathEditorInput(new Path(file.getAbsolutePath()));
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(input, ed.getId());
			}
		} catch (PartInitException e) {
			// Failures to open are printed and shown to the user.
			e.printStackTrace();
			MessageDialog.openError(Display.getCurrent().getActiveShell(), file.getName(), e.getLocalizedMessage());
		}
	}

	private File getTargetFile() {
		File result = null;
		File customDirectory = null;
		
		IPreferenceStore prefs = UiPlugin.getDefault().getPreferenceStore();
		if (prefs.getBoolean("de.solrirel.platform.ui.reportbrowser.preferences.ReportBrowserServicesPreferencePage.useCustomDirectory")) {
			File dir = new File(prefs.getString("de.solrirel.platform.ui.reportbrowser.preferences.ReportBrowserServicesPreferencePage.customDirectoryPath"));
			// The custom directory is used only if it is an existing, readable and writable
			// directory. Otherwise it stays null and createTempFile uses the system temp
			// directory.
			if (dir!=null && dir.isDirectory() && dir.canRead() && dir.canWrite()) {
				customDirectory = dir;
			}
		}

		try {
			// The name is "solrirel" plus a generated part plus the suffix, and the file is
			// created empty here. A null suffix gives ".tmp".
			result = File.createTempFile("solrirel", getFileNameSuffix(), customDirectory);
		} catch (IOException e) {
			// An error dialog is shown and null is returned.
			MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.getString("ExternalFileReportBrowserService.CouldNotCreateFileErrorTitle"), Messages.getString("ExternalFileReportBrowserService.CouldNotCreateFileErrorMessage"));
		}
		return result;
	}
}
