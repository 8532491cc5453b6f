/*
 * A hand-run test driver that builds a small path model, serializes it with PathModelXMLWriter to
 * a fixed file path and then parses that file again with PathModelXMLReader. The model has three
 * standard latent variables, and each has four standard manifest variables linked to it by
 * connections. Nothing is asserted, so a run passes as long as no exception escapes main. The read
 * step depends on the write step having produced the file first.
 */
package de.solrirel.core.resources.pathmodelpersistence.internal;

import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.core.model.pathmodel.internal.StandardMV;
import de.solrirel.core.resources.pathmodelpersistence.PathModelXMLReader;
import de.solrirel.core.resources.pathmodelpersistence.PathModelXMLWriter;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;

/**
 * Test class for the model XML writer.
 * 
 * 
 */
public class PathModelXMLWriter_Test {


    /**
     * Test main method.
     * @param args
     *           not used.
     */
    public static void main(String[] args) throws Exception{
    		// testWrite must run before testRead because testRead opens the file that testWrite
    		// creates, using the same path literal.
    		testWrite();
    		testRead();
    }
    
    /**
     * Builds the same three-latent, twelve-manifest model as testWrite but passes it to no writer,
     * so it only exercises the model constructors.
     */
    private static void testModel() {
    		PathModel model = new PathModel();
    		
    		AbstractLV lvQ = new StandardLV("Quality", 1.0, 2.0);
    		AbstractLV lvI = new StandardLV("Image", 1.0, 2.0);
    		AbstractLV lvS = new StandardLV("Satisfaction", 1.0, 2.0);
    		model.addVariable(lvQ);
    		model.addVariable(lvI);
    		model.addVariable(lvS);
    		
    		AbstractMV mvQ1 = new StandardMV("Q1", 1.0, 2.0, "dc:Q1");
    		AbstractMV mvQ2 = new StandardMV("Q2", 1.0, 2.0, "dc:Q2");
    		AbstractMV mvQ3 = new StandardMV("Q3", 1.0, 2.0, "dc:Q3");
    		AbstractMV mvQ4 = new StandardMV("Q4", 1.0, 2.0, "dc:Q4");
		AbstractMV mvI1 = new StandardMV("I1", 1.0, 2.0, "dc:I1");
		AbstractMV mvI2 = new StandardMV("I2", 1.0, 2.0, "dc:I2");
		AbstractMV mvI3 = new StandardMV("I3", 1.0, 2.0, "dc:I3");
		AbstractMV mvI4 = new StandardMV("I4", 1.0, 2.0, "dc:I4");
		AbstractMV mvS1 = new StandardMV("S1", 1.0, 2.0, "dc:S1");
		AbstractMV mvS2 = new StandardMV("S2", 1.0, 2.0, "dc:S2");
		AbstractMV mvS3 = new StandardMV("S3", 1.0, 2.0, "dc:S3");
		AbstractMV mvS4 = new StandardMV("S4", 1.0, 2.0, "dc:S4");
		
		model.addVariable(mvQ1);
		model.addVariable(mvQ2);
		model.addVariable(mvQ3);
		model.addVariable(mvQ4);
		model.addVariable(mvI1);
		model.addVariable(mvI2);
		model.addVariable(mvI3);
		model.addVariable(mvI4);
		model.addVariable(mvS1);
		model.addVariable(mvS2);
		model.addVariable(mvS3);
		model.addVariable(mvS4);

		// Each Connection is created and then dropped, so these calls matter only for what the
		// Connection constructor does; the writer emits only what pathModel.getConnections()
		// returns.
		new Connection(mvQ1, lvQ);
		new Connection(mvQ2, lvQ);
		new Connection(mvQ3, lvQ);
		new Connection(mvQ4, lvQ);
    		new Connection(mvI1, lvI);
    		new Connection(mvI2, lvI);
    		new Connection(mvI3, lvI);
    		new Connection(mvI4, lvI);
    		new Connection(mvS1, lvS);
    		new Connection(mvS2, lvS);
    		new Connection(mvS3, lvS);
    		new Connection(mvS4, lvS);

    }
    
