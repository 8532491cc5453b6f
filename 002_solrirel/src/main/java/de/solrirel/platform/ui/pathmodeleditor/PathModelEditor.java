/*
 * A GEF graphical editor for a path model stored as XML in a workspace file. init reads the model
 * and builds the action registry. If the file cannot be read, it shows a message, keeps an empty
 * model and schedules the editor to close. configureGraphicalViewer and initializeGraphicalViewer
 * set up the canvas, zoom, routing and drops. Manifest variables are marked against the project's
 * selected data file, both at start and on every relevant workspace change. Algorithm results
 * posted through IExecutionContext decorate the model and produce a report, and that report
 * enables the report browser actions until the next validation clears it.
 */
package de.solrirel.platform.ui.pathmodeleditor;

import de.solrirel.core.common.helpers.EventHelper;
import de.solrirel.core.common.helpers.LogHelper;
import de.solrirel.core.logic.dataprocessing.PreprocessingResult;
import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmDescriptor;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmsService;
import de.solrirel.core.logic.report.Report;
import de.solrirel.core.logic.report.ReportRegistry;
import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.GenericMV;
import de.solrirel.core.model.pathmodel.internal.MVAlignment;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.StandardMV;
import de.solrirel.core.resources.BlashFactory;
import de.solrirel.core.resources.datafileparsing.DataImportRegistry;
import de.solrirel.core.resources.datafileparsing.DataSet;
import de.solrirel.core.resources.pathmodelpersistence.PathModelXMLReader;
import de.solrirel.core.resources.pathmodelpersistence.PathModelXMLWriter;
import de.solrirel.platform.ui.IExecutionContext;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.actions.PathModelAlgorithmActionHandler;
import de.solrirel.platform.ui.common.FileEditorInput;
import de.solrirel.platform.ui.dnd.StringArrayTransfer;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions.ActivateConnectionToolAction;
import de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions.ActivateInsertToolAction;
import de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions.ActivateSelectionToolAction;
import de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions.AlignmentAction;
import de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions.CreateModeratingEffectAction;
import de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions.CreateSecondOrderConstructAction;
import de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions.ExportToImageAction;
import de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions.FoldMeasureModelAction;
import de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions.InvertMeasureModelAction;
import de.solrirel.platform.ui.pathmodeleditor.internal.actions.selectionActions.RenameVariableAction;
import de.solrirel.platform.ui.pathmodeleditor.internal.dnd.MVTransferDropTargetListener;
import de.solrirel.platform.ui.pathmodeleditor.internal.editparts.PathModelEditpartFactory;
import de.solrirel.platform.ui.pathmodeleditor.internal.editparts.treeviewer.PathModelTreeEditPartFactory;
import de.solrirel.platform.ui.reportbrowser.AbstractReportBrowserService;
import de.solrirel.platform.ui.reportbrowser.IReportBrowserHandle;
import de.solrirel.platform.ui.reportbrowser.ReportBrowserRegistry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ShortestPathConnectionRouter;
import org.eclipse.gef.AutoexposeHelper;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.MouseWheelHandler;
import org.eclipse.gef.MouseWheelZoomHandler;
import org.eclipse.gef.Tool;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ViewportAutoexposeHelper;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.DirectEditAction;
import org.eclipse.gef.ui.actions.MatchHeightAction;
import org.eclipse.gef.ui.actions.MatchWidthAction;
import org.eclipse.gef.ui.actions.ToggleGridAction;
import org.eclipse.gef.ui.actions.ToggleSnapToGeometryAction;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.TransferDropTargetListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * The editor implements IExecutionContext and passes itself to each
 * PathModelAlgorithmActionHandler. Those handlers can then read the project handle and hand
 * results back through postAlgorithmOutput.
 */
public class PathModelEditor extends GraphicalEditor implements IExecutionContext {

