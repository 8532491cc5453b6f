/*
 * Writes a Report as a LaTeX document encoded in ISO-8859-1. export opens the file and calls
 * createTEXDocument, which writes the preamble and title and then walks chapters, sections and
 * parts in the order getChildren returns them. Each part's calculated result goes through
 * writeObject, which unwraps collections recursively until it reaches Matrix objects, and
 * writeMatrix renders each of those as a table with a caption and a label. An IOException while
 * opening or closing the file ends the export and is logged. An exception raised while handling a
 * single part is logged, and the loop goes on with the next part.
 */
package de.solrirel.platform.ui.reportbrowser.latex;

import de.solrirel.core.common.helpers.LogHelper;
import de.solrirel.core.common.helpers.StringFormat;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.report.Chapter;
import de.solrirel.core.logic.report.PartProxy;
import de.solrirel.core.logic.report.Report;
import de.solrirel.core.logic.report.ReportElement;
import de.solrirel.core.logic.report.Section;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.platform.ui.preferencepages.ReportPartNamesPreferencePage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.List;

public class TEXExporter {

    /**
     * Created lazily by getInstance and then shared by every caller; the exporter keeps no
     * per-export state, so one instance can serve every export.
     */
    private static TEXExporter _instance = null;

    public static TEXExporter getInstance() {
        if (_instance == null) {
            _instance = new TEXExporter();
        }
        return _instance;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private TEXExporter() {
    }

    public void export(File pFile, Report pReport, String pReportLabel) {
        try {
            Writer writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(pFile), "ISO-8859-1")); //$NON-NLS-1$
            try {
                createTEXDocument(pReport, writer, pReportLabel);
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            LogHelper.logError(UiPlugin.getDefault().getLog(), "de.solrirel.platform.ui", e); //$NON-NLS-1$
        }
    }

    private void createTEXDocument(Report pReport, Writer pWriter, String pReportLabel)
            throws IOException {
        pWriter.write("\\documentclass[10pt,a4paper]{report}\n"); //$NON-NLS-1$
        pWriter.write("\\usepackage[pdftex]{graphicx}\n"); //$NON-NLS-1$
        pWriter.write("\\usepackage[latin1]{inputenc}\n"); //$NON-NLS-1$
        pWriter.write("\\begin{document}\n"); //$NON-NLS-1$
        pWriter.write("\\author{ReportTool (www.reporttool.example)}\n"); //$NON-NLS-1$
        // \title and \author only take effect when \maketitle runs, so both must be written before
        // it.
        pWriter.write("\\title{" + //$NON-NLS-1$
                Messages.getString("ReportBrowser.REPORT_TITLE_PREFIX") + ": " + //$NON-NLS-1$ //$NON-NLS-2$
                pReportLabel + "}\n"); //$NON-NLS-1$
        pWriter.write("\\maketitle\n"); //$NON-NLS-1$

        for (final Chapter chapter : pReport.getChildren()) {
            createChapter(chapter, pWriter);
        }

        pWriter.write("\\end{document}\n"); //$NON-NLS-1$

    }

    private void createChapter(Chapter pChapter, Writer pWriter)
            throws IOException {
        pWriter.write("\n\\chapter{" + ReportPartNamesPreferencePage.determineName(pChapter) + "}\n"); //$NON-NLS-1$ //$NON-NLS-2$

        for (final Section section : pChapter.getChildren()) {
            createSection(section, pChapter, pWriter);
        }
    }

    private void createSection(Section pSection, Chapter pChapter,
                               Writer pWriter) throws IOException {
        pWriter.write("\n\\section{" + ReportPartNamesPreferencePage.determineName(pSection) + "}\n"); //$NON-NLS-1$ //$NON-NLS-2$

        for (final PartProxy part : pSection.getChildren()) {
            // Each part has its own try block, so a part whose calculation or output throws is
            // logged and skipped while the rest of the section is still written.
            try {
                Object resultObject = part.calculateMatrix();
                if (resultObject != null) {
                    // Index 0 marks a top-level result, so writeMatrix adds no index suffix to its
                    // label.
                    writeObject(pWriter, resultObject, part, 0);
                }
            } catch (Exception e) {
                LogHelper.logError(UiPlugin.getDefault().getLog(), "de.solrirel.platform.ui", e); //$NON-NLS-1$
            }
        }
    }