    /**
     * The reader's result and error state are never inspected, so only an exception such as a
     * missing file shows a failure.
     */
    private static void testRead() throws Exception {
    		FileInputStream fis = new FileInputStream("C:\\test.splsm");
    		PathModelXMLReader reader = new PathModelXMLReader();
    		reader.read(fis);
    		fis.close();
    }
    
    /**
     * The model holds 15 variables (3 latent and 12 manifest) and 12 connections, each running
     * from a manifest variable to its latent variable.
     */
    private static void testWrite() throws Exception {
		PathModel model = new PathModel();
		
		AbstractLV lvQ = new StandardLV("Quality", 1.0, 2.0);
		AbstractLV lvI = new StandardLV("Image", 1.0, 2.0);
		AbstractLV lvS = new StandardLV("Satisfaction", 1.0, 2.0);
		model.addVariable(lvQ);
		model.addVariable(lvI);
		model.addVariable(lvS);
		
		AbstractMV mvQ1 = new StandardMV("Q1", 1.0, 2.0, "dc:Q1");
		AbstractMV mvQ2 = new StandardMV("Q2", 1.0, 2.0, "dc:Q2");
		AbstractMV mvQ3 = new StandardMV("Q3", 1.0, 2.0, "dc:Q3");
		AbstractMV mvQ4 = new StandardMV("Q4", 1.0, 2.0, "dc:Q4");
		AbstractMV mvI1 = new StandardMV("I1", 1.0, 2.0, "dc:I1");
		AbstractMV mvI2 = new StandardMV("I2", 1.0, 2.0, "dc:I2");
		AbstractMV mvI3 = new StandardMV("I3", 1.0, 2.0, "dc:I3");
		AbstractMV mvI4 = new StandardMV("I4", 1.0, 2.0, "dc:I4");
		AbstractMV mvS1 = new StandardMV("S1", 1.0, 2.0, "dc:S1");
		AbstractMV mvS2 = new StandardMV("S2", 1.0, 2.0, "dc:S2");
		AbstractMV mvS3 = new StandardMV("S3", 1.0, 2.0, "dc:S3");
		AbstractMV mvS4 = new StandardMV("S4", 1.0, 2.0, "dc:S4");
		
		model.addVariable(mvQ1);
		model.addVariable(mvQ2);
		model.addVariable(mvQ3);
		model.addVariable(mvQ4);
		model.addVariable(mvI1);
		model.addVariable(mvI2);
		model.addVariable(mvI3);
		model.addVariable(mvI4);
		model.addVariable(mvS1);
		model.addVariable(mvS2);
		model.addVariable(mvS3);
		model.addVariable(mvS4);

		new Connection(mvQ1, lvQ);
		new Connection(mvQ2, lvQ);
		new Connection(mvQ3, lvQ);
		new Connection(mvQ4, lvQ);
    	new Connection(mvI1, lvI);
    	new Connection(mvI2, lvI);
    	new Connection(mvI3, lvI);
    	new Connection(mvI4, lvI);
    	new Connection(mvS1, lvS);
    	new Connection(mvS2, lvS);
    	new Connection(mvS3, lvS);
    	new Connection(mvS4, lvS);

    		// write returns a ByteArrayInputStream over the ISO-8859-1 encoded XML, or null if
    		// serialization threw.
    		PathModelXMLWriter writer = new PathModelXMLWriter();
    		FileWriter fw = new FileWriter("C:\\test.splsm");
    		InputStream is = writer.write(model);
    		// For a ByteArrayInputStream, available() is the number of unread bytes, so the loop
    		// copies every byte; each byte value from 0 to 255 is passed to FileWriter as one
    		// char.
    		while (is.available() > 0) {
    			fw.write(is.read());
    		}
    		fw.close();
    }
    
}
