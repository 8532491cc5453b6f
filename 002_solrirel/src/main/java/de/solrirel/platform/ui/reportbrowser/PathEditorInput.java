package de.solrirel.platform.ui.reportbrowser;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PlatformUI;

/**
 * Editor input over a file of the local file system, given by its path. The system external
 * editor reads the path and hands the file to the operating system.
 */
public class PathEditorInput implements IPathEditorInput {

	private IPath _path;

	public PathEditorInput(IPath path) {
		assert path != null : "path!=null";
		_path = path;
	}

	public IPath getPath() {
		return _path;
	}

	public boolean exists() {
		return _path.toFile().exists();
	}

	public ImageDescriptor getImageDescriptor() {
		return PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(_path.lastSegment());
	}

	public String getName() {
		return _path.lastSegment();
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return _path.toOSString();
	}

	public <T> T getAdapter(Class<T> adapter) {
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}
}
