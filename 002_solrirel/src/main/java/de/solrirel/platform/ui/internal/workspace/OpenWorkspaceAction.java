package de.solrirel.platform.ui.internal.workspace;

import de.solrirel.core.common.helpers.LogHelper;
import de.solrirel.platform.ui.UiPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Lets the user choose another workspace folder and restarts the workbench into it. The chosen
 * folder heads the list of recent workspaces, which is kept in the configuration area so that it
 * is the same in every workspace.
 * <p>
 * The restart hands on the launcher arguments with the new <code>-data</code> folder as exit data,
 * one argument per line.
 */
public class OpenWorkspaceAction extends Action implements IWorkbenchAction {

	private static final String PROP_VM = "eclipse.vm"; //$NON-NLS-1$
	private static final String PROP_VMARGS = "eclipse.vmargs"; //$NON-NLS-1$
	private static final String PROP_COMMANDS = "eclipse.commands"; //$NON-NLS-1$
	private static final String PROP_EXIT_DATA = "eclipse.exitdata"; //$NON-NLS-1$
	private static final String CMD_DATA = "-data"; //$NON-NLS-1$
	private static final String CMD_VMARGS = "-vmargs"; //$NON-NLS-1$
	private static final String NEW_LINE = "\n"; //$NON-NLS-1$

	private static final int DEFAULT_MAX_RECENT_WORKSPACES = 5;

	private IWorkbenchWindow _window;

	public OpenWorkspaceAction(IWorkbenchWindow window) {
		super("Switch &Workspace...");
		if (window == null)
			throw new IllegalArgumentException();
		_window = window;
		setToolTipText("Open another workspace; the application restarts");
	}

	public void run() {
		String current = ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
		List<String> recent = readRecentWorkspaces();
		recent.remove(current);
		recent.add(0, current);

		WorkspaceDialog dialog = new WorkspaceDialog(_window.getShell(), recent);
		if (dialog.open() != Dialog.OK) {
			return;
		}
		String workspace = dialog.getWorkspace();
		// An empty choice or the workspace already open needs no restart.
		if (workspace.length() == 0 || workspace.equals(current)) {
			return;
		}

		recent.remove(workspace);
		recent.add(0, workspace);
		writeRecentWorkspaces(recent);

		System.setProperty(PROP_EXIT_DATA, buildCommandLine(workspace));
		_window.getWorkbench().restart();
	}

	public void dispose() {
		_window = null;
	}

	/**
	 * The arguments this instance was launched with, the <code>-data</code> value replaced by (or,
	 * if missing, extended with) the new workspace. With a native launcher the line starts with
	 * the virtual machine and its arguments, as the launcher needs them for a relaunch.
	 */
	private String buildCommandLine(String workspace) {
		StringBuilder result = new StringBuilder();
		String vm = System.getProperty(PROP_VM);
		String vmargs = System.getProperty(PROP_VMARGS);
		if (vm != null) {
			result.append(vm).append(NEW_LINE);
			if (vmargs != null) {
				result.append(vmargs);
			}
		}

		String commands = System.getProperty(PROP_COMMANDS);
		List<String> args = new ArrayList<String>();
		if (commands != null) {
			args.addAll(Arrays.asList(commands.split(NEW_LINE)));
		}
		int dataIndex = args.indexOf(CMD_DATA);
		if (dataIndex != -1 && dataIndex + 1 < args.size()) {
			args.set(dataIndex + 1, workspace);
		} else {
			args.add(CMD_DATA);
			args.add(workspace);
		}
		for (String arg : args) {
			result.append(arg).append(NEW_LINE);
		}

		if (vmargs != null) {
			result.append(CMD_VMARGS).append(NEW_LINE).append(vmargs);
		}
		return result.toString();
	}

	private Preferences getPreferences() {
		return new ConfigurationScope().getNode(UiPlugin.PLUGIN_ID);
	}

	private List<String> readRecentWorkspaces() {
		List<String> result = new ArrayList<String>();
		String stored = getPreferences().get(IDE.Preferences.RECENT_WORKSPACES, null);
		if (stored != null) {
			for (String workspace : stored.split(NEW_LINE)) {
				if (workspace.length() > 0) {
					result.add(workspace);
				}
			}
		}
		return result;
	}

	/**
	 * Keeps at most MAX_RECENT_WORKSPACES entries, the newest first.
	 */
	private void writeRecentWorkspaces(List<String> workspaces) {
		Preferences prefs = getPreferences();
		int max = prefs.getInt(IDE.Preferences.MAX_RECENT_WORKSPACES, DEFAULT_MAX_RECENT_WORKSPACES);
		StringBuilder stored = new StringBuilder();
		for (int i = 0; i < workspaces.size() && i < max; i++) {
			stored.append(workspaces.get(i)).append(NEW_LINE);
		}
		prefs.put(IDE.Preferences.RECENT_WORKSPACES, stored.toString());
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			LogHelper.logError(UiPlugin.getDefault().getLog(), UiPlugin.PLUGIN_ID, e);
		}
	}

	/**
	 * Asks for the workspace folder: typed in, picked from the recent ones or browsed for.
	 */
	private static class WorkspaceDialog extends Dialog {

		private final List<String> _recentWorkspaces;
		private Combo _workspaceCombo;
		private String _workspace = ""; //$NON-NLS-1$

		WorkspaceDialog(Shell parentShell, List<String> recentWorkspaces) {
			super(parentShell);
			_recentWorkspaces = recentWorkspaces;
		}

		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText("Switch Workspace");
		}

		protected Control createDialogArea(Composite parent) {
			Composite composite = (Composite) super.createDialogArea(parent);
			composite.setLayout(new GridLayout(3, false));

			Label label = new Label(composite, SWT.NONE);
			label.setText("Workspace:");

			_workspaceCombo = new Combo(composite, SWT.DROP_DOWN);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.widthHint = 400;
			_workspaceCombo.setLayoutData(gd);
			_workspaceCombo.setItems(_recentWorkspaces.toArray(new String[_recentWorkspaces.size()]));
			_workspaceCombo.select(0);

			Button browse = new Button(composite, SWT.PUSH);
			browse.setText("&Browse...");
			browse.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					DirectoryDialog dialog = new DirectoryDialog(getShell());
					dialog.setFilterPath(_workspaceCombo.getText());
					String dir = dialog.open();
					if (dir != null) {
						_workspaceCombo.setText(dir);
					}
				}
			});
			return composite;
		}

		protected void okPressed() {
			_workspace = _workspaceCombo.getText().trim();
			super.okPressed();
		}

		String getWorkspace() {
			return _workspace;
		}
	}
}
