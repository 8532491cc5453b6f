/*
 * Runs a path model algorithm from a one-page wizard. The page stacks collapsible settings
 * sections: missing values first, then each algorithm the chosen one requires, then the chosen
 * algorithm itself. Every section is an IAlgorithmWizardContribution that writes into the shared
 * _settings map. Each widget change re-runs validation, which also syncs widget values into
 * _settings. On finish, the score matrix is optionally preprocessed for missing values and solved
 * on a worker thread. The output goes back to the execution context on the UI thread, and each
 * contribution then saves its dialog settings.
 */
package de.solrirel.platform.ui.wizards.internal;

import de.solrirel.core.common.helpers.LogHelper;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.dataprocessing.PreprocessingResult;
import de.solrirel.core.logic.pathmodelalgorithms.GeneralSettingsEnum;
import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelAlgorithm;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.pathmodelalgorithms.MissingValueSettingsEnum;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmDescriptor;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmException;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmsService;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelSpecification;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.resources.BlashFactory;
import de.solrirel.missingvalues.MissingValueAlgorithmDescriptor;
import de.solrirel.missingvalues.MissingValueAlgorithmRegistry;
import de.solrirel.missingvalues.wizards.MissingValueWizardPage;
import de.solrirel.platform.ui.IExecutionContext;
import de.solrirel.platform.ui.SolriRelPlatformUI;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.helpers.LayoutHelper;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.platform.ui.wizards.IAlgorithmWizardContribution;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class AlgorithmExecutionWizard extends Wizard {
    
    /**
     * Name of the dialog-settings section that holds this wizard's persisted choices, shared by
     * all contributions.
     */
    private static final String WIZARD_ID = "AlgorithmExecutionWizard";
    private MainPage _page;

    private PathModelAlgorithmDescriptor _pathModelAlgorithmDescriptor;
    
    /**
     * Settings handed to the algorithm's solve call. Contributions fill it while the page is built
     * and on every validation pass, keyed by enum constant names.
     */
    private HashMap<String,Object> _settings;
    private IExecutionContext _executionProvider;
    /**
     * Contributions keyed by the display name shown on their section button, which also prefixes
     * their error messages. Two sections with the same name leave only the last one in the map.
     */
    private HashMap<String,IAlgorithmWizardContribution> _contributions;
    
    
    public AlgorithmExecutionWizard(PathModelAlgorithmDescriptor pathModelAlgorithmDescriptor, IExecutionContext executionProvider) {
        assert pathModelAlgorithmDescriptor != null : "pathModelAlgorithmDescriptor!=null";
        assert executionProvider != null : "executionProvider!=null";
        _pathModelAlgorithmDescriptor = pathModelAlgorithmDescriptor;
        _executionProvider = executionProvider;
        _settings = new HashMap<String,Object>();
        _contributions = new HashMap<String,IAlgorithmWizardContribution>();
        // Reuses the persisted section when it exists; otherwise it is created, so
        // getDialogSettings() is never null for the contributions.
        IDialogSettings settings = UiPlugin.getDefault().getDialogSettings().getSection(WIZARD_ID);
        if (settings == null) {
            settings = UiPlugin.getDefault().getDialogSettings().addNewSection(WIZARD_ID);
        }
        setDialogSettings(settings);
        initGeneralSettings();
    }
    
    
    /**
     * Seeds the settings with the current model name before any contribution adds its own entries.
     */
    private void initGeneralSettings() {
        _settings.put(GeneralSettingsEnum.CURRENT_MODEL_NAME.name(), 
                _executionProvider.getModelName());
    }


    /**
     * @see org.eclipse.jface.wizard.Wizard#performFinish()
     */
    public boolean performFinish() {
        // Captured here on the UI thread because the runnable below runs forked, where no current
        // display exists.
        final Display display = Display.getCurrent();
        
        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                try {
                    // The list holds the original matrix first and, when missing values were
                    // processed, the processed matrix after it. The algorithm is given the last
                    // entry.
                    final List<PreprocessingResult> ppResults = preProcessData();
                    final IPathModelSpecification data = new PathModelSpecification(
                            _executionProvider.getPathModel().getInnerModel(),
                            _executionProvider.getPathModel().getOuterModel(),
                            ppResults.get(ppResults.size()-1).getMatrix());
                    IPathModelAlgorithm algorithm = _pathModelAlgorithmDescriptor.createNewAlgorithm();
                    // Solves with the shared settings and the dialog's progress monitor, so the
                    // Cancel button reaches the algorithm.
                    final IAlgorithmOutput algorithmOutput = algorithm.solve(data, _settings, monitor);
                    // A canceled run posts nothing. Otherwise the result is handed over
                    // asynchronously, because the execution context must be updated on the UI
                    // thread.
                    if (!monitor.isCanceled()) {
                        display.asyncExec(new Runnable() {
                            public void run() {
                                _executionProvider.postAlgorithmOutput(algorithmOutput, data, ppResults, _pathModelAlgorithmDescriptor);
                            }
                        });
                    }
                } catch (final PathModelAlgorithmException e) {
                    // Algorithm failures are shown as an error dialog through the UI thread. Other
                    // exceptions leave run and arrive wrapped in an InvocationTargetException
                    // below.
                    display.asyncExec(new Runnable() {
                        @Override
                        public void run() {
                            MessageDialog.openError(display.getActiveShell(),
                                    Messages.getString("PathModelAlgorithmActionHandler.CALCULATION_ERROR"),
                                    e.getMessage());
                        }
                    });
                }
            }
        };
        setNeedsProgressMonitor(true);
        try {
            // Forked and cancelable, so the dialog stays responsive while the algorithm works.
            getContainer().run(true, true, op);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // The wrapped cause is shown when there is one, such as the RuntimeException thrown by
            // preProcessData.
            Throwable cause = (e.getCause() != null) ? e.getCause() : e;
            MessageDialog.openError(getShell(),
                    Messages.getString("PathModelAlgorithmActionHandler.CALCULATION_ERROR"),
                    cause.toString());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Settings are saved even after a failed or interrupted run, and finish always closes the
        // wizard.
        saveDialogSettings();
        return true;
    }


    /**
     * Each contribution persists its part, after which the check asserts that it left every
     * managed key in the settings.
     */
    private void saveDialogSettings() {
        for (IAlgorithmWizardContribution c : _contributions.values()) {
            c.saveDialogSettings(getDialogSettings(), _settings);
            checkSettingsOfContribution(c);
        }
    }
    
    
    /**
     * Only active with assertions on. It fails when a contribution has not put a value for one of
     * the enum names it claims to manage.
     */
    private void checkSettingsOfContribution(IAlgorithmWizardContribution contribution) {
        for (Enum e : contribution.getManagedSettings()) {
            assert _settings.containsKey(e.name()) : "_settings.containsKey(e.name())";
        }
    }


    /**
     * Builds the matrix chain for the run from the manifest variable scores of the current
     * project.
     */
    private List<PreprocessingResult> preProcessData() {
        PathModel pathModel = _executionProvider.getPathModel();
        Matrix<String,IManifestVariable> mvScores = 
                pathModel.getMvScores(_executionProvider.getProjectHandle()); 
        List<PreprocessingResult> ppResults = new ArrayList<PreprocessingResult>();
        ppResults.add(new PreprocessingResult(
                Messages.getString("AlgorithmExecutionWizard.LABEL.ORIGINAL_MATRIX"),
                mvScores));
        // Written by MissingValueSettings when the page is built and on each validation.
        boolean applyMvAlgorithm = (Boolean)_settings.get(MissingValueSettingsEnum.MV_APPLY.name());
        if (applyMvAlgorithm) {
            MissingValueAlgorithmDescriptor mvAlgorithmDescriptor = 
                    (MissingValueAlgorithmDescriptor)_settings.get(
                            MissingValueSettingsEnum.MV_ALGORITHM.name());
            assert mvAlgorithmDescriptor != null : "mvAlgorithmDescriptor!=null";
            
            IFile dataFile;
            try {
                dataFile = BlashFactory.getSelectedDataFile(_executionProvider.getProjectHandle());
                // The flag and the value come from persistent properties of the selected data
                // file. The value is read only for a flagged file; any failure is logged and
                // aborts the run.
                boolean mvConfigured = Boolean.valueOf(dataFile.getPersistentProperty(
                        MissingValueWizardPage.CONTAINS_MISSING_VALUE));
                
                // Example: a file flagged true with a stored value of -99 gets a second entry in
                // which the chosen algorithm has processed every -99 cell. An unflagged file keeps
                // only the original matrix.
                if (mvConfigured) {
                    double mv = Double.valueOf(dataFile.getPersistentProperty(
                            MissingValueWizardPage.MISSING_VALUE_PROP));
                    // The algorithm is given mvScores.clone() rather than the matrix held in the
                    // first list entry.
                    Matrix<String,IManifestVariable> mvScores2 = mvAlgorithmDescriptor.getAlgorithm().process(mvScores.clone(), mv, null);
                    ppResults.add(new PreprocessingResult(
                            Messages.getString("AlgorithmExecutionWizard.LABEL.PROCESSED_MATRIX"),
                            mvScores2));
                }
            } catch (Exception e) {
                LogHelper.logError(e);
                throw new RuntimeException(e);
            }
        }
        return ppResults;
    }


    public void addPages() {
        super.addPages();
        _page = new MainPage("IntroPage");
        addPage(_page);
        // The container only exists once the wizard is attached to a dialog, so the shell size is
        // set here, at 530 by 600 pixels.
        Shell s = getContainer().getShell();
        s.setSize(530,600);
    }
    

    /**
     * Builds the scrolling stack of contribution sections. It serves as the listener collection,
     * so every contribution's widgets re-run validation when changed.
     */
    class MainPage extends WizardPage implements IAlgorithmWizardListenerCollection {

        
        /**
         * Width used both as the scroll minimum and for computing the content height.
         */
        private static final int CONTRIBUTION_COMPOSITE_WIDTH = 500;
        
        private ISelectionChangedListener _selectionChangedListener;
        private ModifyListener _modifyListener;
        private ICheckStateListener _checkStateListener;
        private MouseListener _mouseListener;

        
        public MainPage(String pageName) {
            super(pageName);
            setTitle(Messages.getString("AlgorithmExecutionWizard.Title", new String[]{_pathModelAlgorithmDescriptor.getName()}));
            setDescription(_pathModelAlgorithmDescriptor.getDescription());
            createListeners();
        }
        
        public ModifyListener getModifyListener() {
            return _modifyListener;
        }
        
        public ICheckStateListener getCheckStateListener() {
            return _checkStateListener;
        }
        
        public ISelectionChangedListener getSelectionChangedListener() {
            return _selectionChangedListener;
        }
        
        /**
         * All four listeners do the same thing: revalidate the whole page, whatever widget fired.
         */
        private void createListeners() {
            _selectionChangedListener = new ISelectionChangedListener() {
                public void selectionChanged(SelectionChangedEvent event) {
                    updateValidState();
                }
            };
            
            _modifyListener = new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                    updateValidState();
                }
            };
                    
            _checkStateListener = new ICheckStateListener() {
                public void checkStateChanged(CheckStateChangedEvent event) {
                    updateValidState();
                }
            };
            
            _mouseListener = new MouseAdapter() {
                public void mouseUp(MouseEvent e) {
                    updateValidState();
                }
            };
        }
        
        /**
         * Asks every contribution for its errors, which also lets each one copy its widget state
         * into _settings. The messages are joined one per line, each prefixed with the section
         * name. With no messages the error is cleared and the page is complete, which enables
         * Finish.
         */
        private void updateValidState()  {
            List<String> messages = new ArrayList<String>();
            for (String description : _contributions.keySet()) {
                IAlgorithmWizardContribution contribution = _contributions.get(description);
                List<String> localMessages = contribution.determineErrorMessage(_settings);
                for (String s : localMessages) {
                    messages.add(description+": "+s);
                }
            }
            String errorMsg = "";
            for (String s : messages) {
                errorMsg += s;
                errorMsg += "\n";
            }
            setErrorMessage((messages.size()>0)?(errorMsg):(null));
            setPageComplete(messages.size()==0);
        }

        /**
         * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
         */
        public void createControl(Composite parent) {
            // The page content sits in a scrolled composite. Below 500 pixels of width a
            // horizontal scroll bar appears instead of squeezing the sections.
            parent.setLayout(new FillLayout());
            ScrolledComposite sc1 = new ScrolledComposite(parent, SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL);
            sc1.setLayout(new FillLayout());
            
            Composite c = new Composite(sc1,SWT.NONE);
            c.setLayout(LayoutHelper.createGridLayout(1, 5, 2, 0, true));
            sc1.setContent(c);
            sc1.setMinSize(CONTRIBUTION_COMPOSITE_WIDTH, 0);
            
            
            
            // The missing-value section is always present and starts expanded.
            addContribution(c, Messages.getString("AlgorithmExecutionWizard.LABEL.MISSING_VALUES"),
                    SolriRelPlatformUI.getMediaFactory().getImageFromPlugin("de.solrirel.platform.ui", "icons/missing_values.png"), true, new MissingValueSettings());
            
            // Required algorithms start collapsed. Ids without a registered contribution get no
            // section.
            for (String id : _pathModelAlgorithmDescriptor.getRequiredAlgorithmIds()) {
                addAlgorithmContribution(c, id, false);
            }
            
            // The algorithm being run comes last and starts expanded.
            addAlgorithmContribution(c, _pathModelAlgorithmDescriptor.getId(), true);
                        
            
            c.layout();
            // The content size is set by hand because a scrolled composite does not size its
            // content itself. The height follows from the fixed width.
            c.setSize(c.computeSize(CONTRIBUTION_COMPOSITE_WIDTH, SWT.DEFAULT));
            parent.layout();
            
            setControl(c);
            // Initial validation fills _settings from the freshly built widgets and sets the
            // Finish state.
            updateValidState();
        }
        
        
        private void addAlgorithmContribution(Composite c, String algorithmId, boolean visible) {
            IAlgorithmWizardContribution contribution = AlgorithmWizardContributionsRegistry.getInstance().getAlgorithmWizardContribution(algorithmId);
            // Only algorithms that registered a wizard contribution get a section. The descriptor
            // supplies the button label and icon.
            if (contribution != null) {
                PathModelAlgorithmDescriptor algorithmDescriptor = PathModelAlgorithmsService.getInstance().getPathModelAlgorithmDescriptor(algorithmId);
                assert algorithmDescriptor != null : "algorithmDescriptor!=null";
                addContribution(c, 
                        algorithmDescriptor.getName(),
                        SolriRelPlatformUI.getMediaFactory().getImageFromPlugin(algorithmDescriptor.getPluginId(), algorithmDescriptor.getIconPath()), visible, contribution);
            }
        }
        
        
        /**
         * Adds a flat button as section header and a two-column composite below it for the
         * contribution's controls. The button toggles that composite.
         */
        private void addContribution(final Composite c, String algorithmName, Image algorithmImage, 
                boolean visible, final IAlgorithmWizardContribution contribution) {
            
            // Registered before its controls exist, so the validation triggered by later widget
            // events includes it.
            _contributions.put(algorithmName, contribution);
            Button b = new Button(c, SWT.FLAT|SWT.LEFT);
            b.setText(algorithmName+" - Settings");
            b.setImage(algorithmImage);
            b.setFont(SolriRelPlatformUI.getMediaFactory().getFont("Arial", 10, SWT.NORMAL));
            b.setLayoutData(LayoutHelper.createGridDataForHorizontalFillingCell());
            
            
            final Composite sub = new Composite(c, SWT.NONE);
            sub.setLayout(LayoutHelper.createGridLayout(2, 0, 5, 5, false));
            // Two empty composites take the first row of the two-column grid, with the layout
            // hints 150 and 330, ahead of the contribution's labels and fields.
            Composite dummy1 = new Composite(sub,SWT.NONE);
            Composite dummy2 = new Composite(sub,SWT.NONE);
            dummy1.setLayoutData(LayoutHelper.createGridDataForFillingCell(SWT.DEFAULT, 150));
            dummy2.setLayoutData(LayoutHelper.createGridDataForFillingCell(SWT.DEFAULT, 330));
            // The page is passed both as wizard page and as listener collection.
            contribution.contributeControls(sub, _settings, MainPage.this, getDialogSettings(), _executionProvider, MainPage.this);
            b.addMouseListener(new MouseAdapter() {
                public void mouseUp(MouseEvent e) {
                    // A hidden section also gets invisibility layout data so the grid reclaims its
                    // space. The content is then resized to the new height and laid out again.
                    boolean visible = !sub.isVisible();
                    sub.setVisible(visible);
                    sub.setLayoutData(visible?LayoutHelper.createGridDataForHorizontalFillingCell():LayoutHelper.createGridDataForInvisibility());
                    c.setSize(c.computeSize(CONTRIBUTION_COMPOSITE_WIDTH, SWT.DEFAULT));
                    c.layout();
                }
            });
            sub.setVisible(visible);
            sub.setLayoutData(visible?LayoutHelper.createGridDataForHorizontalFillingCell():LayoutHelper.createGridDataForInvisibility());
            // Verifies right after construction that the contribution seeded all its managed keys.
            checkSettingsOfContribution(contribution);
        }

        public MouseListener getMouseListener() {
            return _mouseListener;
        }


    }
    
    
    /**
     * Settings section for missing-value handling. It shows the selected data file and its
     * configured missing value, and offers an algorithm choice and an apply check box. Both
     * controls are disabled when the file is not flagged as containing missing values.
     */
    class MissingValueSettings implements IAlgorithmWizardContribution {

        private static final String MISSING_VALUES_SETTINGS_SECTION = "missingValues";
        private ComboViewer _mvAlgorithmCombo;
        private Button _applyMvsButton;
        
        
        public MissingValueSettings() {
        }
        
        public void contributeControls(Composite parent,
                HashMap<String, Object> temporaryProperties, WizardPage wizardPage,
                IDialogSettings dialogSettings, IExecutionContext executionProvider,
                IAlgorithmWizardListenerCollection listeners) {
            
            // Persisted under its own subsection so its keys don't clash with other contributions.
            IDialogSettings section = dialogSettings.getSection(MISSING_VALUES_SETTINGS_SECTION);
            if (section == null) {
                section = dialogSettings.addNewSection(MISSING_VALUES_SETTINGS_SECTION);
            }
            
            Label l = LayoutHelper.createLabel(parent, Messages.getString("AlgorithmExecutionWizard.DATA_FILE"));
            l.setLayoutData(LayoutHelper.createGridDataForFillingCell());
            l = LayoutHelper.createLabel(parent, 
                    BlashFactory.getSelectedDataFile(_executionProvider.getProjectHandle()).getProjectRelativePath().toOSString());
            l.setLayoutData(LayoutHelper.createGridDataForFillingCell());
            
            l = LayoutHelper.createLabel(parent, Messages.getString("AlgorithmExecutionWizard.CONFIGURED_MV"));
            l.setLayoutData(LayoutHelper.createGridDataForFillingCell());
            boolean containsMissingValues;
            double mv;
            // Boolean.valueOf of an absent flag gives false. Double.valueOf of an absent value
            // throws NullPointerException, so a flagged file without a value also ends up
            // unflagged with mv set to -1.
            try {
                IFile _dataFile = BlashFactory.getSelectedDataFile(_executionProvider.getProjectHandle());
                containsMissingValues = Boolean.valueOf(_dataFile.getPersistentProperty(MissingValueWizardPage.CONTAINS_MISSING_VALUE));
                mv = Double.valueOf(_dataFile.getPersistentProperty(MissingValueWizardPage.MISSING_VALUE_PROP));
            } catch (CoreException | NullPointerException e) {
                containsMissingValues = false;
                mv = -1d;
            }
            // Stored even when not configured, so the managed key always exists.
            temporaryProperties.put(MissingValueSettingsEnum.MV_VALUE.name(), mv);
            l = LayoutHelper.createLabel(parent, 
                    containsMissingValues?String.valueOf(mv):Messages.getString("AlgorithmExecutionWizard.LABEL.NOT_CONFIGURED"));
            l.setLayoutData(LayoutHelper.createGridDataForFillingCell());
            
            l = LayoutHelper.createLabel(parent, Messages.getString("AlgorithmExecutionWizard.MISSING_VALUE_ALGORITHM"));
            l.setLayoutData(LayoutHelper.createGridDataForFillingCell());
            _mvAlgorithmCombo = new ComboViewer(parent);
            _mvAlgorithmCombo.setLabelProvider(new LabelProvider());
            _mvAlgorithmCombo.setContentProvider(new ArrayContentProvider());
            _mvAlgorithmCombo.getControl().setLayoutData(LayoutHelper.createGridDataForFillingCell());
            _mvAlgorithmCombo.getControl().setEnabled(containsMissingValues);
            MissingValueAlgorithmRegistry reg = MissingValueAlgorithmRegistry.getInstance();
            _mvAlgorithmCombo.setInput(reg.getAlgorithms());
            // The last saved algorithm id is looked up first. Any failure, or an unknown id, falls
            // back to the first registered algorithm.
            MissingValueAlgorithmDescriptor d = null;
            try {
                d = reg.getAlgorithmDescriptor(section.get(MissingValueSettingsEnum.MV_ALGORITHM.name()));
            } catch (Exception e) {
            }
            if (d==null) {
                d = (MissingValueAlgorithmDescriptor)reg.getAlgorithms().get(0);
            }
            assert d != null : "d!=null";
            _mvAlgorithmCombo.setSelection(new StructuredSelection(d));
            temporaryProperties.put(MissingValueSettingsEnum.MV_ALGORITHM.name(), d);
            
            l = LayoutHelper.createLabel(parent, Messages.getString("AlgorithmExecutionWizard.PROCESS_MISSING_VALUE_ALGORITHM"));
            l.setLayoutData(LayoutHelper.createGridDataForFillingCell());
            _applyMvsButton = new Button(parent,SWT.CHECK);
            _applyMvsButton.setLayoutData(LayoutHelper.createGridDataForFillingCell());
            _applyMvsButton.setEnabled(containsMissingValues);
            // true stays while no flag is stored (getBoolean reads a missing flag as false). A
            // stored "false" is respected.
            boolean apply = true;
            try {
                if (section.get(MissingValueSettingsEnum.MV_APPLY.name()) != null) {
                    apply = section.getBoolean(MissingValueSettingsEnum.MV_APPLY.name());
                }
            } catch (Exception e) {
                apply = true;
            }
            _applyMvsButton.setSelection(apply);
            temporaryProperties.put(MissingValueSettingsEnum.MV_APPLY.name(), apply);
            
            // Both controls feed the page's revalidation, which copies their current values into
            // the settings.
            _mvAlgorithmCombo.addSelectionChangedListener(listeners.getSelectionChangedListener());
            _applyMvsButton.addMouseListener(listeners.getMouseListener());
            _applyMvsButton.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    _page.updateValidState();
                }
            });
            // Only active with assertions on. Every constant of the enum must have an entry at
            // this point.
            for (MissingValueSettingsEnum s : MissingValueSettingsEnum.values()) {
                assert temporaryProperties.containsKey(s.name()) : "temporaryProperties.containsKey(s)";
            }
            
        }
        
        

        /**
         * Called on each validation pass. Besides reporting errors, it writes the check box state
         * and the selected algorithm into the settings that preProcessData and saveDialogSettings
         * read.
         */
        @Override
        public List<String> determineErrorMessage(HashMap<String, Object> algorithmSettings) {
            List<String> errorMsg = new ArrayList<String>();
            boolean apply = _applyMvsButton.getSelection();
            algorithmSettings.put(MissingValueSettingsEnum.MV_APPLY.name(), new Boolean(apply));
            
            // An error is reported only when reading the selection throws while apply is checked.
            // With apply unchecked, that failure keeps the earlier algorithm entry.
            try {
                IStructuredSelection selection = (IStructuredSelection)_mvAlgorithmCombo.getSelection();
                MissingValueAlgorithmDescriptor descriptor = (MissingValueAlgorithmDescriptor)selection.getFirstElement();
                algorithmSettings.put(MissingValueSettingsEnum.MV_ALGORITHM.name(), descriptor);
            } catch (Exception e) {
                if (apply) {
                    errorMsg.add(Messages.getString("AlgorithmExecutionWizard.ERROR_MESSAGE.INVALID_MISSING_VALUE_ALGORITHM"));
                }
            }
            return errorMsg;
        }

        /**
         * Persists the algorithm by its id and the apply flag as a "true" or "false" string, which
         * contributeControls reads back on the next opening.
         */
        @Override
        public void saveDialogSettings(IDialogSettings dialogSettings, HashMap<String, Object> temporaryProperties) {
            IDialogSettings section = dialogSettings.getSection(MISSING_VALUES_SETTINGS_SECTION);
            if (section==null) {
                section = dialogSettings.addNewSection(MISSING_VALUES_SETTINGS_SECTION);
            }
            MissingValueAlgorithmDescriptor d = (MissingValueAlgorithmDescriptor)temporaryProperties.get(MissingValueSettingsEnum.MV_ALGORITHM.name());
            section.put(MissingValueSettingsEnum.MV_ALGORITHM.name(), d.getID());
            section.put(MissingValueSettingsEnum.MV_APPLY.name(), temporaryProperties.get(MissingValueSettingsEnum.MV_APPLY.name()).toString());
        }

        /**
         * The settings keys this contribution guarantees, checked by the wizard's assertions.
         */
        @Override
        public Enum[] getManagedSettings() {
            return MissingValueSettingsEnum.values();
        }
        
        
    }


}
