/*
 * Before each test a PLS run produces a report, the custom output folder is set to a new temporary
 * directory, and the InnerWeightsPart part gets a custom name. The A to C value of its matrix is
 * kept for comparison. Each test runs a file browser through export, which returns the one new
 * file written to the folder. The tests check the name and value in HTML, print HTML, LaTeX and
 * Excel output, the last also built from a user's own template. After each test every changed
 * preference is reset to its default.
 */
package de.solrirel.tests.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.common.helpers.StringFormat;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.report.PartProxy;
import de.solrirel.core.logic.report.Report;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.preferencepages.ReportPartNamesPreferencePage;
import de.solrirel.platform.ui.reportbrowser.AbstractReportBrowserService;
import de.solrirel.platform.ui.reportbrowser.ReportBrowserRegistry;
import de.solrirel.platform.ui.reportbrowser.excel.ExcelReportPreferencePage;
import de.solrirel.platform.ui.reportbrowser.preferences.ReportBrowserServicesPreferencePage;
import de.solrirel.tests.Fixture;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The file report browsers as the model editor's report actions run them on the latest report of a
 * PLS run: each writes its file into the folder set on ReportBrowserServicesPreferencePage (opening
 * it with the system's external editor, of which this machine may have none) under the part name
 * set on ReportPartNamesPreferencePage, with the values of the report.
 */
public class ReportExportsTest {

	private static final String PATHS = "de.solrirel.pls.reportparts.internal.InnerWeightsPart";

	private static final String NAME = "Paths renamed";

	/**
	 * The plugin's preference store: written before each test and reset after it.
	 */
	private final IPreferenceStore _store = UiPlugin.getDefault().getPreferenceStore();

	private File _folder;

	private Fixture _fixture;

	private Report _report;

	/** The path coefficient A -> C. */
	private double _path;

	@Before
	public void runAndRename() throws Exception {
		// A fresh folder per test means export's before-and-after count sees only this test's
		// files.
		_folder = Files.createTempDirectory("solrirel-reports").toFile();
		_store.setValue(ReportBrowserServicesPreferencePage.USE_CUSTOM_DIRECTORY, true);
		_store.setValue(ReportBrowserServicesPreferencePage.CUSTOM_DIRECTORY_PATH, _folder.getAbsolutePath());
		_fixture = new Fixture();
		_report = _fixture.run(Fixture.PLS, _fixture.settings()).report;
		PartProxy paths = (PartProxy) _report.deepFirstSearch(PATHS);
		// The part name is stored under a key that getPreferenceId derives from the part.
		_store.setValue(ReportPartNamesPreferencePage.getPreferenceId(paths), NAME);
		// The matrix is read by its latent-variable headers: row A, column C.
		_path = ((Matrix<ILatentVariable, ILatentVariable>) paths.calculateMatrix()).getByHeaders(_fixture.a, _fixture.c);
	}

	@After
	public void resetPreferences() {
		// The part-name key is derived again from the report. setToDefault on each key leaves the
		// defaults for other tests.
		for (String key : new String[] { ReportBrowserServicesPreferencePage.USE_CUSTOM_DIRECTORY,
				ReportBrowserServicesPreferencePage.CUSTOM_DIRECTORY_PATH, ExcelReportPreferencePage.USE_CUSTOM_TEMPLATE,
				ExcelReportPreferencePage.CUSTOM_TEMPLATE_PATH, ReportPartNamesPreferencePage.getPreferenceId(_report.deepFirstSearch(PATHS)) }) {
			_store.setToDefault(key);
		}
	}

	@Test
	public void htmlAndHtmlPrintReports() throws Exception {
		String html = new String(Files.readAllBytes(export("html", ".html").toPath()));
		String print = new String(Files.readAllBytes(export("htmlPrint", ".html").toPath()));
		// The value formatted with the same StringFormat call and arguments the exports are
		// checked against.
		String value = StringFormat.formatDoubleStandard(_path, 6, 10);
		for (String text : new String[] { html, print }) {
			assertTrue(text.contains(".matrixTableDataCell {"));
			// The part's id is the anchor target, and NAME is both the link text and the heading.
			assertTrue(text.contains("<a href=#" + PATHS + ">" + NAME + "</a>"));
			assertTrue(text.contains("<h3>" + NAME + "</h3>"));
			assertTrue(text.contains("<td class=matrixTableDataCell>" + value + "</td>"));
		}
		// the print report wraps the six indicator columns of the data in tables of four
		assertTrue(count(print, "<table") > count(html, "<table"));
	}

	@Test
	public void latexReport() throws Exception {
		String tex = new String(Files.readAllBytes(export("latex", ".tex").toPath()));
		assertTrue(tex.startsWith("\\documentclass"));
		assertTrue(tex.contains("\\caption{" + NAME + "}"));
		// A LaTeX table cell appears as &$value$.
		assertTrue(tex.contains("&$" + StringFormat.formatDoubleStandard(_path, 6, 10) + "$"));
	}

	@Test
	public void excelReportFromTheBundledOrTheChosenTemplate() throws Exception {
		// This first export runs before any custom template preference is set.
		assertPathsSheet(workbook(export("excel", ".xls")));

		// a template of the user's own, outside the report folder
		File template = new File(_folder.getParentFile(), _folder.getName() + "-template.xls");
		HSSFWorkbook own = new HSSFWorkbook();
		own.createSheet("Cover");
		try (OutputStream out = new FileOutputStream(template)) {
			own.write(out);
		}
		_store.setValue(ExcelReportPreferencePage.USE_CUSTOM_TEMPLATE, true);
		_store.setValue(ExcelReportPreferencePage.CUSTOM_TEMPLATE_PATH, template.getAbsolutePath());
		HSSFWorkbook fromTemplate = workbook(export("excel", ".xls"));
		// The Cover sheet shows the export started from the chosen template; the renamed sheet is
		// then checked in it too.
		assertNotNull(fromTemplate.getSheet("Cover"));
		assertPathsSheet(fromTemplate);
	}

	private void assertPathsSheet(HSSFWorkbook workbook) {
		HSSFSheet sheet = workbook.getSheet(NAME);
		assertNotNull(NAME, sheet);
		// the matrix with its headers: A -> C in the row of A and the column of C
		int a = -1, c = -1;
		// Scans indexes 1 to 3 of header row 0 and of header column 0. If a name is not found, a
		// or c stays -1 and the next check fails.
		for (int i = 1; i <= 3; i++) {
			if (sheet.getRow(i).getCell((short) 0).getStringCellValue().equals(_fixture.a.toString())) {
				a = i;
			}
			if (sheet.getRow(0).getCell((short) i).getStringCellValue().equals(_fixture.c.toString())) {
				c = i;
			}
		}
		assertTrue(a > 0 && c > 0);
		// Delta 0: the cell must hold the double itself, not a rounded value.
		assertEquals(_path, sheet.getRow(a).getCell((short) c).getNumericCellValue(), 0);
	}

	/** Runs the browser of the given id on the report; its one new file in the chosen folder. */
	private File export(String browser, String suffix) {
		// The listing is taken before the run so the one new file can be told apart.
		File[] before = _folder.listFiles();
		AbstractReportBrowserService service = null;
		for (ReportBrowserRegistry.BrowserDescriptor descriptor : ReportBrowserRegistry.getInstance().getBrowsers()) {
			// Browser ids are this prefix plus the short name; "excel" gives
			// de.solrirel.platform.ui.reportbrowser.excel.
			if (descriptor.getId().equals("de.solrirel.platform.ui.reportbrowser." + browser)) {
				service = descriptor.getBrowserService();
			}
		}
		assertNotNull(browser, service);
		service.openReport("model", ImageDescriptor.getMissingImageDescriptor(), _report);
		File[] after = _folder.listFiles();
		// Exactly one file is added; a run that writes two fails here.
		assertEquals(before.length + 1, after.length);
		for (File file : after) {
			// File.equals compares paths, so contains rules out the files listed before the run.
			if (file.getName().startsWith("solrirel") && file.getName().endsWith(suffix) && !Arrays.asList(before).contains(file)) {
				assertTrue(file.length() > 0);
				return file;
			}
		}
		throw new AssertionError("no " + suffix + " file in " + _folder);
	}

	private static HSSFWorkbook workbook(File file) throws Exception {
		try (InputStream in = new FileInputStream(file)) {
			return new HSSFWorkbook(in);
		}
	}

	private static int count(String text, String what) {
		int n = 0;
		// Each search restarts one character after the last match, so overlapping matches count;
		// "aaa" holds "aa" twice.
		for (int i = text.indexOf(what); i >= 0; i = text.indexOf(what, i + 1)) {
			n++;
		}
		return n;
	}
}