	/**
	 * Kept so that dispose can remove the same listener instance that init added to the workspace.
	 */
	private IResourceChangeListener _resourceChangeListener;
	/**
	 * The data file selected for the project at the last check. While it is null, every workspace
	 * change triggers a recheck of column availability.
	 */
	private IFile _dataFileHandle;
	/**
	 * Handles of the report browsers opened from this editor. dispose closes each of them.
	 */
	private List<IReportBrowserHandle> _reportBrowserHandles = new ArrayList<IReportBrowserHandle>();
	/**
	 * Never null after init returns: it holds either the model read from the file or an empty
	 * placeholder.
	 */
	private PathModel _pathModel;
	/**
	 * Set by postAlgorithmOutput and reset to null on every validation. Report browser actions are
	 * enabled exactly while it is non-null.
	 */
	private Report _latestReport;
	private ImageDescriptor _latestAlgorithmIcon;
	/**
	 * Allocated in configureGraphicalViewer. SWT colours hold native resources, so dispose
	 * releases it.
	 */
	private Color _backgroundColor;

	/**
	 * Creates a new {@link PathModelEditor} (GEF) instance whose edit domain
	 * refreshes the tool mode actions when the default tool is loaded.
	 */
	public PathModelEditor() {
		// Whenever GEF falls back to the default tool, the three tool activation actions are
		// refreshed so that their state follows the tool that is now active.
		setEditDomain(new DefaultEditDomain(this) {
			public void loadDefaultTool() {
				super.loadDefaultTool();
				updateModeActions();
			}
		});
	}

	public PathModel getPathModel() {
		return _pathModel;
	}
	
	public String getModelName(){

		return this.getEditorInput().getName();
	}

	/**
	 * updateActions looks these ids up in the action registry, so they must match the ids of the
	 * tool actions registered in createActions.
	 */
	private void updateModeActions() {
		updateActions(Arrays.asList(new String[] {
				"de.solrirel.platform.ui.commands.activateConnectionTool",
				"de.solrirel.platform.ui.commands.activateInsertTool",
				"de.solrirel.platform.ui.commands.activateSelectionTool" }));
	}

	/**
	 * The report and its icon are always set together, then every report browser action is
	 * re-enabled or disabled to match.
	 */
	private void setLatestReport(Report latestReport, ImageDescriptor algorithmIcon) {
		_latestReport = latestReport;
		_latestAlgorithmIcon = algorithmIcon;
		updateReportBrowserActions();
	}

	/**
	 * Only ReportBrowserAction instances are touched: they become enabled when a report exists and
	 * disabled when it is null.
	 */
	private void updateReportBrowserActions() {
		Iterator it = getActionRegistry().getActions();
		while (it.hasNext()) {
			IAction action = (IAction) it.next();
			if (action instanceof ReportBrowserAction) {
				action.setEnabled(_latestReport != null);
			}
		}
	}

	/**
	 * Activates the specified tool in this {@link PathModelEditor}'s
	 * {@link Tool}<i>(tool will be activated using the usual GEF-mechanisms,
	 * resulting in state-change-events to be fired (see
	 * {@link EditDomain#setActiveTool(Tool)}).</i>
	 * 
	 * @param tool
	 *            The {@link Tool} to be activated.
	 */
	public void setActiveTool(Tool tool) {
		// The mode actions are refreshed after the switch so that their checked state reflects the
		// new tool.
		getEditDomain().setActiveTool(tool);
		updateModeActions();
	}

	/**
	 * Gets this {@link PathModelEditor}s currently active {@link Tool}.
	 * 
	 * @return The {@link Tool} currently active in this
	 *         {@link PathModelEditor}'s {@link EditDomain}.
	 */
	public Tool getActiveTool() {
		return getEditDomain().getActiveTool();
	}

