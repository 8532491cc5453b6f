/*
 * Builds a wizard page where the user picks one or more projects from a list fed by the plugin's
 * domain root, then types or browses to a destination directory. Two flags, one per input, are set
 * by the list's selection listener and the text field's modify listener. Each change recomputes
 * page completion, so Finish is enabled only when both flags hold. The owning wizard reads the
 * choices back through getSelection and getDestinationDirectory, which need the controls built by
 * createControl.
 */
package de.solrirel.platform.ui.wizards.internal;

import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.helpers.LayoutHelper;
import de.solrirel.platform.ui.localization.Messages;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class ProjectExportMainPage extends WizardPage {

	private ListViewer _projectViewer;
	private Text _destinationDirectory;
	private DirectoryDialog _directoryDialog;

	/**
	 * Both flags start false, so the page is incomplete until both listeners have fired with
	 * acceptable input.
	 */
	private boolean _hasProjectSelection = false;
	private boolean _hasValidDirectoy = false;

	protected ProjectExportMainPage(String pageName) {
		super(pageName);
		setDescription(Messages.getString("ProjectExportMainPage.EXPORT_PROJECTS_DESCRIPTION")); // NLS-1$
	}

	/**
	 * The elements are children of the domain root. ProjectExportWizard casts each one to
	 * SolriRelProject.
	 */
	public IStructuredSelection getSelection() {
		// This only works after createControl has built the viewer. The cast holds because a JFace
		// ListViewer is a StructuredViewer, whose selection is an IStructuredSelection.
		return (IStructuredSelection) _projectViewer.getSelection();
	}

	public IPath getDestinationDirectory() {
		// The text is taken as typed, with no check here; an empty field gives an empty path. Page
		// completion is what keeps an invalid directory from reaching the wizard.
		return new Path(_destinationDirectory.getText());
	}

	public void createControl(Composite parent) {
		Composite contentComposite = new Composite(parent, SWT.NONE);
		// This runs before any widget exists. With both flags still false, the page is marked
		// incomplete from the start.
		updatePageStatus();
		setupLayout(contentComposite);
		createProjectListArea(contentComposite);
		createDestinationDirectoyArea(contentComposite);
		setControl(contentComposite);
	}

	private void updatePageStatus() {
		setPageComplete(_hasProjectSelection && _hasValidDirectoy);
	}

	private void setupLayout(Composite parent) {
		// Two columns let the text field and the Browse button share one row, while the labels and
		// the list span both columns.
		parent.setLayout(LayoutHelper.createGridLayout(2, 5, 5, 0, false));
	}

	private void createProjectListArea(Composite parent) {
		Label l = new Label(parent, SWT.NONE);
		l.setText(Messages.getString("ProjectExportMainPage.CHOOSE_PROJECTS")); // NLS-1$
		_projectViewer = new ListViewer(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		_projectViewer.setContentProvider(new BaseWorkbenchContentProvider());
		_projectViewer.setLabelProvider(WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider());
		// BaseWorkbenchContentProvider asks the domain root's workbench adapter for its children,
		// and those children become the list items.
		_projectViewer.setInput(UiPlugin.getDefault().getDomainRoot());
		_projectViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// An empty selection clears the flag, so deselecting the last project disables
				// Finish again.
				_hasProjectSelection = !event.getSelection().isEmpty();
				updatePageStatus();
			}
			
		});
		GridData gd = LayoutHelper.createGridDataForHorizontalFillingCell();
		gd.horizontalSpan = 2;
		l.setLayoutData(gd);
		gd = LayoutHelper.createGridDataForHorizontalFillingCell(200);
		gd.horizontalSpan = 2;		
		_projectViewer.getList().setLayoutData(gd);
	}

	private void createDestinationDirectoyArea(Composite parent) {
		Label l = new Label(parent, SWT.NONE);
		l.setText(Messages.getString("ProjectExportMainPage.TARGET_DIRECTORY") );
		// One dialog is created per page and reused on every Browse press.
		_directoryDialog = new DirectoryDialog(parent.getShell());
		_destinationDirectory = new Text(parent, SWT.BORDER);
		_destinationDirectory.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String directory = _destinationDirectory.getText();
				// This is re-evaluated on every edit of the text, and File.isDirectory() is the only
				// check made.
				_hasValidDirectoy = directory != null && new File(directory).isDirectory();
				updatePageStatus();
			}
		});
		Button b = new Button(parent, SWT.NONE);
		b.setText(Messages.getString("ProjectExportMainPage.BROWSE")); // NLS-1$
		b.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String dirName = _directoryDialog.open();
				if (dirName != null) {
					// setText fires the modify listener, so a browsed directory passes through the
					// same isDirectory check as typed text. A cancelled dialog returns null and
					// leaves the field unchanged.
					_destinationDirectory.setText(dirName);
				}
			}
		});
		GridData gd = LayoutHelper.createGridDataForHorizontalFillingCell();
		// The indent separates the directory row from the project list above it.
		gd.verticalIndent = 20;
		gd.horizontalSpan = 2;
		l.setLayoutData(gd);

		_destinationDirectory.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell());
		gd = new GridData();
		gd.horizontalIndent = 5;
		b.setLayoutData(gd);
	}

}
