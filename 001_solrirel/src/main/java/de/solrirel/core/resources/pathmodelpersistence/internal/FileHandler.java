package de.solrirel.core.resources.pathmodelpersistence.internal;

import de.jwam.lang.contract.Contract;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for Model XML Reader and Writer.<br>
 * Provides error reporting functionality.
 * 
 * 
 */
public class FileHandler {

	/** The messages of the errors */
	private List<String> _errorMessages;
	
	/**
	 * <code>true</code> if an error occurred during the processing of the
	 * XML file.
	 */
	private boolean _errorOccured = false;

	/**
	 * Protected Default Constructor.
	 */
	protected FileHandler() {
		// Creates the message list, so the iterator and composite message work before any write.
		resetErrorFlag();
	}
    
    /**
     * Returns an iterator over the list of error messages.
     * @return iterator over the list of error messages.
     */
    public Iterator<String> getErrorMessagesIterator() {
        Iterator<String> result = _errorMessages.iterator();
        Contract.ensureNotNull(result, "result != null"); //$NON-NLS-1$
        return result;
    }
    
    /**
     * Returns a composite error message of at most 20 messages.
     * @return composite error message.
     */
    public String getCompositeErrorMessage() {
        StringBuffer result = new StringBuffer();
        Iterator<String> it = getErrorMessagesIterator();
        int errorCount = 0; 
        // Takes at most 20 messages, each followed by a newline. With 25 messages, the first 20
        // are listed.
        while (it.hasNext() && (errorCount < 20)) {
        		errorCount++;
            result.append(it.next());
            result.append("\n"); //$NON-NLS-1$
        }
        // If more remain after 20, a line "..." is added between blank lines.
        if (it.hasNext()) {
        		result.append("\n"); //$NON-NLS-1$
        		result.append("..."); //$NON-NLS-1$
        		result.append("\n"); //$NON-NLS-1$
        }
        Contract.ensureNotNull(result, "result != null"); //$NON-NLS-1$
        return result.toString();
    }

	/**
	 * Returns <code>true</code> if an error occurred.
	 * 
	 * @return <code>true</code> if an error occurred.
	 */
	protected boolean isErrorOccurred() {
		return _errorOccured;
	}
	
	/**
	 * Resets the error flag and the error messages.
	 */
	protected void resetErrorFlag() {
		_errorOccured = false;
		// A new list is created rather than clearing the old one. Iterators obtained before the
		// reset keep seeing the old messages.
		_errorMessages = new ArrayList<String>();
	}
	
	/**
	 * Flags an error and adds the given message to the error messages.
	 * 
	 * @param errorMessage
	 *            the error message to add.
	 */
	protected void generateErrorMessage(String errorMessage) {

        // Null messages are rejected before the error flag is set.
        Contract.requireNotNull(errorMessage, "errorMessage != null"); //$NON-NLS-1$
		
		_errorMessages.add(errorMessage);
		_errorOccured = true;
	}
	
}
