package de.solrirel.dataimport.internal;

import de.solrirel.core.resources.datafileparsing.DataColumn;
import de.solrirel.core.resources.datafileparsing.DataSet;
import de.solrirel.dataimport.localization.Messages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * CSVReader reads in an CSV file and creates a DataSet object representing its
 * data.
 * 
 * @see DataSet
 */
public class CSVReader {

	/** table with resulting data **/
	private DataSet _dataSet;

	/**
	 * CSVReader-Ctor
	 * 
	 * @param file
	 *            File from which the data will be read
	 * @param separationSign
	 *            Column separation sign
	 * @param logList
	 *            List with optional messages
	 * @throws CoreException
	 *             Exception in case of fatal errors
	 */
	public CSVReader(IFile file, String separationSign, List<String> logList)
			throws CoreException {
		// The whole file is parsed here, and any logged problem throws, so a constructed reader
		// always holds a complete data set.
		_dataSet = this.readFile(file, separationSign, logList);
	}

	/**
	 * Table with resulting data.
	 * 
	 * @return Result object that holds the read data
	 */
	public DataSet getDataSet() {
		return _dataSet;
	}

	/**
	 * File reading and parsing.
	 * 
	 * @param file
	 *            File to read
	 * @param separationSign
	 *            Separation sign
	 * @param logList
	 *            information
	 * @return DataSet with result
	 */
	private DataSet readFile(IFile file, String separationSign, List<String> logList)
			throws CoreException {
		assert file != null : "file != null"; //$NON-NLS-1$
		assert separationSign != null : "separationSign != null"; //$NON-NLS-1$

		String fileName = file.getName();
		// Data set for result data
		DataSet result = new DataSet(fileName);

		/*
		 * Collect information about success or fail; If false, imported file
		 * cannot be used (fatal errors in the data set)
		 */
		boolean errorOccurred = false;
			// If nothing is ready to read, the empty data set is returned without any error.
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(
						file.getContents()));

				// If file is empty, no information
				if (br.ready()) {

					// Split header columns
					StringTokenizer tokenizer = new StringTokenizer(br
							.readLine(), separationSign, false);

					// StringTokenizer skips empty fields, so "a;;b" yields 2 tokens and a line of
					// separators alone yields none.
					if (tokenizer.countTokens() > 0) {

						// Collect columns and build columns
						String[] headerColumns = new String[tokenizer
								.countTokens()];

						// Aux. variable, counts header elements
						int j = 0;
						// Contains duplicated headers (fatal error)
						HashSet<String> headers = new HashSet<String>();
						while (tokenizer.hasMoreTokens()) {
							String header = tokenizer.nextToken();
							if (!headers.contains(header)) {
								headers.add(header);
								// The array is sized by all tokens including duplicates, so after
								// a duplicate its last slots stay null; the error flag set below
								// makes the reader throw regardless.
								headerColumns[j] = header;
								result.addDataColumn(new DataColumn(header));
								j++;
							} else {
								errorOccurred = true;
								logList
										.add(Messages
												.getString(
														"CSVReader.DUPLICATED_HEADERS", new String[] {header})); //$NON-NLS-1$
							}
						}

						// Auxiliary variable
						int rowNumber = 0;

						/*
						 * Read files line by line and check rows whether they
						 * have the same number of elements; If not the case,
						 * continue reading
						 */
						while (br.ready()) {
							// Row numbers are 1-based, counting data lines after the header;
							// skipped rows still advance the count.
							rowNumber++;
							tokenizer = new StringTokenizer(br.readLine(),
									separationSign, false);

							// Check column number
							if (tokenizer.countTokens() != headerColumns.length) {
								errorOccurred = true;
								logList
										.add(Messages
												.getString(
														"CSVReader.MORE_OR_LESS_COLUMNS", //$NON-NLS-1$
														new Object[] {
																Integer.valueOf(rowNumber),
																Integer
																		.valueOf(tokenizer
																				.countTokens()),
																Integer
																		.valueOf(headerColumns.length)}));
								continue;
							}

							// Check tokens whether they are real doubles
							for (int i = 0; i < headerColumns.length; i++) {
								String token = tokenizer.nextToken().trim();
								try {
									// Allows decimal commas, e.g. "3,5" parses as 3.5; with ',' as
									// separator a token never contains one.
									token = token.replace(',', '.');
									double value = Double.parseDouble(token);
									result.addDataElement(headerColumns[i],
											value);
								} catch (NumberFormatException e) {
									// The column index is 0-based; the row's other values are
									// still added, so column lengths can diverge.
									errorOccurred = true;
									logList.add(Messages.getString(
											"CSVReader.INVALID_DOUBLE", new Object[] {Integer.valueOf(rowNumber), token, Integer.valueOf(i)})); //$NON-NLS-1$
								}
							}
						}

						// Check rows and columns; Number of rows must be equal
						Map<String, DataColumn> dataColumns = result
								.getDataColumns();
						// Every column must match the first column's length; i is the 1-based
						// position in the map's iteration order.
						Iterator<DataColumn> it = dataColumns.values()
								.iterator();
						int firstColumnSize = 0;
						if (it.hasNext()) {
							firstColumnSize = it.next().getDataElements()
									.size();
						}

						int i = 1;
						while (it.hasNext()) {
							i++;
							if (firstColumnSize != it.next().getDataElements()
									.size()) {
								errorOccurred = true;
								logList.add(Messages.getString(
										"CSVReader.MORE_OR_LESS_ROWS", new Object[] {fileName, Integer.valueOf(i)})); //$NON-NLS-1$
							}
						}
					} else {
						errorOccurred = true;
						logList.add(Messages.getString(
								"CSVReader.NO_HEADER_COLUMNS", new Object[] {fileName,Integer.valueOf(0) })); //$NON-NLS-1$
					}
					br.close();
				}
			} catch (Exception e) {
				errorOccurred = true;
				logList.add(fileName		
						+ Messages.getString("CSVReader.GENERAL_EXCEPTION") + e.toString()); //$NON-NLS-1$
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						// nothing more to release
					}
				}
			}
			// Any logged problem fails the whole import; the messages stay in logList for the
			// caller.
			if (errorOccurred) {
				IStatus status = new Status(IStatus.ERROR,
						"de.solrirel.dataparsers", 42, Messages
								.getString("CSVReader.FATAL_ERROR"), //$NON-NLS-1$
						null);
				throw new CoreException(status);
			}
			return result;
	}
}
