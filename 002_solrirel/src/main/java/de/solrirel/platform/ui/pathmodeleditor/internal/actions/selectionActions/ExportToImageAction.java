/*
 * Exports the editor diagram as a bitmap file. The user picks a target in a save dialog filtered
 * to *.bmp, then ImageConverter renders the editor's root figure to bytes, which are written to
 * that path. A write failure is printed and shown in an error message box. The action is always
 * enabled.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions;

import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.platform.ui.pathmodeleditor.PathModelEditor;
import de.solrirel.platform.ui.pathmodeleditor.internal.util.ImageConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class ExportToImageAction extends PathModelEditorAction{
	
	public ExportToImageAction(PathModelEditor pathModelEditor) {
		super(pathModelEditor,"de.solrirel.platform.ui.commands.exportToImage");
	}

	public void run() {
		// Open for save dialog
		FileDialog saveDialog = new FileDialog(Display.getCurrent()
				.getActiveShell(), SWT.SAVE);
		saveDialog.setFilterExtensions(new String[] { "*.bmp" });
		saveDialog
				.setFilterNames(new String[] { Messages.getString("ExportToImageAction.bmpFiles") }); //$NON-NLS-1$

		// Returns null when the user cancels, and nothing is written then.
		String path = saveDialog.open();

		if (path != null) {
			// Create image
			byte[] blob = ImageConverter.getInstance().createImage(
					getPathModelEditor().getRootFigure(), 0);

			// store image data into file
			try (FileOutputStream fos = new FileOutputStream(new File(path))) {
				fos.write(blob);
			} catch (IOException e) {
				e.printStackTrace();
				showError(saveDialog.getParent(), e);
			}

		}
	}

	protected boolean calculateEnabled() {
		return true;
	}

	private void showError(Shell shell, IOException e) {
		MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
		String msg = e.getLocalizedMessage();
		// Falls back to toString when the exception carries no message.
		box.setMessage(msg != null ? msg : e.toString());
		box.open();
	}

}
