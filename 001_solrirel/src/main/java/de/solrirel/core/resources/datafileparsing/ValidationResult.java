package de.solrirel.core.resources.datafileparsing;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a convenience data value object to gain simple 
 * set and get access to values needed for validation results.
 *
 */
public class ValidationResult implements IValidationResult {

	/**
	 * An untouched result counts as a failure: not valid, no messages, no data set.
	 */
	private boolean _valid = false;
	private List<String> _messages = new ArrayList<String>();
	private DataSet _dataSet = null;
	
	public void setDataSet(DataSet dataSet) {
		_dataSet = dataSet; 
	}
	
	/**
	 * @param messages the messages to set
	 */
	public void setMessages(List<String> messages) {
		// Keeps the caller's list itself, so later changes by the caller show through getMessages.
		// Passing null makes getMessages return null.
		_messages = messages;
	}
	/**
	 * @param valid the valid to set
	 */
	public void setValid(boolean valid) {
		_valid = valid;
	}
	/* (non-Javadoc)
	 * @see de.solrirel.core.resources.datafileparsing.IValidationResult#isValid()
	 */
	public boolean isValid() {
		return _valid;
	}

	/* (non-Javadoc)
	 * @see de.solrirel.core.resources.datafileparsing.IValidationResult#getMessages()
	 */
	public List<String> getMessages() {
		return _messages;
	}

	@Override
	public DataSet getDataSet() {
		return _dataSet;
	}
	
}
