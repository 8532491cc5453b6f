package de.solrirel.dataimport.internal;

import de.solrirel.dataimport.localization.Messages;
import de.solrirel.platform.ui.helpers.LayoutHelper;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that shows all errors and warnings which are occurred during a import
 * of a file
 */

public class ImportMessagesDialog extends Dialog {

    /** List containing all error messages **/
    private List<String> _messageList;

    /** Text field showing the error messages **/
    private Text _messages;

    /**
     * The list is kept as given and read only when the dialog area is built, so messages added
     * before opening still appear.
     */
    public ImportMessagesDialog(Shell parentShell, List<String> messageList) {
        super(parentShell);
        _messageList = messageList;
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        getShell().setText(Messages.getString("ImportMessagesDialog.MESSAGES")); //$NON-NLS-1$

        parent.setLayout(LayoutHelper.createGridLayout(1, 5, 5, 5, false));

        /* Add hint */
        Label l = LayoutHelper.createImportantNoteLabel(parent,
                Messages.getString("ImportMessagesDialog.HINT")); //$NON-NLS-1$
        l.setLayoutData(LayoutHelper.createGridData());

        /* Group for text field */
        Group g = LayoutHelper.createGroupWithFillLayout(parent, "Errors:"); //$NON-NLS-1$
        g.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell(250));

        // Text field to show error messages
        _messages = new Text(g, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        // Output errors in text field
        String compositeMessage = ""; //$NON-NLS-1$

        // Only show 10 error messages
        int maxMsgToShow = 10;
        // Shows at most the first 10 messages, one per line; for example, 14 messages show 10
        // lines plus a note counting 4 further ones.
        for (int i = 0; i < Math.min(maxMsgToShow, _messageList.size()); i++) {
            compositeMessage = compositeMessage + _messageList.get(i) + "\n"; //$NON-NLS-1$
        }
        // The count of hidden messages is appended only when some were cut off.
        if (_messageList.size() > maxMsgToShow) {
            compositeMessage = compositeMessage
                    + Messages
                            .getString(
                                    "ImportMessagesDialog.FURTHER_ERRORS", new Object[] {Integer.valueOf(_messageList.size() - maxMsgToShow)}); //$NON-NLS-1$
        }
        _messages.setText(compositeMessage);
        // Error messages shall not be editable
        _messages.setEditable(false);

        // The base class adds its own area to parent after the controls above and returns it.
        return super.createDialogArea(parent);
    }
}
