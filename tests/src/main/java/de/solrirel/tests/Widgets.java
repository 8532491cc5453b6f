package de.solrirel.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Finds the widgets of a dialog, editor, page or menu as a user sees them and presses its buttons.
 */
public final class Widgets {

	private Widgets() {
	}

	/** The controls of the given type under the composite, in the order of the tree. */
	public static <T extends Control> List<T> controls(Composite parent, Class<T> type) {
		return controls(parent, type, new ArrayList<T>());
	}

	private static <T extends Control> List<T> controls(Composite parent, Class<T> type, List<T> result) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				result.add(type.cast(child));
			}
			if (child instanceof Composite) {
				controls((Composite) child, type, result);
			}
		}
		return result;
	}

	/** The one control of that type under the parent. */
	public static <T extends Control> T find(Composite parent, Class<T> type) {
		List<T> found = controls(parent, type);
		assertEquals(type.getSimpleName(), 1, found.size());
		return found.get(0);
	}

	/** The first button with the given label. */
	public static Button button(Composite parent, String label) {
		return button(parent, label, false);
	}

	/** The first button whose label is the given one once its mnemonic marks (&) are left out. */
	public static Button buttonIgnoringMnemonics(Composite parent, String label) {
		return button(parent, label, true);
	}

	private static Button button(Composite parent, String label, boolean ignoringMnemonics) {
		for (Button button : controls(parent, Button.class)) {
			String text = ignoringMnemonics ? button.getText().replace("&", "") : button.getText();
			if (text.equals(label)) {
				return button;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** The first button of the given dialog button id (IDialogConstants). */
	public static Button button(Composite parent, int buttonId) {
		for (Button button : controls(parent, Button.class)) {
			if (Integer.valueOf(buttonId).equals(button.getData())) {
				return button;
			}
		}
		throw new AssertionError("no button " + buttonId);
	}

	/** Selects the widget as a click does, whether it is enabled or not. */
	public static void click(Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
	}

	/** Presses the button as a click does; it must be enabled. */
	public static void press(Button button) {
		assertTrue(button.getText() + " enabled", button.isEnabled());
		click(button);
	}

	/**
	 * Presses the dialog button of the given id (IDialogConstants), the last one if there are
	 * several, which must be enabled.
	 */
	public static void press(Composite shell, int buttonId) {
		Button button = null;
		for (Button b : controls(shell, Button.class)) {
			if (Integer.valueOf(buttonId).equals(b.getData())) {
				button = b;
			}
		}
		assertNotNull(button);
		assertEquals(true, button.isEnabled());
		click(button);
	}

	/** The label of the menu item as a user reads it: without mnemonic marks (&) and accelerator. */
	public static String label(MenuItem item) {
		return item.getText().replace("&", "").replaceAll("\t.*", "");
	}

	/** The labels of the menu's items, in their order. */
	public static List<String> labels(Menu menu) {
		List<String> result = new ArrayList<String>();
		for (MenuItem item : menu.getItems()) {
			result.add(label(item));
		}
		return result;
	}

	/** The first item of the menu with the given label. */
	public static MenuItem menuItem(Menu menu, String label) {
		for (MenuItem item : menu.getItems()) {
			if (label(item).equals(label)) {
				return item;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	/** The menu of the item with the given label, filled as when it is shown. */
	public static Menu submenu(Menu menu, String label) {
		for (MenuItem item : menu.getItems()) {
			if (label(item).equals(label)) {
				Menu result = item.getMenu();
				result.notifyListeners(SWT.Show, new Event());
				return result;
			}
		}
		throw new AssertionError("no menu " + label);
	}
}
