package de.solrirel.platform.ui.reportbrowser.html;

import de.solrirel.core.common.helpers.FileHelper;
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
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Collection;

/**
 * Class for HTML export with basic formatting.
 */
public class HTMLExporter {

    /**
     * Created on first use; the exporter keeps no per-export state.
     */
    private static HTMLExporter _instance = null;
    

    /**
     * Singleton factory method.
     * 
     * @return the shared instance
     */
    public static HTMLExporter getInstance() {
    	
        if (_instance == null) { 
            _instance = new HTMLExporter();
        }
        
        return _instance;
    }

    /**
     * Constructor.
     */
    private HTMLExporter () {
    	// Singleton.
    }

    /**
     * Write HTML content for the application's document model.
     * 
     * @param file File to write to.
     * @param report Report object.
     * @param title Report title.
     * @param areTablesWrapped Whether tables wrapped or not.
     */
    public void export(File file, Report report, String title, boolean areTablesWrapped) {
        try {
            Writer writer = new BufferedWriter(new FileWriter(file));
            try {
                createHtmlDocument(report, writer, title, areTablesWrapped);
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Write HTML content for the application's document model.
     * 
     * @param report Report object.
     * @param writer Writer to write to.
     * @param title Report title.
     * @param wrapTables Whether tables are wrapped or not.
     * @throws IOException Thrown on IO error.
     */
    private void createHtmlDocument(Report report, Writer writer, String title, boolean wrapTables) throws IOException {

        //write HTML begin
        writer.write("<html>\n");

        //write header
        writer.write("<head>\n");
        writer.write("<title>");
        writer.write(Messages.getString("ReportBrowser.REPORT_TITLE_PREFIX") + ": " + title);
        writer.write("</title>\n");
        writer.write("<style type=text/css>");
        // The stylesheet is inlined from the plugin bundle, so the exported file needs no separate
        // CSS file.
        writer.write(FileHelper.readFile(UiPlugin.getDefault().getBundle().getEntry("resources/report.css")));
        writer.write("</style>\n");
        writer.write("</head>\n");

        //write body begin
        writer.write("<body>\n");
        
        writer.write("<span>\n");
        
        writer.write("<h1>" + title + "</h1>\n");
        writer.write("<br>\n");
        writer.write("</span>\n");
        writer.write("<hr>\n");
        
        //write navigation
        createNavigation(report, writer);
        
        //write content
        createMatrices(report, writer,wrapTables);

        //write body end
        writer.write("</body>\n");

        //write HTML end
        writer.write("</html>\n");
    }

    /**
     * Creates a tree-structured table of content of all chapters,
     * sections and parts, using HTML links.
     * 
     * @param report Report object.
     * @param writer Writer to write to.
     * @throws IOException Thrown on IO error.
     */
    private void createNavigation (Report report, Writer writer) throws IOException {
    	
		
		// Target of the back-to-contents link written after every matrix.
		writer.write("<a name=toc></a>\n");
		
		//create overall TOC
    	writer.write("<h2>" + Messages.getString("HTMLExporter.TOC_REPORT") + "</h2>");

		writer.write("<ul>");
    	
        // Chapter items contain a list of sections, and section items a list of parts; closing
        // tags must mirror this nesting.
        for (Chapter chapter : report.getChildren()) {
        	
        	//add chapter link
        	writer.write("<li>");
        	writeLink(writer, chapter);
        	
        	//create chapter content
            writer.write("<ul>");
            
            for (Section section : chapter.getChildren()) {
            
               	//add section link
            	writer.write("<li>");
            	writeLink(writer, section);
            	
        		writer.write("<ul>");
                           	            		           
                for (PartProxy part : section.getChildren()) {
                
                   	//add part link
                	writer.write("<li>");
                	writeLink(writer, part);
                	writer.write("</li>");
                }
                
        		writer.write("</ul>");        		

        		//end section
        		writer.write("</li>");
            }
        
            //end chapter
        	writer.write("</ul>");
       		writer.write("</li>");
        }
        

        writer.write("</ul>");
    }

    /**
     * Writes a representation of a link to the specified report element.
     * 
     * @param writer Writer to write to.
     * @param reportElement Report Element
     * @throws IOException Thrown on IO error.
     */
    private void writeLink(Writer writer, ReportElement reportElement) throws IOException {
    	// The href must use the same getId value that writeAnchor writes, or the link has no
    	// target.
    	writer.write("<a href=#" + reportElement.getId() + ">" + ReportPartNamesPreferencePage.determineName(reportElement) + "</a>");
    }

    /**
     * Writes a representation of an anchor command correlating to the specified report element.
     * 
     * @param writer Writer to write to.
     * @param reportElement Report Element
     * @throws IOException Thrown on IO error.
     */
    private void writeAnchor (Writer writer, ReportElement reportElement) throws IOException {
    	writer.write("<a name=\""+ reportElement.getId()+ "\">");
    }

    /**
     * Write the report matrices. 
     * 
     * @param report Report to write.
     * @param writer Writer to write to.
     * @param wrapTables Whether tables are wrapped or not.
     * @throws IOException Thrown on IO error.
     */
    private void createMatrices (Report report, Writer writer, boolean wrapTables) throws IOException {

    	// Walks the report in the same order as the navigation. Each part's matrix is calculated
    	// here, once per export.
    	for (Chapter chapter : report.getChildren()) {
    		
    		writer.write("<hr>\n");
    		writeAnchor(writer,chapter);
    		
    		//create header
    		writer.write("<h1>" + ReportPartNamesPreferencePage.determineName(chapter) + "</h1>");

    		for (Section section : chapter.getChildren()) {
    			
    			writeAnchor(writer,section);
                writer.write("<h2>" + ReportPartNamesPreferencePage.determineName(section) + "</h2>");
                
    	        for (PartProxy part : section.getChildren()) {

    	        	writeAnchor(writer,part);
                    writer.write("<h3>" + ReportPartNamesPreferencePage.determineName(part) + "</h3>");
    	        
    	        	// Content may be a Matrix, a collection or something else; only matrices
    	        	// produce output.
    	        	writeObject(writer, part.calculateMatrix(),wrapTables);
    	        }
    		}
    	}
    }
    
    /**
     * Attempt to write a generic object of unknown type.
     * 
     * @param writer Writer to write to.
     * @param content Object to write.
     * @param wrapTables Whether tables are wrapped or not.
     * @throws IOException Thrown on IO error.
     */
    private void writeObject (Writer writer, Object content, boolean wrapTables) throws IOException {
        //resolve type of content
        if (content instanceof Matrix) {
            writeMatrix(writer,(Matrix) content,wrapTables);
        } else if (content instanceof Collection) {
            // Nested collections are walked recursively, so every matrix inside them is written in
            // iteration order.
            for (Object object : ((Collection)content)) {
                writeObject(writer,object,wrapTables);
            }
        }
    }

    /**
     * Write a matrix object.
     * 
     * @param writer Writer to write to.
     * @param matrix Matrix to write.
     * @param wrapTables Whether tables are wrapped or not.
     * @throws IOException Thrown on IO error.
     */
    private void writeMatrix (Writer writer, Matrix matrix, boolean wrapTables) throws IOException {
    	
  		//split table if wanted and necessary
       htmlA4SplitTable(writer,matrix, wrapTables ? 5 : Math.max(matrix.columns(), 1)+1);
       // The back-to-contents link follows the whole matrix, not each table part.
       writer.write("<a href=#toc>" + Messages.getString("HTMLExporter.TOC_CHAPTER") +"</a>\n<br><br>\n");
       
    }
    
    /**
     * Splits the matrix into page enabled table parts.
     * @param writer Writer to write to.
     * @param matrix Matrix to write.
     * @param tableColumns Number of table columns including the row header column.
     * @throws IOException Thrown on IO error.
     */
    private void htmlA4SplitTable(Writer writer, Matrix matrix, int tableColumns)throws IOException {
    	
		int tableParts;
		int rest;
		// tableColumns includes the row header column, so each part has tableColumns-1 data
		// columns. With wrapping (5) and 11 columns this gives 2 full parts (columns 0-3 and 4-7)
		// and a rest of 3 (columns 8-10). Without wrapping, tableColumns-1 equals columns(), so
		// there is exactly one part and no rest.
		tableParts = matrix.columns() / (tableColumns-1);
			
		//create submatrices containing the parts
		for (int i = 0; i < tableParts; i++) {
			// Column bounds are inclusive, so part i covers columns i*(tableColumns-1) to
			// (i+1)*(tableColumns-1)-1.
			Matrix partMatrix = matrix.submatrix(0, matrix.rows()-1,i*(tableColumns-1), (i+1)*(tableColumns-1)-1);
			assert partMatrix.columns() == (tableColumns-1);
			this.htmlA4SplitTablePart(writer,partMatrix);
		}
		rest = matrix.columns() % (tableColumns-1);
		
		//process the rest
		if (rest > 0) {
			// The rest starts directly after the last full part and runs to the last column.
			Matrix partMatrix = matrix.submatrix(0, matrix.rows()-1,tableParts*(tableColumns-1), matrix.columns()-1);
			this.htmlA4SplitTablePart(writer,partMatrix);
		}
	
    }
    
    /**
     * Creates one page enabled table part.
     * @param writer Writer to write to.
     * @param matrix Matrix to write.
     * @throws IOException Thrown on IO error.
     */
    private void htmlA4SplitTablePart(Writer writer, Matrix matrix)throws IOException {
    	    	

		//begin table
		writer.write("<table border=0 cellpadding=3 cellspacing=0 class=matrixTable>\n");
		
		//use colgroup to define the columns optimally
		writer.write("<colgroup>\n");
		
		//write left corner + columns
		for (int i = 0; i < (matrix.columns()+1) ; i++)
			writer.write("<col width=125px/>\n");
		
		// One col entry for the row header column plus one for each data column.
		writer.write("</colgroup>");
		
		//-----HEADER------------------------
		writer.write("<tr>\n");
		
		//write top left corner
	    writer.write("<td class=matrixTableHeaderCell>");
	    // A non-breaking space keeps an empty corner cell rendered like the other header cells.
	    if (matrix.getLeftCornerDescription().length()>0) {
	    	writer.write(matrix.getLeftCornerDescription());
	    }
	    else {
	    	writer.write("&nbsp;");
	    }

	    writer.write("</td>\n");
	    
	    //write column descriptions

	    for (Object o : matrix.getColumnHeaderObjects()) {
	        writer.write("<td class=matrixTableHeaderCell>");
	        if (o == null)  {
	        	writer.write("&nbsp;");
	        }
	        else {
	        	writer.write(o.toString());
	        }
	        writer.write("</td>\n");
	    }
	    writer.write("</tr>\n");
		//-----HEADER------------------------

		//-----BODY--------------------------
		
		//iterate over row objects
		int rowCounter = 0;
		// rowCounter and colCounter index the data alongside the header lists, so the header
		// counts must match rows() and columns().
		for (Object row : matrix.getRowHeaderObjects()) {
			
			//begin row
		    writer.write("<tr>");
		    
		    //render row description
		    writer.write("<td class=matrixTableHeaderCell>");
	        if (row == null)  {
	        	writer.write("&nbsp;");
	        }
	        else {
	        	writer.write(row.toString());
	        }
		    writer.write("</td>\n");

		    
		    //render columns
		    int colCounter = 0;
		    for (Object o : matrix.getColumnHeaderObjects()) {
		        String value = "";
		        
		        
		        // Zero values are shown as blank cells.
		        if (matrix.get(rowCounter, colCounter).doubleValue() == 0)
		        	value = "&nbsp;";
		        else
		        	value = StringFormat.formatDoubleStandard(matrix.get(rowCounter, colCounter).doubleValue(),6,10);
		        
		            writer.write("<td class=matrixTableDataCell>");
		            writer.write(value);
		            writer.write("</td>\n");
		        colCounter++;
		    }
		    
		    //end row
		    writer.write("</tr>\n");
		    // Advances the data row index in step with the row header being iterated.
		    rowCounter++;
		}
		//-----BODY--------------------------

		//end table
	   	writer.write("</table>\n");
	    
	   	//finish page
	    writer.write("<br>\n");
	
    }
}
