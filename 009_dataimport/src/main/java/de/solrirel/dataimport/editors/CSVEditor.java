/*
 * Editor that lets the user pick the separation sign for a CSV file, previews how its first lines
 * split, and records whether a numeric value marks missing entries and which value it is. init
 * resolves the file and reads the missing-value properties. createPartControl reads up to ten
 * lines into a snapshot, restores the saved sign and builds four groups. Changing the sign, the
 * checkbox or the missing-value text updates shared fields, refreshes the preview and marks the
 * editor dirty. doSave writes all three settings as persistent properties, runs the registry
 * validation and flags the file valid, and also selected when it is valid.
 */
package de.solrirel.dataimport.editors;

import de.solrirel.core.common.helpers.LogHelper;
import de.solrirel.core.resources.BlashFactory;
import de.solrirel.core.resources.datafileparsing.DataImportRegistry;
import de.solrirel.core.resources.datafileparsing.IValidationResult;
import de.solrirel.dataimport.DataParsersPlugin;
import de.solrirel.dataimport.internal.CSVSignEnum;
import de.solrirel.dataimport.internal.CSVSignFactory;
import de.solrirel.dataimport.internal.ImportMessagesDialog;
import de.solrirel.dataimport.localization.Messages;
import de.solrirel.missingvalues.wizards.MissingValueWizardPage;
import de.solrirel.platform.ui.common.FileEditorInput;
import de.solrirel.platform.ui.helpers.LayoutHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Editor zum Spezifizieren der Analysewerte einer CSV-Datei.
 */
public class CSVEditor extends EditorPart {

	private IFile _dataFile;

	private TableViewer _separationSignChooser;
	private TableViewer _splitPreviewer;

	/**
	 * Holds at most the first ten lines of the file, filled once in createPartControl.
	 * updateSplitPreviewTable uses index 0 as the column headers and the remaining lines as rows.
	 */
	private String[] _fileSnapshot;
	/**
	 * Null until a stored sign is restored or one is chosen. While it is null, saving the
	 * properties, validation and the preview are all skipped.
	 */
	private CSVSignEnum _separationSign;
	private boolean _containsMissingValues;
	/**
	 * The numeric value treated as missing. It is set to -1 when the text field holds no parsable
	 * number.
	 */
	private double _missingValue;

	//------------------ Initialize -------------------

