package de.solrirel.platform.ui.common;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PlatformUI;

/**
 * Editor input over a workspace file. Two inputs are equal when they hold the same file, so an
 * open editor can be found again by a new input on its file.
 */
public class FileEditorInput implements IEditorInput {

	private IFile _file;

	public FileEditorInput(IFile file) {
		assert file != null : "file!=null";
		_file = file;
	}

	public IFile getFile() {
		return _file;
	}

	public boolean exists() {
		return _file.exists();
	}

	/**
	 * The icon the editor registry has for the file name.
	 */
	public ImageDescriptor getImageDescriptor() {
		return PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(_file.getName());
	}

	public String getName() {
		return _file.getName();
	}

	/**
	 * Not persisted: editors on this input are not reopened at the next start.
	 */
	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return _file.getFullPath().toString();
	}

	public <T> T getAdapter(Class<T> adapter) {
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof FileEditorInput)) {
			return false;
		}
		return _file.equals(((FileEditorInput) obj).getFile());
	}

	public int hashCode() {
		return _file.hashCode();
	}
}
