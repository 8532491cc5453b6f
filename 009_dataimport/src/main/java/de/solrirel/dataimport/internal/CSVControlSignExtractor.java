package de.solrirel.dataimport.internal;

import de.solrirel.dataimport.localization.Messages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Extracts the separation sign out of a CSV file (1th two lines).
 */
public class CSVControlSignExtractor {

	private char _separationSign = '\u0000';

	/**
	 * Constructs an extractor that extracts the separation sign from the given
	 * CSV file.
	 * <p>
	 * An extractor must be constructed for every other CSV file.
	 * 
	 * @param file
	 *            Input CSV file from which the separation sign will be
	 *            extracted
	 * @throws CoreException
	 *             Exception in case of impossible determination
	 */
	public CSVControlSignExtractor(IFile file) throws CoreException {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(file
					.getContents()));
			// Leere Datei?
			if (!br.ready()) {
				IStatus status = new Status(IStatus.ERROR,
						"de.solrirel.dataparsers", 42, Messages
								.getString("CSVControlSignExtractor.FILE_IS_EMPTY"), //$NON-NLS-1$
						null);
				throw new CoreException(status);
			}

			// Header lesen
			String headerLine = br.readLine();

			// Weitere Zeile enthalten?
			if (br.ready()) {
				String contentLine = br.readLine();
				_separationSign = this
						.determineSeparationSignFromContent(contentLine);
			} else {
				_separationSign = this
						.determineSeparationSignFormHeader(headerLine);
			}

			// Exception, wenn keines der Sonderzeichen im richtigen Format
			// gefunden wurde
			if (_separationSign == '\u0000') {
				IStatus status = new Status(IStatus.ERROR,
						"de.solrirel.dataparsers", 42, Messages
								.getString("CSVControlSignExtractor.SIGN_NOT_RECOGNIZED"), //$NON-NLS-1$
						null);
				throw new CoreException(status);
			}
		} catch (IOException e) {
			IStatus status = new Status(IStatus.ERROR,
					"de.solrirel.dataparsers", 42, Messages
							.getString("CSVControlSignExtractor.IO_ERROR"), e); //$NON-NLS-1$
			throw new CoreException(status);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					// Schliessen fehlgeschlagen, ignorieren
				}
			}
		}
	}

	/**
	 * Returns the separation sign of the CSV file.
	 * 
	 * @return Separation sign in char representation
	 */
	public char getSeparationSign() {
		return _separationSign;
	}

	/**
	 * The separation sign is identified by the header while the header contains
	 * no data but only control apostrophes, commas and separation signs.
	 * 
	 * @param headerLine
	 *            Content of header line
	 * @return Separation sign
	 */
	private char determineSeparationSignFormHeader(String headerLine) {
		char[] chars = headerLine.toCharArray();

		char firstSpecialSign = '\u0000';
		char secondSpecialSign = '\u0000';

		boolean cont = true;
		for (int i = 0; i < chars.length && cont; i++) {
			// Nicht buchstaben?
			if (!Character.isLetter(chars[i])) {
				// Erstes Sonderzeichen?
				if (firstSpecialSign == '\u0000') {
					firstSpecialSign = chars[i];
				} else if (secondSpecialSign == '\u0000') {
					secondSpecialSign = chars[i];
				} else {
					// zwei Sonderzeichen gefunden, Rest uninteressant
					cont = false;
				}
			}
		}

		// Setze Default-Werte fuer fehlende Sonderzeichen
		if (firstSpecialSign == '\u0000') {
			firstSpecialSign = ';';
		}

		if (secondSpecialSign == '\u0000') {
			secondSpecialSign = firstSpecialSign;
		}

		return this.selectSeparationSign(firstSpecialSign, secondSpecialSign);
	}

	/**
	 * The separation sign is identified by the content lines (data lines).
	 * <p>
	 * A content line after the header is needed!
	 * 
	 * @param contentLine
	 *            Content of data line
	 * @return Separation sign
	 */
	private char determineSeparationSignFromContent(String contentLine) {
		char[] chars = contentLine.toCharArray();

		char firstSpecialSign = '\u0000';
		char secondSpecialSign = '\u0000';

		boolean cont = true;
		for (int i = 0; i < chars.length && cont; i++) {
			// Keine Ziffer und kein Vorzeichen?
			if (!Character.isDigit(chars[i])
					&& !(chars[i] == '-' && (i == 0 || !Character
							.isDigit(chars[i - 1])))) {
				// Erstes Sonderzeichen?
				if (firstSpecialSign == '\u0000') {
					firstSpecialSign = chars[i];
				} else if (secondSpecialSign == '\u0000') {
					secondSpecialSign = chars[i];
				} else {
					// zwei Sonderzeichen gefunden, Rest uninteressant
					cont = false;
				}
			}
		}

		// Setze Default-Werte fuer fehlende Sonderzeichen
		if (firstSpecialSign == '\u0000') {
			firstSpecialSign = ';';
		}

		if (secondSpecialSign == '\u0000') {
			secondSpecialSign = firstSpecialSign;
		}

		return this.selectSeparationSign(firstSpecialSign, secondSpecialSign);
	}

	/**
	 * Selects the correct separation sign for the incoming special signs.
	 * 
	 * @param firstSpecialSign
	 * @param secondSpecialSign
	 * @return Separation sign
	 */
	private char selectSeparationSign(char firstSpecialSign,
			char secondSpecialSign) {
		char result = '\u0000';
		if (firstSpecialSign == secondSpecialSign) {
			result = secondSpecialSign;
		} else if (firstSpecialSign == '.') {
			result = secondSpecialSign;
		} else if (secondSpecialSign == '.') {
			result = firstSpecialSign;
		} else if (firstSpecialSign == ',') {
			result = secondSpecialSign;
		} else if (secondSpecialSign == ',') {
			result = firstSpecialSign;
		}

		return result;
	}
}
