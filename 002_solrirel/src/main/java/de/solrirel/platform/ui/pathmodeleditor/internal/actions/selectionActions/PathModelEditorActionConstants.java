/*
 * Keeps the command and menu IDs used by the path model editor's actions and maps each action ID
 * to its localized label, tooltip and icon path. The ID strings are public static constants. A
 * single lazily created instance fills three maps once, reading every value through Messages.
 * Actions such as PathModelEditorSelectionAction pass their ID to getText, getTooltip and
 * getIconPath when they set themselves up. Only action IDs are entered in the maps. The menu IDs
 * have no entries, so looking one of them up returns null.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions;

import de.solrirel.platform.ui.localization.Messages;

import java.util.HashMap;

/**
 * Enthält sämtliche Konstanten für Aktionsnamen im PathModelEditor. 
 * Ermöglicht die Verwalltung der Texte, Tooltips und Icons zentral.
 */
public class PathModelEditorActionConstants {

	/**
	 * Menu IDs below are not registered in the constructor's maps, so the lookup getters return
	 * null for them.
	 */
	public static final String M_CALCULATE = "de.solrirel.platform.ui.menus.calculate";

	public static final String M_REPORT = "de.solrirel.platform.ui.menus.report";

	public static final String M_SELECTION = "de.solrirel.platform.ui.menus.selection";

	public static final String M_VIEW = "de.solrirel.platform.ui.menus.view";

	// ACTIONS
	// DIALOGS
	public static final String CREATE_MODERATING_EFFECT = "de.solrirel.platform.ui.commands.createModeratingEffect";

	/**
	 * Action ID that is also used as the action definition ID, so it must match the command ID
	 * that the key bindings use.
	 */
	public static final String CREATE_SECOND_ORDER_CONSTRUCT = "de.solrirel.platform.ui.commands.createSecondOrderConstruct";

	// ALIGNMENT
	public static final String ALIGN_LEFT_ACTION = "de.solrirel.platform.ui.commands.alignLeft"; //$NON-NLS-1$

	public static final String ALIGN_TOP_ACTION = "de.solrirel.platform.ui.commands.alignTop"; //$NON-NLS-1$

	public static final String ALIGN_RIGHT_ACTION = "de.solrirel.platform.ui.commands.alignRight"; //$NON-NLS-1$

	public static final String ALIGN_BOTTOM_ACTION = "de.solrirel.platform.ui.commands.alignBottom"; //$NON-NLS-1$

	public static final String INVERT_MEASURE_MODEL_ACTION = "de.solrirel.platform.ui.commands.invertMeasurementModel"; //$NON-NLS-1$

	public static final String FOLD_MEASURE_MODEL_ACTION = "de.solrirel.platform.ui.commands.foldMeasurementModel";

	// TOOL_STATES
	public static final String ACTIVATE_SELECTION_TOOL_ACTION = "de.solrirel.platform.ui.commands.activateSelectionTool"; //$NON-NLS-1$

	public static final String ACTIVATE_INSERT_TOOL_ACTION = "de.solrirel.platform.ui.commands.activateInsertTool"; //$NON-NLS-1$

	public static final String ACTIVATE_CONNECTION_TOOL_ACTION = "de.solrirel.platform.ui.commands.activateConnectionTool"; //$NON-NLS-1$

	// EXPORT
	public static final String EXPORT_TO_IMAGE_ACTION = "de.solrirel.platform.ui.commands.exportToImage"; //$NON-NLS-1$

	// OTHER
	public static final String RENAME_VARIABLE_ACTION = "de.solrirel.platform.ui.commands.renameVariable";

	/**
	 * Shared instance. It stays null until the first getInstance call builds it, so Messages is
	 * not read before then.
	 */
	private static PathModelEditorActionConstants _instance;

	/**
	 * Maps each action ID to the icon path, resolved from the "<Action>.ICON" message key.
	 */
	private HashMap<String, String> _icons = new HashMap<String, String>();

