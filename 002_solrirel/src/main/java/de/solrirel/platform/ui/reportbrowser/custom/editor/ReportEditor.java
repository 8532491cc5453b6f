/*
 * Shows a Report in a split editor: a name-sorted tree of its elements on the left and, on the
 * right, a Courier text rendering of the selected PartProxy's calculated matrix. init takes the
 * Report from the ReportEditorInput and createPartControl builds the viewer around it. Every
 * selection change, decimal-places change or zero-display change calls updatePartDisplay, which
 * recalculates the selected part and renders it through render, renderCollection and renderSingle.
 * The decimal places (1 to 8, default 4) and the zero flag are shared state read at render time,
 * and the editor is never dirty.
 */
package de.solrirel.platform.ui.reportbrowser.custom.editor;

import de.solrirel.core.common.helpers.IStringRepresentation;
import de.solrirel.core.logic.report.PartProxy;
import de.solrirel.core.logic.report.Report;
import de.solrirel.core.logic.report.ReportElement;
import de.solrirel.platform.ui.helpers.LayoutHelper;
import de.solrirel.platform.ui.localization.Messages;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.EditorPart;

public class ReportEditor extends EditorPart {

    /**
     * Id under which openEditor finds this editor in the workbench's editor registry.
     */
    public static final String ID = "de.solrirel.platform.ui.reportbrowser.custom.editor.ReportEditor";
    /**
     * Right-hand text area holding the rendered result of the selected part.
     */
    private Text _partDisplay;
    private Report _report;
    /**
     * Digits after the decimal point passed to IStringRepresentation; init sets 4 and
     * setDecimalPlaces keeps it within 1 to 8.
     */
    private int _decimalPlaces;
    /**
     * When false, IStringRepresentation is asked to leave zeros out; init sets true.
     */
    private boolean _displayZeros;
    private TreeViewer _treeViewer;
    /**
     * Created from the input's image descriptor in init and owned here, so dispose releases it.
     */
    private Image _titleImage;
    /**
     * Courier font created in createPartControl and freed in dispose.
     */
    private Font _partDisplayFont;

    public void doSave(IProgressMonitor monitor) {
    }

    public void doSaveAs() {
    }

    public Report getReport() {
        return _report;
    }

    /**
     * Sets the number of decimal places of different number formats displayed numbers with, 
     * between 1 and 8
     */
    public void setDecimalPlaces(int decimalPlaces) {
        // Out-of-range requests are ignored: from 8, asking for 9 keeps 8; from 1, asking for 0
        // keeps 1.
        if (decimalPlaces > 0 && decimalPlaces < 9) {
            _decimalPlaces = decimalPlaces;
        }
        // Re-renders even when the value was rejected; createPartControl must have run, since the
        // tree viewer's selection is read.
        updatePartDisplay();
    }

	public int getDecimalPlaces() {
        return _decimalPlaces;
    }

    public void setDisplayZeros(boolean displayZeros) {
        _displayZeros = displayZeros;
        // Takes the same re-render path, so the new flag shows on the selected part at once.
        updatePartDisplay();
    }

    @Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        // Site and input are stored first so getEditorInput and the part name and image set below
        // have them.
        setSite(site);
        setInput(input);

        // Checked only when assertions are enabled; otherwise a different input type fails at the
        // cast below with ClassCastException.
        assert input instanceof ReportEditorInput : "input instanceof ReportEditorInput";

        // initialize defaults
        _decimalPlaces = 4;
        _displayZeros = true;

        /*
         * Retrieve the input that was forwarded to us.
         */
        assert _report == null : "_report==null";
        // The report is kept for the editor's lifetime; the assert above expects init to run once
        // per instance.
        _report = ((ReportEditorInput) input).getReport();

