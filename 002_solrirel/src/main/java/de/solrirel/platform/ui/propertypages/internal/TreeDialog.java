/*
 * Shows a modal tree selection dialog that is configured through setters which only store values.
 * createDialogArea reads those values when the dialog opens, so each setter must be called before
 * open to take effect. The tree viewer is built from the stored providers, sorter, filter and
 * input, and gets SWT.MULTI unless multi-select is turned off. On OK the current selection becomes
 * the dialog's result list. Double-click acts as OK only while a cancel button is shown.
 */
package de.solrirel.platform.ui.propertypages.internal;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Shows a tree selection-dialog, with ok/cancel buttons or only an ok button.
 */
public class TreeDialog extends SelectionDialog {
	
	
    private IStructuredContentProvider fContentProvider;
    private ILabelProvider fLabelProvider;
    private ViewerFilter fViewerFilter;
    private Object fInput;
    private TreeViewer fTreeViewer;
    private ViewerSorter fViewerSorter;

    /**
     * Also controls double-click: with only an OK button, double-clicking an item does nothing.
     */
    private boolean fAddCancelButton= true;
    private int widthInChars= 55;
    private int heightInChars= 15;
    private boolean isMultiSelect= true;
    

    public TreeDialog(Shell parent) {
        super(parent);
    }

    public void setInput(Object input) {
        fInput= input;
    }

    public void setViewerSorter(ViewerSorter viewerSorter) {
        fViewerSorter= viewerSorter;
    }

    public void setContentProvider(IStructuredContentProvider sp) {
        fContentProvider= sp;
    }

    public void setLabelProvider(ILabelProvider lp) {
        fLabelProvider= lp;
    }

    public void setAddCancelButton(boolean addCancelButton) {
        fAddCancelButton= addCancelButton;
    }

    public void setMultiSelectBehaviour( boolean enableMultiSelect) {
    	isMultiSelect = enableMultiSelect;
    }

    public void setViewerFilter(ViewerFilter vf) {
        fViewerFilter = vf;
    }

    /**
     * Null until createDialogArea has run, that is, until the dialog has been opened.
     */
    public TreeViewer getTreeViewer() {
        return fTreeViewer;
    }

    @Override
	protected void createButtonsForButtonBar(Composite parent) {
        // Without a cancel button only OK is created, as the default button; otherwise the
        // inherited OK and Cancel pair is built.
        if ( !fAddCancelButton ) {
            createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        } else {
            super.createButtonsForButtonBar(parent);
        }
    }

    @Override
	protected Control createDialogArea(Composite container) {
        Composite parent= (Composite) super.createDialogArea(container);
        createMessageArea(parent);

        // The style is read here, so calling setMultiSelectBehaviour after the area exists changes
        // nothing.
        fTreeViewer= new TreeViewer(parent, getTreeStyle());
        fTreeViewer.setSorter(fViewerSorter);
        // Level 2 opens each top-level item one step, so its direct children are visible at once.
        fTreeViewer.setAutoExpandLevel(2);
        fTreeViewer.setContentProvider(fContentProvider);
        fTreeViewer.setLabelProvider(fLabelProvider);
        // Set after the providers because setInput makes the viewer ask the content provider for
        // elements straight away.
        fTreeViewer.setInput(fInput);
        // Only a single filter can be configured, and a null one is skipped.
        if(fViewerFilter != null)
            fTreeViewer.addFilter(fViewerFilter);

        fTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent event) {
                if ( fAddCancelButton ) {
                    okPressed();
                }
            }
        });
        // Comes from SelectionDialog; if it is null, the tree starts with nothing selected.
        List initialSelection= getInitialElementSelections();
        if (initialSelection != null)
            fTreeViewer.setSelection(new StructuredSelection(initialSelection));

        GridData gd= new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
        // The hints track the dialog font. By default they give room for about 15 rows and 55
        // average characters, converted to pixels.
        gd.heightHint= convertHeightInCharsToPixels(heightInChars);
        gd.widthHint= convertWidthInCharsToPixels(widthInChars);

        Tree tree= fTreeViewer.getTree();
        tree.setLayoutData(gd);
        tree.setFont(container.getFont());

        return parent;
    }

    protected int getTreeStyle() {
    	int result = SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.MULTI;
    	// Drops SWT.MULTI, so the tree allows only one selected item.
    	if (!isMultiSelect) {
    		result = SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
    	}
        return result;
    }


    @Override
	protected void okPressed() {
        IStructuredSelection selection= (IStructuredSelection) fTreeViewer.getSelection();
        // Stored before super.okPressed closes the dialog, so the result is ready when open
        // returns OK. With nothing selected it is an empty list.
        setResult(selection.toList());
        super.okPressed();
    }

    public int getHeightInChars() {
        return heightInChars;
    }

    public int getWidthInChars() {
        return widthInChars;
    }

    /**
     * Set the height of the tree, in chars. Defaults to 15.
     * @param heightInChars 
     */
    public void setHeightInChars(int heightInChars) {
        this.heightInChars= heightInChars;
    }

    /**
     * Set the width of the tree, in chars. Defaults to 55.
     * @param widthInChars 
     */
    public void setWidthInChars(int widthInChars) {
        this.widthInChars= widthInChars;
    }
}