	/**
	 * Gets the root {@link IFigure} of the {@link PathModel} displayed by this
	 * {@link PathModelEditor}.
	 * 
	 * @return The root {@link IFigure} of this {@link PathModelEditor}'s
	 *         displayed {@link PathModel}.
	 */
	public IFigure getRootFigure() {
		// Works only after initializeGraphicalViewer has set contents, and relies on the root edit
		// part installed in configureGraphicalViewer.
		ScalableFreeformRootEditPart editPart = (ScalableFreeformRootEditPart) getGraphicalViewer().getContents().getRoot();
		return editPart.getFigure();
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @see org.eclipse.gef.ui.parts.GraphicalEditor#configureGraphicalViewer()
	 */
	@SuppressWarnings("restriction")
	protected void configureGraphicalViewer() {
		// super runs first, so the grey background set below replaces whatever colour the default
		// configuration applies.
		super.configureGraphicalViewer();
		ScrollingGraphicalViewer viewer = (ScrollingGraphicalViewer) getGraphicalViewer();
		viewer.setEditPartFactory(new PathModelEditpartFactory());
		FigureCanvas figureCanvas = (FigureCanvas) viewer.getControl();
		// A light grey (RGB 210,210,210). The editor owns this colour and releases it in dispose.
		_backgroundColor = new Color(getSite().getShell().getDisplay(), 210, 210, 210);
		figureCanvas.setBackground(_backgroundColor);

		// Set context menu
		ContextMenuProvider cmProvider = new PathModelEditorContextMenuProvider(viewer, getActionRegistry());
		// The provider shares the editor's action registry. Registering it with the site also lets
		// other extensions contribute menu entries.
		viewer.setContextMenu(cmProvider);
		getSite().registerContextMenu(cmProvider, viewer);

		// The root answers AutoexposeHelper requests with a viewport helper, so dragging near the
		// canvas edge scrolls the view.
		ScalableFreeformRootEditPart root = new ScalableFreeformRootEditPart() {

			public Object getAdapter(Class key) {
				if (key == AutoexposeHelper.class) {
					return new ViewportAutoexposeHelper(this);
				}
				return super.getAdapter(key);
			}

		};

		// The fit-all, fit-width and fit-height entries are offered alongside the zoom manager's
		// numeric levels.
		List<String> zoomLevels = new ArrayList<String>(3);
		zoomLevels.add(ZoomManager.FIT_ALL);
		zoomLevels.add(ZoomManager.FIT_WIDTH);
		zoomLevels.add(ZoomManager.FIT_HEIGHT);
		root.getZoomManager().setZoomLevelContributions(zoomLevels);

		// Each zoom action is registered both in the action registry, for menus, and in the key
		// binding service, for shortcuts.
		IAction zoomIn = new ZoomInAction(root.getZoomManager());
		IAction zoomOut = new ZoomOutAction(root.getZoomManager());
		getActionRegistry().registerAction(zoomIn);
		getActionRegistry().registerAction(zoomOut);
		getSite().getKeyBindingService().registerAction(zoomIn);
		getSite().getKeyBindingService().registerAction(zoomOut);

		viewer.setRootEditPart(root);

		// Holding the platform's primary modifier (MOD1) while turning the mouse wheel zooms
		// instead of scrolling.
		getGraphicalViewer().setProperty(MouseWheelHandler.KeyGenerator.getKey(SWT.MOD1), MouseWheelZoomHandler.SINGLETON);

		IAction action = new ToggleSnapToGeometryAction(getGraphicalViewer());
		getActionRegistry().registerAction(action);
		getSite().getKeyBindingService().registerAction(action);

		action = new ToggleGridAction(getGraphicalViewer());
		getActionRegistry().registerAction(action);
		getSite().getKeyBindingService().registerAction(action);

		// Gives the canvas keyboard navigation between edit parts.
		viewer.setKeyHandler(new GraphicalViewerKeyHandler(viewer));
	}

	/**
	 * Assumes the input is a FileEditorInput, as init does.
	 */
	private IFile getModelFile() {
		FileEditorInput input = (FileEditorInput) getEditorInput();
		return input.getFile();
	}

	public void commandStackChanged(EventObject event) {
		// The dirty property is fired on every command stack change so that the workbench
		// re-queries isDirty and updates the save state.
		firePropertyChange(PROP_DIRTY);
		super.commandStackChanged(event);
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @see org.eclipse.ui.IWorkbenchPart#doSave(org.eclipse.core.runtime.
	 *      IProgressMonitor)
	 */
	public void doSave(IProgressMonitor monitor) {
		// init always leaves a model in place, so in practice this branch always runs.
		if (_pathModel != null) {
			PathModelXMLWriter writer = new PathModelXMLWriter();
			FileEditorInput input = (FileEditorInput) getEditorInput();
			IFile file = input.getFile();
			try {
				InputStream is = writer.write(_pathModel);
				// If the writer reports an incomplete write, the method returns before flushing,
				// so the editor stays dirty and the file is left untouched.
				if (writer.isCompletelyWritten()) {
					// The force flag overwrites the file even if it is out of sync with the file
					// system. No local history entry is kept.
					file.setContents(is, true, false, null);
				} else {
					return;
				}
			} catch (CoreException e) {
				// A failed write is logged, and the early return keeps the dirty state.
				LogHelper.logError(UiPlugin.getDefault().getLog(), "de.solrirel.platform.ui", e);
				return;
			}
		}
		// Flushing marks the save point and empties undo and redo. The property event then lets
		// the workbench see that the editor is clean.
		getCommandStack().flush();
		firePropertyChange(PROP_DIRTY);
	}

	/**
	 * Does nothing.
	 */
	public void doSaveAs() {
	}

	private PathModel getModel() {
		return _pathModel;
	}

	protected void initializeGraphicalViewer() {
		// Only the model is set as contents. The connection layer then gets a shortest-path router
		// built on the content figure, so connections route around the variable figures.
		if (_pathModel != null) {
			GraphicalViewer viewer = getGraphicalViewer();
			viewer.setContents(getModel());
			ScalableFreeformRootEditPart root = (ScalableFreeformRootEditPart) viewer.getRootEditPart();
			// "Connection Layer" is the name GEF uses for its connection layer.
			ConnectionLayer connLayer = (ConnectionLayer) root.getLayer("Connection Layer");
			GraphicalEditPart contentEditPart = (GraphicalEditPart) root.getContents();
			ShortestPathConnectionRouter router = new ShortestPathConnectionRouter(contentEditPart.getFigure());
			connLayer.setConnectionRouter(router);
			// The drop listener accepts StringArrayTransfer data dragged from other views.
			viewer.addDropTargetListener(createTransferDropTargetListener());
		}
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed() {
		return true;
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @see org.eclipse.gef.ui.parts.GraphicalEditor#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		// The adapters supply the model file, the zoom manager for zoom contributions, and a new
		// outline page on each request. Anything else is delegated to GEF.
		if (adapter == IFile.class) {
			return getModelFile();
		}

		if (adapter == ZoomManager.class) {
			return ((ScalableFreeformRootEditPart) getGraphicalViewer().getRootEditPart()).getZoomManager();
		}

		if (adapter == IContentOutlinePage.class) {
			return new OutlinePage(new TreeViewer());
		}
		return super.getAdapter(adapter);
	}

	/**
	 * A tree outline of the same model. It shares the editor's edit domain, command stack, action
	 * registry and selection synchronizer, so edits and selection stay consistent with the canvas.
	 */
	public class OutlinePage extends ContentOutlinePage {

		public OutlinePage(EditPartViewer viewer) {
			super(viewer);
		}

		public void createControl(Composite parent) {
			// The control, edit domain and factory are set up before the contents. This ensures
			// the tree edit parts are created by the tree factory.
			getViewer().createControl(parent);
			getViewer().setEditDomain(PathModelEditor.this.getEditDomain());
			getViewer().setEditPartFactory(new PathModelTreeEditPartFactory());

			// Set context menu
			ContextMenuProvider cmProvider = new PathModelEditorContextMenuProvider(getViewer(), getActionRegistry());
			getViewer().setContextMenu(cmProvider);
			getSite().registerContextMenu("de.solrirel.platform.ui.pathmodeleditor.outline.contextmenu", cmProvider, getSite().getSelectionProvider());

			// Joins selection synchronization with the graphical viewer. dispose removes the
			// viewer again, so a closed outline is no longer synchronized.
			PathModelEditor.this.getSelectionSynchronizer().addViewer(getViewer());
			getViewer().setContents(getModel());
		}

		public void dispose() {
			PathModelEditor.this.getSelectionSynchronizer().removeViewer(getViewer());
			super.dispose();
		}

		public Control getControl() {
			return getViewer().getControl();
		}

		public void init(IPageSite pageSite) {
			super.init(pageSite);

			// Each workbench or custom command id is mapped to the editor's own action. Undo,
			// delete, alignment and the other commands therefore keep working while the outline
			// has focus. The ids must match those used in createActions.
			ActionRegistry registry = getActionRegistry();
			IActionBars bars = pageSite.getActionBars();

			String id = ActionFactory.UNDO.getId();
			bars.setGlobalActionHandler(id, registry.getAction(id));

			id = ActionFactory.REDO.getId();
			bars.setGlobalActionHandler(id, registry.getAction(id));

			id = ActionFactory.DELETE.getId();
			bars.setGlobalActionHandler(id, registry.getAction(id));

			id = "de.solrirel.platform.ui.commands.invertMeasurementModel";
			bars.setGlobalActionHandler(id, registry.getAction(id));

			id = "de.solrirel.platform.ui.commands.alignTop";
			bars.setGlobalActionHandler(id, registry.getAction(id));

			id = "de.solrirel.platform.ui.commands.alignLeft";
			bars.setGlobalActionHandler(id, registry.getAction(id));

			id = "de.solrirel.platform.ui.commands.alignRight";
			bars.setGlobalActionHandler(id, registry.getAction(id));

			id = "de.solrirel.platform.ui.commands.alignBottom";
			bars.setGlobalActionHandler(id, registry.getAction(id));

			id = "de.solrirel.platform.ui.commands.foldMeasurementModel";
			bars.setGlobalActionHandler(id, registry.getAction(id));
			
			id = "de.solrirel.platform.ui.commands.createSecondOrderConstruct";
			bars.setGlobalActionHandler(id, registry.getAction(id));

			id = "de.solrirel.platform.ui.commands.createModeratingEffect";
			bars.setGlobalActionHandler(id, registry.getAction(id));
			
			id = "de.solrirel.platform.ui.commands.renameVariable";
			bars.setGlobalActionHandler(id, registry.getAction(id));
		}
	}

	/**
	 * Creates the listener handling drops from external drag sources.
	 */
	private TransferDropTargetListener createTransferDropTargetListener() {
		// Creates the drop handling for StringArrayTransfer data dropped onto the graphical
		// viewer.
		return new MVTransferDropTargetListener(getGraphicalViewer(), StringArrayTransfer.getInstance());
	}

	@SuppressWarnings("deprecation")
	private class ReportBrowserAction extends Action {

		private AbstractReportBrowserService _service;

		public ReportBrowserAction(ReportBrowserRegistry.BrowserDescriptor bd) {
			setId(bd.getId());
			_service = bd.getBrowserService();
		}

		public void run() {
			// An error dialog covers the case where the action is run without a report.
			if (_latestReport == null) {
				MessageDialog.openError(getEditorSite().getShell(),
						Messages.getString("PathModelEditor.NO_REPORT_AVAILABLE_TITLE"),
						Messages.getString("PathModelEditor.NO_REPORT_AVAILABLE_MESSAGE"));
			} else {
				// The title is the model caption followed by a localized suffix. String.valueOf
				// turns a null caption into the text "null" instead of failing.
				String title = new StringBuilder(String.valueOf(_pathModel.getCaption())).append(
						Messages.getString("PathModelEditor.REPORT_EDITOR_TITLE_SUFFIX")).toString();
				IReportBrowserHandle handle = _service.openReport(title, _latestAlgorithmIcon, _latestReport);
				// A null handle means nothing was opened, so nothing is tracked.
				if (handle != null) {
					_reportBrowserHandles.add(handle);
				}
			}
		}

	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @see org.eclipse.gef.ui.parts.GraphicalEditor#createActions()
	 */
	@SuppressWarnings("restriction")
	protected void createActions() {
		// The GEF superclass registers the standard undo, redo, select all, delete and save
		// actions, which the lookups by ActionFactory id below rely on.
		super.createActions();
		IKeyBindingService keyBindingService = getSite().getKeyBindingService();
		ActionRegistry registry = getActionRegistry();

		// Register actions for all algorithms
		for (PathModelAlgorithmDescriptor d : PathModelAlgorithmsService.getInstance().getPathModelAlgorithmDescriptors()) {
			// A ClassCastException for one algorithm descriptor is logged, and that algorithm
			// simply gets no action. The loop continues with the remaining descriptors.
			try {
				
				IAction calcAction = null;
				calcAction = new PathModelAlgorithmActionHandler(d, this);
				getActionRegistry().registerAction(calcAction);
				

			} catch (ClassCastException ex) {
				LogHelper.logError(UiPlugin.getDefault().getLog(), "de.solrirel.platform.ui", ex);
			}
		}

		// Register actions for all report browsers
		for (ReportBrowserRegistry.BrowserDescriptor bd : ReportBrowserRegistry.getInstance().getBrowsers()) {
			IAction browserAction = new ReportBrowserAction(bd);
			getActionRegistry().registerAction(browserAction);
		}

		String id = ActionFactory.UNDO.getId();
		IAction action = getActionRegistry().getAction(id);
		// The definition id binds the action to the workbench command, so the standard key binding
		// triggers it inside this editor.
		action.setActionDefinitionId("org.eclipse.ui.edit.undo");
		keyBindingService.registerAction(action);

		id = ActionFactory.REDO.getId();
		action = getActionRegistry().getAction(id);
		action.setActionDefinitionId("org.eclipse.ui.edit.redo");
		keyBindingService.registerAction(action);

		id = ActionFactory.SELECT_ALL.getId();
		action = getActionRegistry().getAction(id);
		action.setActionDefinitionId("org.eclipse.ui.edit.selectAll");
		keyBindingService.registerAction(action);

		id = ActionFactory.DELETE.getId();
		action = getActionRegistry().getAction(id);
		action.setActionDefinitionId("org.eclipse.ui.edit.delete");
		keyBindingService.registerAction(action);

		action = new MatchWidthAction(this);
		registry.registerAction(action);
		// Actions added to the selection actions list are recomputed by GraphicalEditor each time
		// the selection changes.
		getSelectionActions().add(action.getId());

		action = new MatchHeightAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new DirectEditAction(this);
		action.setActionDefinitionId("org.eclipse.ui.edit.rename");
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
		keyBindingService.registerAction(action);

		action = new CreateModeratingEffectAction(this, "de.solrirel.platform.ui.commands.createModeratingEffect");
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());

		action = new CreateSecondOrderConstructAction(this, "de.solrirel.platform.ui.commands.createSecondOrderConstruct");
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());

		action = new AlignmentAction(this, "de.solrirel.platform.ui.commands.alignTop", MVAlignment.TOP);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());
		keyBindingService.registerAction(action);

		action = new AlignmentAction(this, "de.solrirel.platform.ui.commands.alignBottom", MVAlignment.BOTTOM);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());
		keyBindingService.registerAction(action);