        setPartName(input.getName());
        // createImage allocates an image that this editor must dispose; dispose does so.
        _titleImage = input.getImageDescriptor().createImage();
        setTitleImage(_titleImage);
    }

    @Override
	public boolean isDirty() {
        // Always false, so the workbench never offers to save and doSave and doSaveAs stay empty.
        return false;
    }

    @Override
	public boolean isSaveAsAllowed() {
        return false;
    }

    /**
     * @return the tree viewer
     */
    public TreeViewer getTreeViewer() {
        // Used by the expand and collapse actions; null until createPartControl has built the
        // viewer.
        return _treeViewer;
    }

    /* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
    @Override
	public void createPartControl(Composite parent) {
        // FillLayout lets the sash form take the whole editor area.
        parent.setLayout(new FillLayout());

		// create the splitter
        SashForm sashForm = new SashForm(parent, SWT.HORIZONTAL);

        /*
		 * Create the tree viewer
		 */
		_treeViewer = new TreeViewer(sashForm, SWT.NONE);
		_treeViewer.setSorter(new ViewerSorter() {

            @Override
			public int compare(Viewer viewer, Object e1, Object e2) {
                final ReportElement reportElement1 = (ReportElement) e1;
                final ReportElement reportElement2 = (ReportElement) e2;
                // Siblings are ordered by String.compareTo of their names, which is
                // case-sensitive: 'Zeta' sorts before 'alpha' because upper-case letters have
                // lower codes. Every element must be a ReportElement or the casts throw.
                return reportElement1.getName().compareTo(reportElement2.getName());
            }

        });

		// Expands the tree three levels deep as soon as the input is set.
		_treeViewer.setAutoExpandLevel(3);
		// BaseWorkbenchContentProvider gets children from each element's IWorkbenchAdapter, so the
		// Report and its elements must adapt to it; the label provider draws text and icons from
		// the same adapter.
		_treeViewer.setContentProvider(new BaseWorkbenchContentProvider());
		_treeViewer.setLabelProvider(WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider());

        /*
         * Retrieve the input that was forwarded to us and pass to the viewer as
         * its input.
         */
		_treeViewer.setInput(_report);

		_treeViewer.getTree().setLayoutData(LayoutHelper.createGridDataForFillingCell());

        /*
         * add a viewer filter
         */
		_treeViewer.addFilter(new ViewerFilter() {

            @Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
                // Only PartProxy elements can be hidden; one flagged as hidden from the text
                // report is dropped along with its subtree, and every other element passes.
                if (element instanceof PartProxy) {
                    return !((PartProxy) element).isHiddenFromTextReport();
                }
                return true;
            }
        });

        /*
         * Create the display.
         */
		_partDisplay = new Text(sashForm, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        // A tab is two characters wide in the display.
        _partDisplay.setTabs(2);
        // A monospaced font keeps the columns of rendered matrices lined up.
        _partDisplayFont = new Font(parent.getDisplay(), new FontData("Courier", 8, SWT.NORMAL));
        _partDisplay.setFont(_partDisplayFont);

        /*
		 * and refresh the display when the selection changes
		 */
		_treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent event) {
                // Recalculates and re-renders the selected part on every selection change.
                updatePartDisplay();
            }
        });

        // Splits the width 10 to 25, giving the tree about 29% and the text about 71%.
        sashForm.setWeights(new int[]{10, 25});
    }

    public void setFocus() {
    }

    @Override
    public void dispose() {
        // super.dispose runs first; the null checks cover an editor disposed before init or
        // createPartControl created the image or font.
        super.dispose();
        if (_partDisplayFont != null) {
            _partDisplayFont.dispose();
        }
        if (_titleImage != null) {
            _titleImage.dispose();
        }
    }

    private void updatePartDisplay() {
        // Reads the viewer's current selection, so the setters and the selection listener can
        // share this method.
        final ISelection selection = _treeViewer.getSelection();
        if (selection != null && selection instanceof IStructuredSelection) {
            // Only the first selected element is rendered.
            final Object selectedObject = ((IStructuredSelection) selection).getFirstElement();
            // An empty selection or a non-PartProxy element leaves the previous text in place.
            if (selectedObject != null && selectedObject instanceof PartProxy) {
                final PartProxy reportPart = (PartProxy) selectedObject;

                // Parts that cannot be calculated show a localized notice instead of a result.
                if (reportPart.isCalculationPossible()) {
                    // The matrix is recalculated on every call, including after a decimal-places
                    // or zero-flag change; nothing is cached.
                    final Object o = reportPart.calculateMatrix();
                    _partDisplay.setText(render(o));
                } else {
                    _partDisplay.setText(Messages.getString("ReportEditor.RESULTS_NOT_AVAILABLE"));
                }
            }
        } else {
            // Reached only for a selection that is not an IStructuredSelection; the text is then
            // cleared.
            _partDisplay.setText("");
        }
    }

    
    /**
     * Renders its parameter as text
     */
    @SuppressWarnings("rawtypes")
	private String render(Object object) {
        final StringBuffer sb = new StringBuffer();

        // Collections are rendered element by element, recursing into nested collections; any
        // other value is rendered on its own.
        if (object instanceof Collection) {
            sb.append(renderCollection((Collection) object));
        } else {
            sb.append(renderSingle(object));
        }
        return sb.toString();
    }

    private String renderSingle(Object object) {
        // toString is the fallback for objects that are not IAdaptable or have no
        // IStringRepresentation adapter, and it ignores both display settings.
        String result = object.toString();

        if (object instanceof IAdaptable) {
        	final IStringRepresentation stringRepresentation = (IStringRepresentation) ((IAdaptable) object).getAdapter(IStringRepresentation.class);

            if (stringRepresentation != null) {
                // Only here do the decimal places and the zero flag shape the output.
                result = stringRepresentation.getStringRepresentation(_displayZeros, _decimalPlaces);
            }
        }

        return result;
    }

    @SuppressWarnings("rawtypes")
	private String renderCollection(Collection collection) {
        final StringBuffer sb = new StringBuffer();

        final Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            final Object element = iterator.next();
            sb.append(render(element));
            // Each element is followed by a blank line, so a list of matrices A and B yields A,
            // two newlines, B, two newlines.
            sb.append("\n\n");
        }

        return sb.toString();
    }
}
