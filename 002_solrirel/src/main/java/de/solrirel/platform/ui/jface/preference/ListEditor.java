package de.solrirel.platform.ui.jface.preference;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Field editor for an ordered list of objects, stored in the preference store as one string.
 * Subclasses convert between the list and that string and supply new entries; the editor offers
 * Add, Remove, Up and Down. Entries are shown with their workbench adapter's label and icon.
 */
public abstract class ListEditor<T> extends FieldEditor {

	private List<T> _items = new ArrayList<T>();

	private ListViewer _listViewer;

	private Button _addButton;

	private Button _removeButton;

	private Button _upButton;

	private Button _downButton;

	protected ListEditor(String name, String labelText, Composite parent) {
		init(name, labelText);
		createControl(parent);
	}

	/**
	 * Creates the preference string of the given entries.
	 */
	protected abstract String createList(List<T> items);

	/**
	 * Asks the user for entries to add; an empty list adds nothing.
	 */
	protected abstract List<T> getNewInputObjects();

	/**
	 * Splits a preference string into its entries.
	 */
	protected abstract List<T> parseString(String stringList);

	protected void adjustForNumColumns(int numColumns) {
		// The label takes a row of its own, the list and the buttons share the row below.
		((GridData) getLabelControl().getLayoutData()).horizontalSpan = numColumns;
		((GridData) _listViewer.getControl().getLayoutData()).horizontalSpan = numColumns - 1;
	}

	protected void doFillIntoGrid(Composite parent, int numColumns) {
		Label label = getLabelControl(parent);
		GridData gd = new GridData();
		gd.horizontalSpan = numColumns;
		label.setLayoutData(gd);

		_listViewer = new ListViewer(parent, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
		_listViewer.setContentProvider(new ArrayContentProvider());
		_listViewer.setLabelProvider(new WorkbenchLabelProvider());
		_listViewer.setInput(_items);
		_listViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateButtons();
			}
		});
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.verticalAlignment = GridData.FILL;
		gd.horizontalSpan = numColumns - 1;
		gd.grabExcessHorizontalSpace = true;
		_listViewer.getControl().setLayoutData(gd);

		Composite buttonBox = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		buttonBox.setLayout(layout);
		buttonBox.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		// The button texts are the ones JFace has for its own list editor.
		_addButton = createButton(buttonBox, JFaceResources.getString("ListEditor.add")); //$NON-NLS-1$
		_removeButton = createButton(buttonBox, JFaceResources.getString("ListEditor.remove")); //$NON-NLS-1$
		_upButton = createButton(buttonBox, JFaceResources.getString("ListEditor.up")); //$NON-NLS-1$
		_downButton = createButton(buttonBox, JFaceResources.getString("ListEditor.down")); //$NON-NLS-1$
		updateButtons();
	}

	private Button createButton(Composite parent, String text) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				buttonPressed((Button) e.widget);
			}
		});
		return button;
	}

	private void buttonPressed(Button button) {
		int index = _items.indexOf(getSelectedItem());
		if (button == _addButton) {
			// New entries go after the selected entry, or to the end without a selection. Entries
			// already in the list are not added twice.
			int insertAt = (index < 0) ? _items.size() : index + 1;
			for (T item : getNewInputObjects()) {
				if (!_items.contains(item)) {
					_items.add(insertAt++, item);
				}
			}
		} else if (button == _removeButton) {
			_items.remove(index);
		} else if (button == _upButton) {
			_items.add(index - 1, _items.remove(index));
		} else if (button == _downButton) {
			_items.add(index + 1, _items.remove(index));
		}
		T selected = (button == _removeButton) ? null : getSelectedItem();
		_listViewer.refresh();
		if (selected != null) {
			_listViewer.setSelection(new StructuredSelection(selected), true);
		}
		updateButtons();
	}

	@SuppressWarnings("unchecked")
	private T getSelectedItem() {
		return (T) ((IStructuredSelection) _listViewer.getSelection()).getFirstElement();
	}

	private void updateButtons() {
		int index = _items.indexOf(getSelectedItem());
		_removeButton.setEnabled(index >= 0);
		_upButton.setEnabled(index > 0);
		_downButton.setEnabled(index >= 0 && index < _items.size() - 1);
	}

	protected void doLoad() {
		setItems(getPreferenceStore().getString(getPreferenceName()));
	}

	protected void doLoadDefault() {
		setItems(getPreferenceStore().getDefaultString(getPreferenceName()));
	}

	private void setItems(String stringList) {
		_items.clear();
		_items.addAll(parseString(stringList));
		_listViewer.refresh();
		updateButtons();
	}

	protected void doStore() {
		getPreferenceStore().setValue(getPreferenceName(), createList(_items));
	}

	public int getNumberOfControls() {
		return 2;
	}
}
