package de.solrirel.tests.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * Finds the widgets of a dialog as a user sees them and presses its buttons.
 */
class Widgets {

	/** The one control of that type under the parent. */
	static <T extends Control> T find(Composite parent, Class<T> type) {
		List<T> found = all(parent, type, new ArrayList<T>());
		assertEquals(type.getSimpleName(), 1, found.size());
		return found.get(0);
	}

	/** Presses the dialog button of the given id (IDialogConstants), which must be enabled. */
	static void press(Composite shell, int buttonId) {
		Button button = null;
		for (Button b : all(shell, Button.class, new ArrayList<Button>())) {
			if (Integer.valueOf(buttonId).equals(b.getData())) {
				button = b;
			}
		}
		assertNotNull(button);
		assertEquals(true, button.isEnabled());
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static <T extends Control> List<T> all(Composite parent, Class<T> type, List<T> result) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				result.add(type.cast(child));
			}
			if (child instanceof Composite) {
				all((Composite) child, type, result);
			}
		}
		return result;
	}
}