    private void writeObject(Writer pWriter, Object pResultObject,
                             ReportElement pReportElement, int pIndex) throws IOException {
        // Only Matrix and Collection results produce output; any other type is ignored without
        // comment.
        if (pResultObject instanceof Matrix) {
            writeMatrix(pWriter, (Matrix) pResultObject, pReportElement, pIndex);
        } else if (pResultObject instanceof Collection) {
            // Collection elements are numbered from 1. For example, a list of two matrices
            // produces the labels "parent.id.1" and "parent.id.2".
            int i = 1;
            for (Object element : ((Collection) pResultObject)) {
                writeObject(pWriter, element, pReportElement, i++);
            }
        }
    }

    private void writeMatrix(Writer pWriter, Matrix pMatrix,
                             ReportElement pPart, int pIndex) throws IOException {

        pWriter.write("\n\\begin{table}[h]\n"); //$NON-NLS-1$

        // write centered
        pWriter.write("\t\\centering\n"); //$NON-NLS-1$

        // write def tabular cmd
        String colCmd = "c|"; //$NON-NLS-1$
        for (int i = 0; i < pMatrix.columns(); i++) {
            colCmd = colCmd + "c"; //$NON-NLS-1$
        }
        pWriter.write("\t\t\\begin{tabular}{" + colCmd + "}\n"); //$NON-NLS-1$ //$NON-NLS-2$

        // open headerline
        String corner = pMatrix.getLeftCornerDescription();
        // A null corner becomes empty, so both the header line and the caption prefix check below
        // can use it.
        if (corner == null) {
            corner = ""; //$NON-NLS-1$
        }
        String headerString = corner;

        List colHeaders = pMatrix.getColumnHeaderObjects();
        // Each column header is preceded by "&", and a null header yields an empty cell. For
        // example, corner "X" with headers "a" and null gives "X&a&\\".
        if (colHeaders.size() > 0) {
            for (int i = 0; i < colHeaders.size(); i++) {
                Object header = colHeaders.get(i);
                headerString = headerString + "&"; //$NON-NLS-1$
                headerString = headerString
                        + (header == null ? "" : header.toString()); //$NON-NLS-1$
            }

        }
        // The Java literal is two backslashes, which is the LaTeX row terminator.
        headerString = headerString + "\\\\"; //$NON-NLS-1$
        // write header line
        pWriter.write("\t\t\t" + headerString + "\n"); //$NON-NLS-1$ //$NON-NLS-2$

        // write hline
        pWriter.write("\t\t\t\\hline\n"); //$NON-NLS-1$

        // write lines
        List rowHeaders = pMatrix.getRowHeaderObjects();
        for (int line = 0; line < pMatrix.rows(); line++) {
            String rowString = ""; //$NON-NLS-1$
            // write row header
            Object rowHeader = rowHeaders.get(line);
            rowString = rowHeader == null ? "" : rowHeader.toString(); //$NON-NLS-1$
            // hide percent signs...
            rowString = rowString.replace("%", "\\%"); //$NON-NLS-1$ //$NON-NLS-2$

            // write row
            for (int col = 0; col < pMatrix.columns(); col++) {
                double value = pMatrix.get(line, col);
                String valueStr = StringFormat.formatDoubleStandard(value, 6,
                        10);

                // Each value is wrapped in $...$, so it is typeset in math mode.
                rowString = rowString + "&$" + valueStr + "$"; //$NON-NLS-1$ //$NON-NLS-2$

            }
            // terminate the line
            rowString = rowString + "\\\\"; //$NON-NLS-1$

            pWriter.write("\t\t\t" + rowString + "\n"); //$NON-NLS-1$ //$NON-NLS-2$

        }

        pWriter.write("\t\t\\end{tabular}\n"); //$NON-NLS-1$

        // name the table, make it a caption
        String name = ReportPartNamesPreferencePage.determineName(pPart);
        // A non-empty corner description is prefixed to the caption. For example, corner "Year"
        // and name "Sales" give "Year - Sales".
        if (corner.length() > 0) {
            name = corner + " - " + name; //$NON-NLS-1$
        }
        // The label is parentId.id, with the collection index appended when it is positive. For
        // example, a single matrix gives "3.7", and the second element of a collection gives
        // "3.7.2".
        String label = pPart.getParentId() + "." + pPart.getId(); //$NON-NLS-1$
        if (pIndex > 0) {
            label = label + "." + pIndex; //$NON-NLS-1$
        }
        pWriter.write("\t\\caption{" + name + "}\n"); //$NON-NLS-1$ //$NON-NLS-2$
        // The \label comes after \caption, so a \ref to it resolves to the table number.
        pWriter.write("\t\\label{" + label + "}\n"); //$NON-NLS-1$ //$NON-NLS-2$

        // close table
        pWriter.write("\\end{table}\n"); //$NON-NLS-1$
    }

}
