/*
 * Shows, as a flat sorted list, the column headers of the data set selected for the project of the
 * active path-model editor. Columns that the editor's model already uses as StandardMV data
 * references are shown with a "used" icon, a colored foreground and a bold font. A part listener
 * re-reads the active editor on every part activation and moves this view's property-change
 * registration to that editor's model, and validation events from the model rebuild the
 * used-column list. A filter flag can hide used columns, and selected headers can be dragged out
 * as a string array.
 */
package de.solrirel.platform.ui.views;

import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.StandardMV;
import de.solrirel.core.resources.BlashFactory;
import de.solrirel.core.resources.datafileparsing.DataImportRegistry;
import de.solrirel.core.resources.datafileparsing.DataSet;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.dnd.StringArrayTransfer;
import de.solrirel.platform.ui.pathmodeleditor.PathModelEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class ManifestVariablesView extends ViewPart implements PropertyChangeListener{

    public static final String ID = "de.solrirel.platform.ui.views.ManifestVariablesView";

    private TreeViewer _listViewer;

    private PathModel _currentPathModel;

    private IPartListener _partListener;

    /**
     * When true, the viewer filter hides used columns; setFilter changes it and refreshes the
     * viewer.
     */
    private boolean _filter;

    /**
     * Holds the data references of the StandardMVs in the current model. refreshIndicatorList
     * replaces the whole list, and both the filter and the label provider read it.
     */
    private List<String> _usedMvColumns = new ArrayList<String>();

    /**
     * Created in the constructor and disposed in dispose, together with _usedIndicatorFont.
     */
    private Color _usedIndicatorColor;

    private Font _usedIndicatorFont;

    public ManifestVariablesView() {
        super();
        _filter = false;
        // Display.getCurrent is only non-null on the UI thread, so the view must be constructed
        // there.
        _usedIndicatorColor = new Color(Display.getCurrent(), 169, 167, 33); //ocker
        Font sysFont = Display.getCurrent().getSystemFont();

        // Falls back to Arial when the system font has no name, to height 11 when its height is
        // not positive, and to Arial 11 when it has no font data at all; each case is bold.
        if (sysFont.getFontData().length > 0 && sysFont.getFontData()[0] != null) {
            FontData fd = sysFont.getFontData()[0];
            _usedIndicatorFont = new Font(Display.getCurrent(), fd.getName() != null ? fd.getName() : "Arial", fd
                    .getHeight() > 0 ? fd.getHeight() : 11, SWT.BOLD);
        } else {
            _usedIndicatorFont = new Font(Display.getCurrent(), "Arial", 11, SWT.BOLD);
        }

    }

    public void createPartControl(Composite pParent) {
        // A TreeViewer shows a flat list here because IndicatorsContentProvider reports that no
        // element has children.
        _listViewer = new TreeViewer(pParent, SWT.MULTI | SWT.V_SCROLL);
        _listViewer.setContentProvider(new IndicatorsContentProvider());
        _listViewer.setLabelProvider(new DecoratingLabelProvider(new ColoringLabelProvider(), null));
        _listViewer.addFilter(new ViewerFilter() {
            public boolean select(Viewer pViewer, Object pParentElement,
                                  Object pElement) {
                boolean result = true;
                if (_filter) {
                    result = !_usedMvColumns.contains(pElement);
                }
                return result;
            }

        });
        // The default ViewerSorter orders the headers alphabetically by their label text.
        _listViewer.setSorter(new ViewerSorter());
        addDragSupport(_listViewer.getControl());

        createPartListener();
        getViewSite().getPage().addPartListener(_partListener);
        // Calling partActivated with null fills the list from whichever editor is already active
        // when the view opens; the listener ignores its argument and asks the page instead.
        _partListener.partActivated(null);
    }

    public TreeViewer getViewer() {
        return _listViewer;
    }

    public void setFocus() {
    }

    public void setFilter(boolean pFilter) {
        _filter = pFilter;
        _listViewer.refresh();
    }

    private void createPartListener() {
        _partListener = new IPartListener() {

            public void partActivated(IWorkbenchPart pPart) {
                IEditorPart editorPart = getViewSite().getPage()
                .getActiveEditor();
                // Unregistering from the previous model first ensures that this view listens to at
                // most one path model at a time.
                if (_currentPathModel != null) {
                    _currentPathModel.removePropertyChangeListener(ManifestVariablesView.this);
                    _currentPathModel = null;
                }
                DataSet ds = null;
                // When no path-model editor is active, or when the project has no selected data
                // file, ds stays null and the list is cleared.
                if (editorPart != null && editorPart instanceof PathModelEditor) {
                    PathModelEditor editor = (PathModelEditor) editorPart;
                    IProject p = editor.getProjectHandle();
                    assert p != null : "p!=null";
                    IFile dataFile = BlashFactory.getSelectedDataFile(p);
                    if (dataFile != null) {
                        ds = DataImportRegistry.getInstance().getDataSet(dataFile);
                    }
                    _currentPathModel = editor.getPathModel();
                    _currentPathModel.addPropertyChangeListener(ManifestVariablesView.this);
                    refreshIndicatorList();
                }
                _listViewer.setInput(ds != null ? ds.getColumnHeaderSet().toArray() : null);
                _listViewer.refresh();
            }

            public void partBroughtToTop(IWorkbenchPart pPart) {
            }

            public void partClosed(IWorkbenchPart pPart) {
                // Only the listener is removed here; _currentPathModel keeps its value until the
                // next partActivated call removes the listener again and replaces the model.
                if (_currentPathModel != null && pPart instanceof PathModelEditor
                        && ((PathModelEditor) pPart).getPathModel() == _currentPathModel) {
                    _currentPathModel.removePropertyChangeListener(ManifestVariablesView.this);
                }
            }

            public void partDeactivated(IWorkbenchPart pPart) {
            }

            public void partOpened(IWorkbenchPart pPart) {
            }

        };
    }

    private String[] getSelectedItems() {
        IStructuredSelection sel = (IStructuredSelection)_listViewer.getSelection();
        String[] result = new String[sel.size()];
        int i = 0;
        for (Iterator it = sel.iterator(); it.hasNext();) {
            // The cast holds because the viewer's input is the array of column header strings set
            // in partActivated.
            result[i++] = (String) it.next();
        }
        return result;
    }

    private void addDragSupport(Control pControl) {

        // Both move and copy are offered, but the drag listener only supplies data and never
        // removes anything from the list.
        int operations = DND.DROP_MOVE | DND.DROP_COPY;
        Transfer[] types = new Transfer[] { StringArrayTransfer.getInstance() };

        DragSource source = new DragSource(pControl, operations);
        source.setTransfer(types);
        source.addDragListener(new DragSourceAdapter() {
            public void dragSetData(DragSourceEvent event) {
                if (StringArrayTransfer.getInstance().isSupportedType(
                        event.dataType)) {
                    // The selected headers are supplied only when the drop target asks for
                    // StringArrayTransfer.
                    event.data = getSelectedItems();
                }

            }
        });
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Events arrive only while the view is registered with _currentPathModel, so that field is
        // set here. The list is rebuilt only after a validation event and only while validation is
        // on.
        if (_currentPathModel.isValidationOn() && evt.getPropertyName().equals("PathModel.ValidationOccurred")){
            refreshIndicatorList();    
        }
    }

    private void refreshIndicatorList() {
        // Only StandardMV variables are requested, which is what makes the cast in the loop valid.
        List<AbstractVariable> usedMvs = _currentPathModel.getVariables(StandardMV.class);
        _usedMvColumns = new ArrayList<String>();
        for (AbstractVariable mv : usedMvs) {
            _usedMvColumns.add(((StandardMV)mv).getDataReference());
        }
        _listViewer.refresh();
    }

    public void dispose() {
        // The color and the font are operating-system resources created by this view, so it must
        // dispose of them itself.
        getViewSite().getPage().removePartListener(_partListener);
        _usedIndicatorColor.dispose();
        _usedIndicatorFont.dispose();
        super.dispose();
    }

    /**
     * ArrayContentProvider turns the input array into root elements, and the tree methods below
     * keep every element a leaf.
     */
    private class IndicatorsContentProvider extends ArrayContentProvider implements ITreeContentProvider {

        public Object[] getChildren(Object element) {
            return null;

        }

        public Object getParent(Object element) {
            return null;
        }

        public boolean hasChildren(Object element) {
            return false;
        }

    }

    private class ColoringLabelProvider extends LabelProvider implements IColorProvider, IFontProvider {

        public Image getImage(Object pDataRef) {
            return _usedMvColumns.contains(pDataRef) ? UiPlugin.getImage("icons/indicator_used.png"): UiPlugin
                    .getImage("icons/indicator_unused.png");
        }

        public Color getForeground(Object pDataRef){
            // Unused headers keep the tree's own foreground, background and font, so only used
            // ones stand out.
            return _usedMvColumns.contains(pDataRef) ? _usedIndicatorColor : getViewer().getTree().getForeground();
        }

        public Color getBackground(Object pDataRef){
            return getViewer().getTree().getBackground();
        }

        public Font getFont(Object pDataRef){
            return _usedMvColumns.contains(pDataRef) ? _usedIndicatorFont : getViewer().getTree().getFont(); 
        }
    }

}
