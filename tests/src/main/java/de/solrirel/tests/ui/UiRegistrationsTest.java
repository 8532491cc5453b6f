/*
 * Reads the UI plug-ins' extension registrations back through the running workbench and the
 * program's own registries. One test covers default editors by file name, the new, export and
 * import wizards, preference pages and command definitions. One covers report browsers, domain
 * object factories, algorithm wizard contributions, data import pages and file parsers. One covers
 * workbench adapters. Checks compare ids or simple class names, so renaming a class or an
 * extension id breaks them. The tests share no state and change nothing, so their order does not
 * matter.
 */
package de.solrirel.tests.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmDescriptor;
import de.solrirel.core.logic.report.ReportElement;
import de.solrirel.core.resources.BlashFactory;
import de.solrirel.core.resources.datafileparsing.DataImportExtensionDescriptor;
import de.solrirel.core.resources.datafileparsing.DataImportRegistry;
import de.solrirel.missingvalues.wizards.MissingValueWizardPage;
import de.solrirel.platform.ui.domainobjects.SolriRelDataFileFactory;
import de.solrirel.platform.ui.domainobjects.SolriRelDataFolderFactory;
import de.solrirel.platform.ui.domainobjects.SolriRelModelFileFactory;
import de.solrirel.platform.ui.domainobjects.SolriRelProjectFactory;
import de.solrirel.platform.ui.domainresources.internal.DomainObjectFactoryRegistry;
import de.solrirel.platform.ui.reportbrowser.ReportBrowserRegistry;
import de.solrirel.platform.ui.reportbrowser.custom.editor.ReportEditor;
import de.solrirel.platform.ui.wizards.internal.AlgorithmWizardContributionsRegistry;
import de.solrirel.platform.ui.wizards.internal.IDataImportWizardPage;
import de.solrirel.platform.ui.wizards.internal.WizardPagesFactory;
import de.solrirel.tests.Fixture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.junit.Test;

/**
 * The registrations of the UI plug-ins (002, 009, 004-007) as the program's registries and the
 * workbench read them.
 */
public class UiRegistrationsTest {

	@Test
	public void workbenchExtensions() throws Exception {
		IWorkbench workbench = PlatformUI.getWorkbench();
		// The application is looked up by its full id in the runtime's applications extension
		// point; null would mean no resolved plug-in declares it.
		assertNotNull(Platform.getExtensionRegistry().getExtension("org.eclipse.core.runtime.applications",
				"de.solrirel.platform.ui.DebugApplication"));
		// getDefaultEditor takes a file name and resolves the editor by its extension, so
		// "model.splsm" and "data.csv" are just sample names.
		assertEquals("de.solrirel.platform.ui.pathmodeleditor.PathModelEditor",
				workbench.getEditorRegistry().getDefaultEditor("model.splsm").getId());
		assertEquals("de.solrirel.dataimport.editors.CSVEditor", workbench.getEditorRegistry().getDefaultEditor("data.csv").getId());
		// Shows only that the editor id is registered; nothing is opened here.
		assertNotNull(workbench.getEditorRegistry().findEditor(ReportEditor.ID));
		String wizards = "de.solrirel.platform.ui.wizards.internal.";
		// createWizard instantiates the class named in the extension, so the name check also
		// proves the class can be loaded.
		assertEquals(wizards + "NewProjectWizard", workbench.getNewWizardRegistry()
				.findWizard(wizards + "NewProjectWizard").createWizard().getClass().getName());
		assertEquals(wizards + "ProjectExportWizard", workbench.getExportWizardRegistry()
				.findWizard(wizards + "ProjectExportWizard").createWizard().getClass().getName());
		assertEquals(wizards + "ProjectImportWizard", workbench.getImportWizardRegistry()
				.findWizard(wizards + "ProjectImportWizard").createWizard().getClass().getName());

		List<String> pages = new ArrayList<String>();
		// PRE_ORDER visits every node, including pages nested below other pages.
		for (Object node : workbench.getPreferenceManager().getElements(PreferenceManager.PRE_ORDER)) {
			pages.add(((IPreferenceNode) node).getId());
		}
		// containsAll lets other pages exist as well; on failure the message lists every page id
		// that was found.
		assertTrue(pages.toString(), pages.containsAll(Arrays.asList(
				"de.solrirel.platform.ui.preferencepages.PathModelEditorPreferencePage",
				"de.solrirel.platform.ui.propertypages.DisplaySettingsPreferencePage",
				"de.solrirel.missingvalues.preferences.MissingValueAlgorithmsPreferencePage",
				"de.solrirel.platform.ui.reportbrowser.preferences.ReportBrowserServicesPreferencePage",
				"de.solrirel.platform.ui.reportbrowser.excel.preferences.ExcelReportPreferencePage",
				"de.solrirel.postprocessing.preferences.ReportPartNamesPreferencePage",
				"de.solrirel.platform.ui.preferencepages.SystemSettingsPreferencePage")));

		// getCommand returns a command object even for an id nobody declared, so isDefined is what
		// proves the declaration.
		ICommandService commands = workbench.getService(ICommandService.class);
		for (String id : new String[] { "activateSelectionTool", "activateInsertTool", "activateConnectionTool",
				"alignTop", "alignBottom", "alignLeft", "alignRight", "foldMeasurementModel", "invertMeasurementModel",
				"createModeratingEffect", "createSecondOrderConstruct", "renameVariable", "exportToImage" }) {
			assertTrue(id, commands.getCommand("de.solrirel.platform.ui.commands." + id).isDefined());
		}
		// Each algorithm id must have a command whose id is the algorithm id plus ".action".
		for (String algorithm : new String[] { Fixture.PLS, Fixture.BLINDFOLDING, Fixture.BOOTSTRAPPING, Fixture.FIMIX }) {
			assertTrue(algorithm, commands.getCommand(algorithm + ".action").isDefined());
		}
	}

