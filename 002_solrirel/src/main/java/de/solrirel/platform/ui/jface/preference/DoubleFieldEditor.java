package de.solrirel.platform.ui.jface.preference;

import java.text.MessageFormat;

import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Text field editor for a decimal number within an inclusive range. Text that is no number or lies
 * outside the range is reported as an error and makes the page invalid.
 */
public class DoubleFieldEditor extends StringFieldEditor {

	private double _minValidValue;

	private double _maxValidValue;

	public DoubleFieldEditor(String name, String labelText, Composite parent, double min, double max) {
		super(name, labelText, parent);
		_minValidValue = min;
		_maxValidValue = max;
		setEmptyStringAllowed(false);
		setErrorMessage(MessageFormat.format("Value must be a number between {0} and {1}", //$NON-NLS-1$
				new Object[] { String.valueOf(min), String.valueOf(max) }));
	}

	protected boolean checkState() {
		Text text = getTextControl();
		if (text == null) {
			return false;
		}
		try {
			double value = Double.parseDouble(text.getText().trim());
			if (value >= _minValidValue && value <= _maxValidValue) {
				clearErrorMessage();
				return true;
			}
		} catch (NumberFormatException e) {
			// falls through to the error below
		}
		showErrorMessage();
		return false;
	}
}