	@Override
	public void doSave(IProgressMonitor monitor) {
		// Without a sign nothing is written or validated, but the dirty flag is still cleared
		// below.
		if (_separationSign != null) {
			try {
				_dataFile.setPersistentProperty(DataParsersPlugin.QNAME_SEPARATION_SIGN, _separationSign.toString());
				_dataFile.setPersistentProperty(MissingValueWizardPage.CONTAINS_MISSING_VALUE, String.valueOf(_containsMissingValues));
				_dataFile.setPersistentProperty(MissingValueWizardPage.MISSING_VALUE_PROP, String.valueOf(_missingValue));
			} catch (CoreException e) {
				LogHelper.logError(e);
			}
			// Validation runs after the properties are written. Its result sets the file's valid
			// flag, and only a valid file is also marked selected.
			IValidationResult validationResult = DataImportRegistry.getInstance().validate(_dataFile);
			BlashFactory.setValid(_dataFile, validationResult.isValid());
			if (validationResult.isValid()) {
				BlashFactory.setSelected(_dataFile, true);
			}
		}
		setDirty(false);
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// The cast below relies on this. With assertions disabled, any other input type fails with
		// a ClassCastException.
		assert input instanceof FileEditorInput : "input instanceof FileEditorInput";
		setSite(site);
		setInput(input);
		FileEditorInput fei = (FileEditorInput)input;
		_dataFile = fei.getFile();
		// A missing file gets a message, and the close is queued with asyncExec so it runs after
		// init returns. createPartControl checks the same condition and builds no controls.
		if (_dataFile == null || !_dataFile.exists()) {
			MessageDialog.openInformation(getEditorSite().getShell(), 
					Messages.getString("MsgDialog.CannotAccessFile.Title"), 
					Messages.getString("MsgDialog.CannotAccessFile.Details"));
			getEditorSite().getWorkbenchWindow().getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					getEditorSite().getPage().closeEditor(CSVEditor.this, false);
				}
			});
		} else {
			setPartName(_dataFile.getName());
		}
		// Boolean.valueOf(null) yields false, but a null or non-numeric missing value makes
		// Double.valueOf throw, which leaves _missingValue at 0.0. Every exception is swallowed
		// here, including the one raised for a null file.
		try {
			_containsMissingValues = Boolean.valueOf(_dataFile.getPersistentProperty(MissingValueWizardPage.CONTAINS_MISSING_VALUE)).booleanValue();
			_missingValue = Double.valueOf(_dataFile.getPersistentProperty(MissingValueWizardPage.MISSING_VALUE_PROP)).doubleValue();
		} catch (Exception e) {
			// nothing to do
		}
	}

	//---------------------- Dirty Pattern ---------------------------------

	private boolean _isDirty = false;

	@Override
	public boolean isDirty() {
		return _isDirty;
	}

	/**
	 * Dieser Editor merkt sich den Dirty-Status selbst.
	 */
	protected void setDirty(boolean dirty) {
		// PROP_DIRTY fires only on an actual change, so repeated edits do not notify listeners
		// again.
		if (dirty) {
			if (!isDirty()) {
				_isDirty = true;
				firePropertyChange(PROP_DIRTY);
			}
		} else {
			if (isDirty()) {
				_isDirty = false;
				firePropertyChange(PROP_DIRTY);
			}
		}
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	//------------------------- GUI ----------------------------------------

	@Override
	public void createPartControl(Composite parent) {
		if (_dataFile == null || !_dataFile.exists()) {
			// Ergebnis der Initialisierung prüfen
			return;
		}
		// eventuell gespeicherte Seperationssigns lesen
		_fileSnapshot = createFileSnapshot();

		String sepSign = null;
		try {
			sepSign = _dataFile.getPersistentProperty(
					DataParsersPlugin.QNAME_SEPARATION_SIGN);
		} catch (CoreException e1) {
			e1.printStackTrace();
		}
		// valueOf throws on a null or unknown name. Either case falls back to no sign, so the
		// chooser starts without a selection.
		try {
			_separationSign = CSVSignEnum.valueOf(sepSign);
		} catch (Exception e) {
			_separationSign = null;
		}
		// Control

		Composite composite = new Composite(parent, SWT.NONE);
		// The grid has two columns. The snapshot and the sign chooser share the first row, and the
		// preview and missing-value groups each span both columns below.
		composite.setLayout(LayoutHelper.createGridLayout(2, 5, 5, 5, false));

		// Snapshot

		Group g = createSnapshotField(composite);
		g.setLayoutData(LayoutHelper.createGridDataForFillingCell());

		// Separationssign Chooser

		g = createSeparationSignChooser(composite);
		g.setLayoutData(LayoutHelper.createGridDataForFillingCell(80, 120));

		// Vorschau

		g = createPreviewTable(composite);
		GridData gd = LayoutHelper.createGridDataForFillingCell();
		gd.horizontalSpan = 2;
		g.setLayoutData(gd);
		
		g = createMissingValueGroup(composite);
		gd = LayoutHelper.createGridDataForFillingCell();
		gd.horizontalSpan = 2;
		g.setLayoutData(gd);

	}

	@Override
	public void setFocus() {
		// nothing to do
	}

	/**
	 * Erzeugt die Auswahl des Trennzeichens samt Validierungs-Button
	 */
	private Group createSeparationSignChooser(Composite parent) {
		Group result = LayoutHelper.createGroupWithFillLayout(parent, Messages.getString("CSVFilePropertyPage.CHOOSE_SIGN")); //$NON-NLS-1$
		int tableStyle = SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL;
		Composite c = new Composite(result, SWT.NONE);
		c.setLayout(LayoutHelper.createGridLayout(1, 0, 5, 5, false));
		_separationSignChooser = new TableViewer (c, tableStyle);
		_separationSignChooser.getControl().setLayoutData(LayoutHelper.createGridDataForFillingCell());
		_separationSignChooser.setContentProvider(new ArrayContentProvider());
		_separationSignChooser.setLabelProvider(new LabelProvider());
		// ViewerSorter orders the labels for display independently of the order returned by
		// getLabels.
		_separationSignChooser.setSorter(new ViewerSorter());
		String[] separationSigns = CSVSignFactory.getInstance().getLabels();
		_separationSignChooser.setInput(separationSigns);
		// The saved enum is mapped back to its label, because the viewer's input holds labels, not
		// enum values.
		if (_separationSign != null) {
			_separationSignChooser.setSelection(new StructuredSelection(CSVSignFactory.getInstance().getLabel(_separationSign)));
		}
		_separationSignChooser.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				StructuredSelection selection = (StructuredSelection)event.getSelection();
				// The chosen label is converted back to the enum before the preview is re-split
				// with the new sign.
				String label = selection.getFirstElement().toString();
				_separationSign = CSVSignFactory.getInstance().getEnum(label);
				updateSplitPreviewTable();
				setDirty(true);
			}
		});
		
		// The button validates with the current sign, even if it is not saved yet.
		Button validateButton = new Button(c, SWT.FLAT);
		validateButton.setText(Messages.getString("CSVFilePropertyPage.VALIDATE"));
		validateButton.addSelectionListener(new SelectionAdapter (){
			public void widgetSelected(SelectionEvent e) {
				validate();
			}
		} );
		validateButton.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell(30));
		return result;
	}

	/**
	 * Erzeugt das Textfeld mit den ersten Zeilen der Datei
	 */
	private Group createSnapshotField(Composite parent) {
		Group result;
		Text snapshotText = new Text(
			result = LayoutHelper.createGroupWithFillLayout(parent, Messages.getString("CSVFilePropertyPage.FILE_CONTENTS")), //$NON-NLS-1$
			SWT.MULTI | SWT.H_SCROLL);
		StringBuffer sb = new StringBuffer();
		for (String s : _fileSnapshot) {
			sb.append(s);
			sb.append("\n"); //$NON-NLS-1$
		}
		snapshotText.setText(sb.toString());
		// The font is created on each call and disposed together with the text widget, because SWT
		// fonts hold native resources.
		final Font snapshotFont = new Font(parent.getDisplay(), new FontData("Courier", 8, SWT.NORMAL)); //$NON-NLS-1$
		snapshotText.setFont(snapshotFont);
		snapshotText.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				snapshotFont.dispose();
			}
		});

		return result;
	}

	/**
	 * Erzeugt die Preview-Tabelle für die Beispielzeilen
	 */
	private Group createPreviewTable(Composite parent) {
		int tableStyle = SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL;
		Group result;
		_splitPreviewer = new TableViewer(
			result = LayoutHelper.createGroupWithFillLayout(parent, Messages.getString("CSVFilePropertyPage.PREVIEW")), //$NON-NLS-1$
			tableStyle);
		_splitPreviewer.setContentProvider(new ArrayContentProvider());
		_splitPreviewer.setLabelProvider(new TableLabelProvider());
		_splitPreviewer.getTable().setLinesVisible(true);
		_splitPreviewer.getTable().setHeaderVisible(true);
		// The table is filled immediately when a stored sign was restored. Otherwise it stays
		// empty until a sign is chosen.
		updateSplitPreviewTable();
		
		return result;
	}
	
	private Group createMissingValueGroup(Composite parent) {
		
		Group result = LayoutHelper.createGroupWithFillLayout(parent, Messages.getString("CSVEditor.LABEL.MISSING_VALUES"));
		Composite c = new Composite(result, SWT.NONE);
		c.setLayout(LayoutHelper.createGridLayout(1, 5, 5, 5, false));
		final Button containsMVButton = new Button(c, SWT.CHECK);
		containsMVButton.setText(Messages.getString("MissingValuesPropertyPage.CONTAINS_MISSING_VALUES"));
		// Both the label and the text field follow the checkbox state. The text still shows the
		// stored value when it is disabled.
		containsMVButton.setSelection(_containsMissingValues);
		containsMVButton.setLayoutData(LayoutHelper.createGridData(2));
		
		final Label missingValueLabel = LayoutHelper.createLabel(c, Messages.getString("MissingValuesPropertyPage.MISSING_VALUES"));
		missingValueLabel.setEnabled(_containsMissingValues);
		
		final Text missingValueText = new Text(c, SWT.SINGLE|SWT.BORDER);
		missingValueText.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell());
		missingValueText.setText(String.valueOf(_missingValue));
		
		missingValueText.setEnabled(_containsMissingValues);
		
		// Empty or non-numeric text stores -1 instead of keeping the old value. For example,
		// typing "9x" sets -1, so cells equal to -1 get marked.
		missingValueText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String t = missingValueText.getText();
				if(t != null && t.length()>0) {
					try{
						_missingValue = Double.parseDouble(t);
					} catch (NumberFormatException e1) {
						_missingValue = -1d;
					}
				} else {
					_missingValue = -1d;
				}
				// refresh only reruns the label provider, so the '*' marks follow the new value.
				// The columns are not rebuilt.
				_splitPreviewer.refresh();
				setDirty(true);
			}
		});
		
		containsMVButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				_containsMissingValues = containsMVButton.getSelection();
				missingValueText.setEnabled(_containsMissingValues);
				missingValueLabel.setEnabled(_containsMissingValues);
				_splitPreviewer.refresh();
				setDirty(true);
			}
		});
		return result;
	}

	/**
	 * Die ersten Zeilen der CSV-Daten werden als String-Array zurückgegeben
	 *
	 * @return String[]
	 */
	private String[] createFileSnapshot() {
		List<String> lines = new ArrayList<String>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(_dataFile.getContents()));
			// The loop ends once ready() reports no more characters available without blocking. A
			// read error is swallowed, and the lines gathered so far are kept.
			while (br.ready()) {
				lines.add(br.readLine());
			}
			br.close();
		} catch (Exception e) {
			//Nothing to do
		}
		// Only the first ten lines are kept. A 3-line file gives an array of length 3, and an
		// empty or unreadable file gives a length-0 array.
		int x = Math.min(10, lines.size());
		String[] result = new String[x];
		for (int i = 0; i < x; i++) {
			result[i] = lines.get(i);
		}
		return result;
	}

	/**
	 * Trennt den String mit einem Separationssign auf
	 *
	 * @param s String
	 * @param separationSign char
	 * @return String[]
	 */
	private String[] split(String s, char separationSign) {
		// The sign is wrapped in a character class, so characters such as '|' or '.' match
		// literally. For example, "a; b;c" split on ';' gives a, b and c after trimming.
		// String.split drops trailing empty fields.
		String[] result = s.split("[" + separationSign + "]"); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < result.length; i++) {
			result[i] = result[i].trim();
		}
		return result;
	}

	/**
	 * Updatet die Preview-Table.
	 */
	private void updateSplitPreviewTable() {
		// With no sign or an empty snapshot, the table keeps its previous contents.
		if (_separationSign == null || _fileSnapshot.length == 0) {
			return;
		}
		char ch = CSVSignFactory.getInstance().getSeparationSign(this._separationSign);
		// The first line is taken as the header, giving one 60-pixel column per field.
		String[] head = split(_fileSnapshot[0], ch);
		// alte Spalten und Zeilen verwerfen
		for (TableColumn tc : _splitPreviewer.getTable().getColumns()) {
			tc.dispose();
		}
		for (TableItem ti : _splitPreviewer.getTable().getItems()) {
			ti.dispose();
		}
		// neue Spalten erzeugen
		for (String h : head) {
			TableColumn column = new TableColumn(_splitPreviewer.getTable(), SWT.LEFT);
			column.setText(h);
			column.setWidth(60);
		}
		// neue Zeilen erzeugen
		List<String[]> data = new ArrayList<String[]>();
		// Data rows start at index 1. Rows with fewer fields than the header show empty cells, and
		// extra fields are not shown.
		for (int i = 1; i < _fileSnapshot.length; i++) {
			data.add(split(_fileSnapshot[i], ch));
		}
		_splitPreviewer.setInput(data.toArray());
	}

	/**
	 * Startet den Test der Datei.
	 */
	private void validate() {
		if (_separationSign == null) {
			// keine Validierung möglich
			return;
		}
		try {
			// Unlike doSave, only the sign is persisted before validating, and the dirty state is
			// left unchanged.
			_dataFile.setPersistentProperty(DataParsersPlugin.QNAME_SEPARATION_SIGN, this._separationSign.toString());
		} catch (CoreException e) {
			LogHelper.logError(e);
		}
		IValidationResult validationResult = DataImportRegistry.getInstance().validate(_dataFile);
		// A null result shows no dialog. An invalid result lists its messages in a dialog.
		if (validationResult != null) {
			if (!validationResult.isValid()) {
				ImportMessagesDialog imd = new ImportMessagesDialog(getSite().getShell(), validationResult.getMessages());
				imd.open();
			} else {
				MessageDialog.openInformation(getSite().getShell(), 
						Messages.getString("CSVFilePropertyPage.INFORMATION"),
						Messages.getString("CSVFilePropertyPage.FILE_IS_VALID"));
			}
		}
	}

	/**
	 * Label-Provider für die Preview-Table; markiert fehlende Werte mit "*".
	 */
	private class TableLabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			assert element instanceof String[] : "element instanceof String[]"; //$NON-NLS-1$
			String[] rowArray = (String[]) element;
			String result = ""; //$NON-NLS-1$
			// A short row yields an empty string for the columns it lacks.
			if (columnIndex < rowArray.length) {
				result = rowArray[columnIndex];
			}
			// The test uses exact double equality. With a missing value of -99.0, the cells "-99"
			// and "-99.0" both get a '*', while non-numeric cells are left unchanged.
			if(_containsMissingValues) {
				try {
					double d = Double.parseDouble(result);
					if(_missingValue == d) 
						result = result + "*";
				} 
				catch(NumberFormatException e) {
					//Nothing to do
				}
			}
			return result;
		}
		public void addListener(ILabelProviderListener listener) {
			// nothing to do
		}
		public void dispose() {
			// nothing to do
		}
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}
		public void removeListener(ILabelProviderListener listener) {
			// nothing to do
		}

	}

}
