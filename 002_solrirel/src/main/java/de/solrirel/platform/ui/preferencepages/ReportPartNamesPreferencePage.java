/*
 * Lets the user rename report chapters, sections and part proxies in a tree, keeping each custom
 * name as a string preference keyed by the element's id. The tree shows the registry's report, is
 * sorted and labelled by determineName, and is edited in place through a text cell editor whose
 * modify writes straight into the store and then refreshes. determineName and getPreferenceId are
 * public static, so other code can resolve the same name from the plug-in's store without this
 * page. Restore Defaults resets the keys of the report's three levels, and OK saves the store.
 */
package de.solrirel.platform.ui.preferencepages;

import de.solrirel.core.logic.report.Chapter;
import de.solrirel.core.logic.report.PartProxy;
import de.solrirel.core.logic.report.Report;
import de.solrirel.core.logic.report.ReportElement;
import de.solrirel.core.logic.report.ReportRegistry;
import de.solrirel.core.logic.report.Section;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.helpers.LayoutHelper;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class ReportPartNamesPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	public static final String ID = "de.solrirel.postprocessing.preferences.ReportPartNamesPreferencePage";

	/**
	 * Set in createContents, and used by performDefaults to refresh after a reset.
	 */
	private TreeViewer fTreeViewer;

	/**
	 * For example, id "x" gives the key "de.solrirel.core.logic.report.partname.x". Changing the
	 * prefix orphans names already saved.
	 */
	private static final String PART_NAME_PREF_PREFIX = "de.solrirel.core.logic.report.partname.";

	public ReportPartNamesPreferencePage() {
	}

	public ReportPartNamesPreferencePage(String title) {
		super(title);
	}

	@Override
	public boolean performOk() {
		// Each edit is already in the store because modify writes it immediately, so saving before
		// super.performOk is enough.
		UiPlugin.getDefault().savePluginPreferences();
		boolean result = super.performOk();
		return result;
	}

	/**
	 * Constructor for ReportPartNamesPreferencePage.
	 * 
	 * @param title
	 * @param image
	 */
	public ReportPartNamesPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}

	@Override
	protected Control createContents(Composite parent) {
		fTreeViewer = new TreeViewer(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		// Because sorting uses determineName, a renamed element moves to the position of its new
		// name on the next refresh.
		fTreeViewer.setSorter(new ViewerSorter() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				ReportElement reportElement1 = (ReportElement) e1;
				ReportElement reportElement2 = (ReportElement) e2;
				return determineName(reportElement1).compareTo(determineName(reportElement2));
			}
		});
		// -1 is AbstractTreeViewer.ALL_LEVELS, so every chapter and section opens fully on first
		// display.
		fTreeViewer.setAutoExpandLevel(-1);
		fTreeViewer.setContentProvider(new BaseWorkbenchContentProvider());
		fTreeViewer.setLabelProvider(
				WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider());
		fTreeViewer.setInput(ReportRegistry.getInstance().getReport(null, null, null, null, false));
		fTreeViewer.setColumnProperties(new String[] { "defaultColumn" });
		fTreeViewer.setCellEditors(new CellEditor[] { new TextCellEditor(fTreeViewer.getTree()) });
		fTreeViewer.setCellModifier(new ICellModifier() {
			public boolean canModify(Object element, String property) {
				// The viewer passes the model element here, but it passes a TreeItem to modify
				// below.
				return (element instanceof ReportElement);
			}

			public Object getValue(Object element, String property) {
				return determineName((ReportElement) element);
			}

			public void modify(Object element, String property, Object value) {
				if (element == null) {
					return;
				}

				// JFace hands modify the TreeItem, not the model object, so the report element is
				// taken from the item's data.
				TreeItem item = (TreeItem) element;
				Object data = item.getData();
				if ((data == null) || !(data instanceof ReportElement)) {
					return;
				}

				ReportElement re = (ReportElement) data;
				// Writing an empty value makes determineName fall back to the element's built-in
				// name.
				getPreferenceStore().setValue(getPreferenceId(re), value.toString());

				// Refreshing redraws the labels and re-sorts the tree, so the new name shows at
				// once.
				fTreeViewer.refresh();
			}
		});

		fTreeViewer.getTree().setLayoutData(LayoutHelper.createGridDataForFillingCell());

		return parent;
	}

	@Override
	protected void performDefaults() {
		// The store is reset first so that the refresh that follows shows the restored names.
		setDefaultValues();
		fTreeViewer.refresh(true);
		super.performDefaults();
	}

	public void init(IWorkbench workbench) {
		// This is the same store that determineName reads, so labels and edits agree.
		setPreferenceStore(UiPlugin.getDefault().getPreferenceStore());
	}

	private void setDefaultValues() {
		// Only the chapter, section and part proxy levels are walked and reset.
		Report r = ReportRegistry.getInstance().getReport(null, null, null, null, false);
		for (Chapter chapter : r.getChildren()) {

			// set chapter to default
			setToDefaultValue(chapter);

			for (Section section : chapter.getChildren()) {

				// set section to default
				setToDefaultValue(section);

				for (PartProxy rp : section.getChildren()) {

					// set report part to default
					setToDefaultValue(rp);
				}
			}
		}
	}

	private void setToDefaultValue(ReportElement re) {
		getPreferenceStore().setToDefault(getPreferenceId(re));
	}

	/**
	 * Uses the stored custom name when it is non-empty, otherwise the element's own name. For
	 * example, an element named "Overview" with a stored custom name "Summary" shows "Summary".
	 * With nothing stored it shows "Overview", since getString yields "" for a missing key.
	 */
	public static String determineName(ReportElement reportElement) {
		assert reportElement != null : "reportElement!=null";
		String result = reportElement.getName();
		String customName = UiPlugin.getDefault().getPreferenceStore()
				.getString(getPreferenceId(reportElement.getId()));
		if (!customName.equals("")) {
			result = customName;
		}
		return result;
	}

	/**
	 * Get the id that is used by the report name preference page to store the
	 * custom chapter/section/partproxy name.
	 * 
	 * @param reportElement
	 *            the report element for which the preference id is needed.
	 * 
	 * @return The preference id.
	 */
	public static String getPreferenceId(ReportElement reportElement) {
		assert reportElement != null : "reportElement!=null";
		return getPreferenceId(reportElement.getId());
	}

	/**
	 * Get the id that is used by the report name preference page to store the
	 * custom chapter/section/partproxy name.
	 * 
	 * @param reportElementId
	 *            the report element id for which the preference id is
	 *            needed.
	 * 
	 * @return The preference id.
	 */
	private static String getPreferenceId(String reportElementId) {
		assert reportElementId != null : "reportElementId!=null";
		return PART_NAME_PREF_PREFIX + reportElementId;
	}
}