	@Test
	public void projectRegistries() {
		// Simple names go into a set, so order and duplicates are ignored, but the set must equal
		// exactly these five names.
		Set<String> browsers = new HashSet<String>();
		for (ReportBrowserRegistry.BrowserDescriptor browser : ReportBrowserRegistry.getInstance().getBrowsers()) {
			browsers.add(browser.getBrowserService().getClass().getSimpleName());
		}
		assertEquals(new HashSet<String>(Arrays.asList("CustomReportBrowserService", "HtmlReportBrowserService",
				"HtmlPrintReportBrowserService", "LatexReportBrowserService", "ExcelReportBrowserService")), browsers);

		DomainObjectFactoryRegistry factories = DomainObjectFactoryRegistry.getInstance();
		// File factories are keyed by extension without the dot; container factories below are
		// keyed by marker constants instead.
		assertTrue(factories.getDomainObjectFactory("splsm") instanceof SolriRelModelFileFactory);
		assertTrue(factories.getDomainObjectFactory("csv") instanceof SolriRelDataFileFactory);
		assertTrue(factories.getLassiContainerFactory(BlashFactory.SOLRIREL_PROJECT_CONTAINER_MARKER) instanceof SolriRelProjectFactory);
		assertTrue(factories.getLassiContainerFactory(BlashFactory.SOLRIREL_DATA_FOLDER_CONTAINER_MARKER) instanceof SolriRelDataFolderFactory);

		AlgorithmWizardContributionsRegistry contributions = AlgorithmWizardContributionsRegistry.getInstance();
		assertEquals("PlsAlgorithmWizardContribution",
				contributions.getAlgorithmWizardContribution(Fixture.PLS).getClass().getSimpleName());
		assertEquals("BlindfoldingAlgorithmWizardContribution",
				contributions.getAlgorithmWizardContribution(Fixture.BLINDFOLDING).getClass().getSimpleName());
		assertEquals("BootstrappingAlgorithmWizardContribution",
				contributions.getAlgorithmWizardContribution(Fixture.BOOTSTRAPPING).getClass().getSimpleName());
		assertEquals("FimixAlgorithmWizardContribution",
				contributions.getAlgorithmWizardContribution(Fixture.FIMIX).getClass().getSimpleName());

		List<IDataImportWizardPage> importPages = WizardPagesFactory.createImportWizardPages();
		// Exactly one import page must be contributed, and it must be the missing-value page.
		assertEquals(1, importPages.size());
		assertTrue(importPages.get(0) instanceof MissingValueWizardPage);

		List<String> parsers = new ArrayList<String>();
		for (DataImportExtensionDescriptor parser : DataImportRegistry.getInstance().getFileFilters()) {
			// Each entry is the extension and the filter's simple name separated by a space, for
			// example "csv CSVFileFilter".
			parsers.add(parser.getFileExtension() + " " + parser.getFilter().getClass().getSimpleName());
		}
		assertTrue(parsers.toString(), parsers.contains("csv CSVFileFilter"));
	}

	@Test
	public void adapters() {
		// instanceof also fails when getAdapter returns null, so this checks that an adapter
		// exists.
		assertTrue(new ReportElement("id", "name", null).getAdapter(IWorkbenchAdapter.class) instanceof IWorkbenchAdapter);
		// computeAdapterTypes lists the type names the adapter factories declare for the class, so
		// the registration is checked without creating an adapter.
		assertTrue(Arrays.asList(Platform.getAdapterManager().computeAdapterTypes(PathModelAlgorithmDescriptor.class))
				.contains(IWorkbenchAdapter.class.getName()));
	}
}
