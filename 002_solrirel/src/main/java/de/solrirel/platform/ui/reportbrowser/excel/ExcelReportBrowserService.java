/*
 * Exports a report to an .xls workbook built from a template. getTemplate picks either the custom
 * template path from the preferences or the bundled template, and exportReportToFile loads it into
 * an HSSF workbook. It then walks chapter, section and part, and createSheet adds one sheet for
 * each part whose calculated content is a Matrix. Finally it writes the workbook to the target
 * file. The method returns true only after the write succeeds; if the template cannot be opened,
 * it shows an error dialog and returns false.
 */
package de.solrirel.platform.ui.reportbrowser.excel;

import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.report.Chapter;
import de.solrirel.core.logic.report.PartProxy;
import de.solrirel.core.logic.report.Report;
import de.solrirel.core.logic.report.Section;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.platform.ui.reportbrowser.ExternalFileReportBrowserService;
import de.solrirel.platform.ui.preferencepages.ReportPartNamesPreferencePage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;

/**
 * ExcelReportBrowserService creates the Excel output for solriRel using the 
 * HSSF API of Jakarta POI.
 */
public class ExcelReportBrowserService extends ExternalFileReportBrowserService {

	protected String getFileNameSuffix() {
		return ".xls";
	}

	protected boolean exportReportToFile(String title, ImageDescriptor imageDescriptor, Report report, File targetFile) {

		boolean result = false;
		// getTemplate returns null on any failure to open, which sends control to the error dialog
		// branch below.
		InputStream templateIS = getTemplate();
		if (templateIS != null) {
			try {
				// get the template
				HSSFWorkbook wb = new HSSFWorkbook(templateIS);

				// create sheets for all visualizable leaf reportelements
				for (Chapter chapter : report.getChildren()) {
					for (Section section : chapter.getChildren()) {
						for (PartProxy partProxy : section.getChildren()) {
							// Parts whose calculated content is not a Matrix add no sheet, so the
							// sheet count can be smaller than the part count.
							createSheet(wb, partProxy);
						}
					}
				}

				// write to output file
				FileOutputStream fos = new FileOutputStream(targetFile);
				try {
					wb.write(fos);
					fos.flush();
				} finally {
					// Closing in finally releases the file handle even when write or flush throws.
					fos.close();
				}
				// Only reached after every sheet is built and the file is written; any exception
				// from parsing, sheet creation or writing skips this and leaves result false with
				// no dialog.
				result = true;
			} catch (Exception ex) {
			}
		} else {
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages
					.getString("ExcelReportBrowser.ERROR_TITLE"), Messages
					.getString("ExcelReportBrowser.ERROR_READING_TEMPLATE"));
		}
		return result;
	}

	private void createSheet(HSSFWorkbook workbook, PartProxy partProxy) {
		Object content = partProxy.calculateMatrix();
		if (content instanceof Matrix) {
			String sheetName = ReportPartNamesPreferencePage.determineName(partProxy);
			// A name longer than 31 characters is cut to its first 30, so a 40-character name
			// becomes 30 characters while one of exactly 31 is kept as is.
			if (sheetName.length() > 31)
				sheetName = sheetName.substring(0, 30);

			// replace characters not allowed in sheet names
			sheetName = sheetName.replace('/', '-');
			// Together with the '/' replacement above, each of / \ * ? [ ] becomes '-', so "Q1/Q2
			// [net]" turns into "Q1-Q2 -net-".
			sheetName = sheetName.replace('\\', '-');
			sheetName = sheetName.replace('*', '-');
			sheetName = sheetName.replace('?', '-');
			sheetName = sheetName.replace('[', '-');
			sheetName = sheetName.replace(']', '-');

			// create Sheet
			HSSFSheet sheet = workbook.createSheet(sheetName);

			// write matrix
			Matrix matrix = (Matrix) content;

			// style
			HSSFCellStyle headerStyle = workbook.createCellStyle();
			// A new grey solid-fill style is created for each sheet and shared by all header cells
			// of that sheet.
			headerStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			headerStyle.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
			
			// set column headers
			Object[] columnHeaders = new Object[0];
			Object[] rowHeaders = new Object[0];
			// A null header list leaves an empty array, so every header of that kind falls back to
			// empty text.
			if (matrix.getRowHeaderObjects() != null)
				rowHeaders = matrix.getRowHeaderObjects().toArray();
			if (matrix.getColumnHeaderObjects() != null)
				columnHeaders = matrix.getColumnHeaderObjects().toArray();

			// create top left corner cell
			HSSFRow rowObject = sheet.createRow(0);
			// Row 0 and column 0 hold headers, so matrix cell (r, c) lands in sheet cell (r+1,
			// c+1); the corner cell is shaded but has no text.
			HSSFCell cornerCellObject = rowObject.createCell((short) 0);
			cornerCellObject.setCellStyle(headerStyle);

			// create column headers
			for (int col = 0; col < matrix.columns(); col++) {
				String headerText = "";
				// With fewer headers than columns the remaining headers stay blank, and headers
				// beyond the column count are ignored.
				if (col < columnHeaders.length)
					if (columnHeaders[col] != null) {
						headerText = columnHeaders[col].toString();
					}
				HSSFCell cellObject = rowObject.createCell((short) (col + 1));
				cellObject.setCellValue(headerText);
				cellObject.setCellStyle(headerStyle);
			}

			for (int row = 0; row < matrix.rows(); row++) {

				rowObject = sheet.createRow(row + 1);

				// get header cell object
				String headerText = "";
				if (row < rowHeaders.length)
					if (rowHeaders[row] != null) {
						headerText = rowHeaders[row].toString();
					}

				// create row header
				HSSFCell headerCellObject = rowObject.createCell((short) 0);
				headerCellObject.setCellValue(headerText);
				headerCellObject.setCellStyle(headerStyle);

				// create row content
				for (int col = 0; col < matrix.columns(); col++) {
					// Each value is written as a numeric cell via doubleValue, one column to the
					// right of its matrix index.
					HSSFCell cellObject = rowObject.createCell((short) (col + 1));
					
					// write data
					cellObject.setCellValue(matrix.get(row, col).doubleValue());
					
				}
			}
		}
	}

	/**
	 * Uses the file path from the preferences when the custom template flag is set, otherwise the
	 * bundled solrirel_report.xls. Returns null if opening either one fails.
	 */
	private InputStream getTemplate() {
		IPreferenceStore prefStore = UiPlugin.getDefault().getPreferenceStore();

		InputStream result = null;
		try {
			if (prefStore.getBoolean(ExcelReportPreferencePage.USE_CUSTOM_TEMPLATE)) {

				// use custom template
				String templatePath = prefStore.getString(ExcelReportPreferencePage.CUSTOM_TEMPLATE_PATH);
				// The opened stream is handed back to the caller, which reads the template from
				// it.
				FileInputStream fis = new FileInputStream(templatePath);
				result = fis;
			} else {

				// use default template
				result = UiPlugin.getDefault().getBundle().getEntry("resources/solrirel_report.xls").openStream();
			}
		} catch (Exception ex) {
		}
		return result;
	}
}
