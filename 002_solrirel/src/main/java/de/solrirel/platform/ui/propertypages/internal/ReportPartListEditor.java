/*
 * Edits a preference list of report parts by overriding ListEditor hooks. createList turns a proxy
 * list into the stored string, parseString rebuilds proxies from that string through the
 * registry's id table, and getNewInputObjects asks the user for new entries. One TreeDialog, built
 * in the constructor, is reused for every add and gets the current report tree and a name sort
 * before each opening. Whatever is picked (parts, sections or chapters) is flattened into distinct
 * PartProxy objects.
 */
package de.solrirel.platform.ui.propertypages.internal;

import de.solrirel.core.logic.report.Chapter;
import de.solrirel.core.logic.report.PartProxy;
import de.solrirel.core.logic.report.ReportElement;
import de.solrirel.core.logic.report.ReportRegistry;
import de.solrirel.core.logic.report.Section;
import de.solrirel.platform.ui.jface.preference.ListEditor;
import de.solrirel.platform.ui.localization.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class ReportPartListEditor extends ListEditor<PartProxy> {

	/**
	 * Created once per editor and reused for every add, so its input and sorter are set again
	 * before each opening.
	 */
	private TreeDialog _treeDialog;

	/**
	 * Creates a ReportPartListEditor at a given composite
	 * 
	 * @param name
	 * @param labelText
	 * @param parent
	 */
	public ReportPartListEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
		// Built on the shell of the given parent, so the dialog opens as a child of the window
		// that holds this editor.
		_treeDialog = new TreeDialog(parent.getShell());
		_treeDialog.setContentProvider(new BaseWorkbenchContentProvider());
		_treeDialog.setLabelProvider(WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider());
		_treeDialog.setTitle(Messages.getString("ReportPartListEditor.SELECT_REPORT_PART"));
	}

	/**
	 * Creates a textual list for the given Proxy-List.
	 * 
	 * @param items
	 */
	@Override
	protected String createList(List<PartProxy> items) {
		return ReportRegistry.getInstance().createPreferenceListString(items);
	}

	/**
	 * Shows a report-part selector. Selected Sections and Chapters are expanded into the
	 * ReportParts they contain, so only ReportParts will be returned.
	 */
	@Override
	protected List<PartProxy> getNewInputObjects() {
		List<PartProxy> result = new ArrayList<PartProxy>();

		// Set before open because the dialog only reads its input when its area is built, so each
		// opening shows the registry's report as it is then.
		_treeDialog.setInput(ReportRegistry.getInstance().getReport(null, null, null, null, true));
		// Both elements are cast to ReportElement and compared by name, so every node in the tree
		// must be a ReportElement with a non-null name.
		_treeDialog.setViewerSorter( new ViewerSorter() {
			public int compare(Viewer viewer, Object e1, Object e2) {
				ReportElement reportElement1 = (ReportElement) e1;
				ReportElement reportElement2 = (ReportElement) e2;
				return reportElement1.getName().compareTo(reportElement2.getName());
			}
		});

		// collect PartProxies, directly or from selected Sections and Chapters
		int ret = _treeDialog.open();
		if (ret==Dialog.OK) { 
			// result.contains goes by equals, so a part reached both directly and through its
			// section or chapter is added once, in the order first met. Example: selecting part P
			// and its section S holding P and Q gives [P, Q].
			for(Object o: _treeDialog.getResult()) {
				if (o instanceof PartProxy) {
					PartProxy proxy = (PartProxy) o;
					if (!result.contains(proxy)) {
						result.add(proxy);
					}
				} else 
					if (o instanceof Section) {
						Section s = (Section) o;
						for(PartProxy proxy: s.getChildren()) {
							if (!result.contains(proxy)) {
								result.add(proxy);
							}
						}
					} else 
						if (o instanceof Chapter) {
							Chapter c = (Chapter) o;
							for(Section s: c.getChildren()) {
								for(PartProxy proxy: s.getChildren()) {
									if (!result.contains(proxy)) {
										result.add(proxy);
									}
								}
							}
						}
			}
			return result;
		} else {
		        // On cancel or close the list is still empty, so no entries are added.
		        return result;
		}
	}

	@Override
	protected List<PartProxy> parseString(String stringList) {
		List<PartProxy> result = new ArrayList<PartProxy>();

		// Ids not found in the registry's table are dropped without notice, while repeated ids are
		// kept. Example: "a:::x:::a" with only "a" known gives [a, a].
		String[] ids = stringList.split(":::");
		HashMap<String, PartProxy> proxies = ReportRegistry.getInstance().getPartProxies();

		for(String id: ids) {
			PartProxy proxy = proxies.get(id);
			if (proxy!=null) {
				result.add(proxy);
			}
		}

		return result;
	}

}