		action = new AlignmentAction(this, "de.solrirel.platform.ui.commands.alignLeft", MVAlignment.LEFT);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());
		keyBindingService.registerAction(action);

		action = new AlignmentAction(this, "de.solrirel.platform.ui.commands.alignRight", MVAlignment.RIGHT);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());
		keyBindingService.registerAction(action);

		action = new InvertMeasureModelAction(this);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());
		keyBindingService.registerAction(action);

		action = new FoldMeasureModelAction(this);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());
		keyBindingService.registerAction(action);

		action = new ActivateSelectionToolAction(this);
		// The tool actions are refreshed on selection changes and also through updateModeActions
		// when the tool changes.
		getSelectionActions().add(action.getId());
		getActionRegistry().registerAction(action);
		keyBindingService.registerAction(action);

		action = new ActivateInsertToolAction(this);
		getSelectionActions().add(action.getId());
		getActionRegistry().registerAction(action);
		keyBindingService.registerAction(action);

		action = new ActivateConnectionToolAction(this);
		getSelectionActions().add(action.getId());
		getActionRegistry().registerAction(action);
		keyBindingService.registerAction(action);

		// The export action is not in the selection actions list, so selection changes do not
		// recompute its enabled state.
		action = new ExportToImageAction(this);
		getActionRegistry().registerAction(action);
		keyBindingService.registerAction(action);

		action = new RenameVariableAction(this);
		getSelectionActions().add(action.getId());
		getActionRegistry().registerAction(action);
		keyBindingService.registerAction(action);
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @see org.eclipse.ui.part.EditorPart#init(org.eclipse.ui.IEditorSite,
	 *      org.eclipse.ui.IEditorInput)
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// super.init sets the input and builds the action registry by calling createActions. The
		// file contents are accepted as the model only if the reader reports a complete read, and
		// a CoreException leaves the model null.
		super.init(site, input);
		IFile file = ((FileEditorInput) input).getFile();
		PathModelXMLReader reader = new PathModelXMLReader();
		try {
			PathModel tmp = reader.read(file.getContents());
			if (reader.isCompletelyRead()) {
				_pathModel = tmp;
			}
		} catch (CoreException e) {
			_pathModel = null;
		}

		// Even on failure, the editor continues with an empty model so that the rest of init and
		// viewer setup have a non-null model. The close is posted with asyncExec so it runs after
		// init has returned and the part exists.
		if (_pathModel == null) {
			MessageDialog.openInformation(getEditorSite().getShell(),
					Messages.getString("PathModelEditor.IMPOSSIBLE_TO_OPEN"),
					Messages.getString("PathModelEditor.IMPOSSIBLE_TO_OPEN_DETAILS"));
			_pathModel = new PathModel();
			getEditorSite().getWorkbenchWindow().getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					getEditorSite().getPage().closeEditor(PathModelEditor.this, false);
				}
			});
		} else {
			setPartName(input.getName());
			// Data column availability is computed before validation is switched on and triggered,
			// so the first validation sees current flags.
			handlePossibleDataSetChange();
			_pathModel.setValidationOn(true);
			_pathModel.triggerValidation();
		}

		// A change is rechecked when no data file is known, or when the known data file is among
		// the affected files. This also picks up a newly selected data file.
		IResourceChangeListener resourceChangeListener = new IResourceChangeListener() {
			public void resourceChanged(IResourceChangeEvent event) {

				@SuppressWarnings("unchecked")
				List<IFile> affectedFile = EventHelper.getAffectedFiles(event);
				if (_dataFileHandle == null || affectedFile.contains(_dataFileHandle)) {
					handlePossibleDataSetChange();
				}
			}
		};
		_resourceChangeListener = resourceChangeListener;
		ResourcesPlugin.getWorkspace().addResourceChangeListener(resourceChangeListener);

		// Each validation discards the latest report, because its results no longer describe the
		// possibly changed model.
		_pathModel.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				String property = evt.getPropertyName();
				if (property.equals("PathModel.ValidationOccurred")) {
					setLatestReport(null, null);
				}
			}
		});

		// The report browser actions already exist at this point, so this call disables all of
		// them until an algorithm posts output.
		setLatestReport(null, null);
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @see org.eclipse.ui.part.EditorPart#dispose()
	 */
	public void dispose() {
		// Removes the workspace listener, releases the background colour and closes every report
		// browser opened from this editor.
		super.dispose();
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(_resourceChangeListener);
		if (_backgroundColor != null) {
			_backgroundColor.dispose();
		}
		Iterator<IReportBrowserHandle> it = _reportBrowserHandles.iterator();
		while (it.hasNext()) {
			it.next().close();
		}
	}

	public IProject getProjectHandle() {
		FileEditorInput input = (FileEditorInput) getEditorInput();

		return input.getFile().getProject();
	}

	/**
	 * Synchronized so that concurrent algorithm posts decorate the shared model one at a time. Old
	 * values are cleared first so that decoration starts from a blank model.
	 */
	public synchronized void postAlgorithmOutput(IAlgorithmOutput algorithmOutput, IPathModelSpecification pathModelSpecification,
			List<PreprocessingResult> preProcessingResults, PathModelAlgorithmDescriptor pathModelAlgorithmDescriptor) {
		_pathModel.clearValuesOfAllElements();
		PathModelDecorator.getInstance().decoratePathModel(_pathModel, algorithmOutput, pathModelSpecification, getProjectHandle());

		// Decoration happens in every case, but a new report is built only when output,
		// specification and preprocessing results are all non-null. Otherwise no report is set
		// here.
		if (algorithmOutput != null && pathModelSpecification != null && preProcessingResults != null) {
			Report r = ReportRegistry.getInstance().getReport(algorithmOutput, null, pathModelSpecification, preProcessingResults, false);

			// The icon comes from the descriptor's IWorkbenchAdapter, which this code expects to
			// be present.
			setLatestReport(r,
					((IWorkbenchAdapter) pathModelAlgorithmDescriptor.getAdapter(IWorkbenchAdapter.class)).getImageDescriptor(pathModelAlgorithmDescriptor));
		}
	}

	/**
	 * Rechecks the selected data file and marks each manifest variable by whether its data columns
	 * exist. For example, with columns {a, b}, a StandardMV referring to a is available, while a
	 * GenericMV referring to {a, c} is not. Variables of any other type are marked unavailable.
	 */
	private void handlePossibleDataSetChange() {
		IProject projectHandle = getProjectHandle();
		_dataFileHandle = BlashFactory.getSelectedDataFile(projectHandle);
		DataSet ds = _dataFileHandle != null ? DataImportRegistry.getInstance().getDataSet(_dataFileHandle) : null;

		if (_pathModel != null) {
			if (ds != null) {
				Set<String> mvColumns = ds.getColumnHeaderSet();
				assert (mvColumns != null) : "mvColumns!=null";
				for (AbstractMV mv : _pathModel.getManifestVariables()) {
					boolean available = false;
					if (mv instanceof StandardMV) {
						available = mvColumns.contains(((StandardMV) mv).getDataReference());
					} else if (mv instanceof GenericMV) {
						available = mvColumns.containsAll(((GenericMV) mv).getDataReferences());
					}
					mv.setDataColumnAvailable(available);
				}
			} else {
				for (AbstractMV mv : _pathModel.getManifestVariables()) {
					mv.setDataColumnAvailable(false);
				}
			}
			// Validation is triggered after the flags change so that the model reflects the new
			// availability. This also clears the latest report through the validation listener.
			_pathModel.triggerValidation();
		}
	}

}