	/**
	 * Maps each action ID to the tooltip. Every entry here reuses the same ".TEXT" message key as
	 * the label.
	 */
	private HashMap<String, String> _tooltips = new HashMap<String, String>();

	/**
	 * Maps each action ID to the label, resolved from the "<Action>.TEXT" message key.
	 */
	private HashMap<String, String> _texts = new HashMap<String, String>();

	/**
	 * Fills all three maps once per instance. To add a new action, define its ID constant and put
	 * matching ICON and TEXT entries here; otherwise the getters return null for that action.
	 */
	private PathModelEditorActionConstants() {
		// DIALOGS
		_icons.put(CREATE_SECOND_ORDER_CONSTRUCT, Messages.getString("Action.CreateSecondOrderConstruct.ICON")); //$NON-NLS-1$
		// The tooltip uses the TEXT key, so the tooltip and the label always show the same string.
		_tooltips.put(CREATE_SECOND_ORDER_CONSTRUCT, Messages.getString("Action.CreateSecondOrderConstruct.TEXT")); //$NON-NLS-1$
		_texts.put(CREATE_SECOND_ORDER_CONSTRUCT, Messages.getString("Action.CreateSecondOrderConstruct.TEXT")); //$NON-NLS-1$

		_icons.put(CREATE_MODERATING_EFFECT, Messages.getString("Action.CreateModeratingEffect.ICON")); //$NON-NLS-1$
		_tooltips.put(CREATE_MODERATING_EFFECT, Messages.getString("Action.CreateModeratingEffect.TEXT")); //$NON-NLS-1$
		_texts.put(CREATE_MODERATING_EFFECT, Messages.getString("Action.CreateModeratingEffect.TEXT")); //$NON-NLS-1$

		// ALIGNMENT
		_icons.put(ALIGN_LEFT_ACTION, Messages.getString("Action.AlignLeft.ICON")); //$NON-NLS-1$
		_tooltips.put(ALIGN_LEFT_ACTION, Messages.getString("Action.AlignLeft.TEXT")); //$NON-NLS-1$
		_texts.put(ALIGN_LEFT_ACTION, Messages.getString("Action.AlignLeft.TEXT")); //$NON-NLS-1$

		_icons.put(ALIGN_RIGHT_ACTION, Messages.getString("Action.AlignRight.ICON")); //$NON-NLS-1$
		_tooltips.put(ALIGN_RIGHT_ACTION, Messages.getString("Action.AlignRight.TEXT")); //$NON-NLS-1$
		_texts.put(ALIGN_RIGHT_ACTION, Messages.getString("Action.AlignRight.TEXT")); //$NON-NLS-1$

		_icons.put(ALIGN_TOP_ACTION, Messages.getString("Action.AlignTop.ICON")); //$NON-NLS-1$
		_tooltips.put(ALIGN_TOP_ACTION, Messages.getString("Action.AlignTop.TEXT")); //$NON-NLS-1$
		_texts.put(ALIGN_TOP_ACTION, Messages.getString("Action.AlignTop.TEXT")); //$NON-NLS-1$

		_icons.put(ALIGN_BOTTOM_ACTION, Messages.getString("Action.AlignBottom.ICON")); //$NON-NLS-1$
		_tooltips.put(ALIGN_BOTTOM_ACTION, Messages.getString("Action.AlignBottom.TEXT")); //$NON-NLS-1$
		_texts.put(ALIGN_BOTTOM_ACTION, Messages.getString("Action.AlignBottom.TEXT")); //$NON-NLS-1$

		// INVERT_MEASURE_MODEL
		_icons.put(INVERT_MEASURE_MODEL_ACTION, Messages.getString("Action.InvertMeasureModel.ICON")); //$NON-NLS-1$
		_tooltips.put(INVERT_MEASURE_MODEL_ACTION, Messages.getString("Action.InvertMeasureModel.TEXT")); //$NON-NLS-1$
		_texts.put(INVERT_MEASURE_MODEL_ACTION, Messages.getString("Action.InvertMeasureModel.TEXT")); //$NON-NLS-1$

		// FOLD Measure Model
		_icons.put(FOLD_MEASURE_MODEL_ACTION, Messages.getString("Action.FoldMeasureModel.ICON")); //$NON-NLS-1$
		_tooltips.put(FOLD_MEASURE_MODEL_ACTION, Messages.getString("Action.FoldMeasureModel.TEXT")); //$NON-NLS-1$
		_texts.put(FOLD_MEASURE_MODEL_ACTION, Messages.getString("Action.FoldMeasureModel.TEXT")); //$NON-NLS-1$

		// TOOL_STATES
		_icons.put(ACTIVATE_SELECTION_TOOL_ACTION, Messages.getString("Action.ActivateSelectionTool.ICON")); //$NON-NLS-1$
		_tooltips.put(ACTIVATE_SELECTION_TOOL_ACTION, Messages.getString("Action.ActivateSelectionTool.TEXT")); //$NON-NLS-1$
		_texts.put(ACTIVATE_SELECTION_TOOL_ACTION, Messages.getString("Action.ActivateSelectionTool.TEXT")); //$NON-NLS-1$

		_icons.put(ACTIVATE_INSERT_TOOL_ACTION, Messages.getString("Action.ActivateInsertTool.ICON")); //$NON-NLS-1$
		_tooltips.put(ACTIVATE_INSERT_TOOL_ACTION, Messages.getString("Action.ActivateInsertTool.TEXT")); //$NON-NLS-1$
		_texts.put(ACTIVATE_INSERT_TOOL_ACTION, Messages.getString("Action.ActivateInsertTool.TEXT")); //$NON-NLS-1$

		_icons.put(ACTIVATE_CONNECTION_TOOL_ACTION, Messages.getString("Action.ActivateConnectionTool.ICON")); //$NON-NLS-1$
		_tooltips.put(ACTIVATE_CONNECTION_TOOL_ACTION, Messages.getString("Action.ActivateConnectionTool.TEXT")); //$NON-NLS-1$
		_texts.put(ACTIVATE_CONNECTION_TOOL_ACTION, Messages.getString("Action.ActivateConnectionTool.TEXT")); //$NON-NLS-1$

		_icons.put(EXPORT_TO_IMAGE_ACTION, Messages.getString("Action.ExportToImage.ICON")); //$NON-NLS-1$
		_tooltips.put(EXPORT_TO_IMAGE_ACTION, Messages.getString("Action.ExportToImage.TEXT")); //$NON-NLS-1$
		_texts.put(EXPORT_TO_IMAGE_ACTION, Messages.getString("Action.ExportToImage.TEXT")); //$NON-NLS-1$
		
		// Rename Variable
		_icons.put(RENAME_VARIABLE_ACTION, Messages.getString("Action.RenameVariableAction.ICON"));
		_tooltips.put(RENAME_VARIABLE_ACTION, Messages.getString("Action.RenameVariableAction.TEXT"));
		_texts.put(RENAME_VARIABLE_ACTION, Messages.getString("Action.RenameVariableAction.TEXT"));
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call. The
	 * check and the assignment are not synchronized.
	 */
	public static PathModelEditorActionConstants getInstance() {
		if (_instance == null) {
			_instance = new PathModelEditorActionConstants();
		}
		return _instance;
	}

	public String getIconPath(final String actionID) {
		// Returns null for any ID without an entry, for example M_VIEW.
		return _icons.get(actionID);
	}

	public String getTooltip(final String actionID) {
		// Same lookup as getIconPath, but against the tooltip map. It is null for IDs that are not
		// registered.
		return _tooltips.get(actionID);
	}

	public String getText(final String actionID) {
		// Returns the localized label, or null when the ID has no entry.
		return _texts.get(actionID);
	}
}
