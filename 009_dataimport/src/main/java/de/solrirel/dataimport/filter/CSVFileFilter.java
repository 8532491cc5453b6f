/*
 * Parses a CSV workspace file into a validation result that carries a DataSet. The separator comes
 * from the file's persistent property if one is set; otherwise it is guessed from the first two
 * lines and mapped to a CSVSignEnum by its character. CSVReader then builds the data, the
 * separator is saved back on the file, and the result is marked valid. A reader failure leaves the
 * result invalid, with the reader's messages attached.
 */
package de.solrirel.dataimport.filter;

import de.solrirel.core.resources.datafileparsing.DataSet;
import de.solrirel.core.resources.datafileparsing.IDataImportParser;
import de.solrirel.core.resources.datafileparsing.IValidationResult;
import de.solrirel.core.resources.datafileparsing.ValidationResult;
import de.solrirel.dataimport.DataParsersPlugin;
import de.solrirel.dataimport.internal.CSVControlSignExtractor;
import de.solrirel.dataimport.internal.CSVReader;
import de.solrirel.dataimport.internal.CSVSignEnum;
import de.solrirel.dataimport.internal.CSVSignFactory;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * Filter for reading CSV files.
 */
public class CSVFileFilter implements IDataImportParser {

	public IValidationResult parse(IFile file) {
		ValidationResult result = new ValidationResult();
		// Get the separation sign as a property of the file
		String separationSignProperty = null;
		try {
			separationSignProperty = file
					.getPersistentProperty(DataParsersPlugin.QNAME_SEPARATION_SIGN);
		} catch (CoreException e1) {
			e1.printStackTrace();
		}

		CSVSignEnum separationSign = null;

		// Property noch nicht belegt, dann erste Zeile durchsuchen
		if (separationSignProperty == null) {
			try {
				CSVControlSignExtractor extractor = new CSVControlSignExtractor(
						file);
				// The char overload of getEnum is used here, so only ',', ';', space or tab give
				// an enum. Any other character yields null, and the result stays invalid with no
				// messages.
				separationSign = CSVSignFactory.getInstance().getEnum(
						extractor.getSeparationSign());
			} catch (CoreException e) {
				// separation sign remains null
			}
		} else {
			try {
				// The property holds an enum name written at the save step below, such as
				// "SEMICOLON". Unknown text falls through to an invalid result.
				separationSign = CSVSignEnum.valueOf(separationSignProperty);
			} catch (IllegalArgumentException e) {
				separationSign = null;
			}
		}

		if (separationSign != null) {
			ArrayList<String> messages = new ArrayList<String>();
			try {
				String s = Character.toString(CSVSignFactory.getInstance()
						.getSeparationSign(separationSign));
				CSVReader reader = new CSVReader(file, s, messages);
				// This step runs only after the CSVReader constructor returns, because that
				// constructor throws on any fatal error. As a result, a separator is saved only
				// for a file that parsed.
				file.setPersistentProperty(
						DataParsersPlugin.QNAME_SEPARATION_SIGN,
						separationSign.toString());
				DataSet dataSet = reader.getDataSet();
				result.setDataSet(dataSet);
				result.setValid(true);
			} catch (CoreException e) {
				result.setMessages(messages);
			}
		}

		// XXX nur EntwicklungsCheck
		assert result != null : "result!=null";
		// A result is valid exactly when it carries a data set.
		assert (result.isValid() && result.getDataSet() != null)
				|| (!result.isValid() && result.getDataSet() == null) : "(result.isValid() && result.getDataSet()!=null) || (!result.isValid() && result.getDataSet()==null)";

		return result;
	}

}
