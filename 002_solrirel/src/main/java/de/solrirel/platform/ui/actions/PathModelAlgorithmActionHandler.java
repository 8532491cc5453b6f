package de.solrirel.platform.ui.actions;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmDescriptor;
import de.solrirel.core.logic.pathmodelvalidation.PathModelValidationService;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.platform.ui.IExecutionContext;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.platform.ui.wizards.internal.AlgorithmExecutionWizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Handles the invocation of PathModelAlgorithms.
 * PathModelAlgorithms work on an instance of PathModel.
 * 
 */
public class PathModelAlgorithmActionHandler extends Action {

	private PathModelAlgorithmDescriptor _pathModelAlgorithmDescriptor;

	private IExecutionContext _executionProvider;

	/**
     * Construct a new Handler.
     * @param pathModelAlgorithmDescriptor Descriptor of the algorithm which this handler should work on.
     * @param executionProvider Provides the context in which the algorithm is executed.
     */
	public PathModelAlgorithmActionHandler( final PathModelAlgorithmDescriptor pathModelAlgorithmDescriptor, 
		final IExecutionContext executionProvider) 
	{
		// The descriptor id becomes the action text.
		super(pathModelAlgorithmDescriptor.getId());
		assert pathModelAlgorithmDescriptor != null : "pathModelAlgorithmDescriptor !=null";
		assert executionProvider != null : "executionProvider!=null";
		
		this._pathModelAlgorithmDescriptor = pathModelAlgorithmDescriptor;
		this._executionProvider = executionProvider;
		// The action and its command definition share one id. For example, descriptor id "pls"
		// gives "pls.action".
		String id = this._pathModelAlgorithmDescriptor.getId() + ".action";
		setId( id );
		setActionDefinitionId( id );
	}

	/**
     * This calls a PathModelAlgorithm wizard (AlgorithmExecutionWizard). 
     */
    public void run()
	{
		// Model and project are fetched on every run, so the handler always works on whatever the
		// context currently provides.
		PathModel pathModel = this._executionProvider.getPathModel();
		IProject project = this._executionProvider.getProjectHandle();
		
		assert pathModel != null : "pathModel!=null";
		assert project != null : "project!=null";
		

		AdjacencyMatrix<ILatentVariable> innerModel = pathModel.getInnerModel();
		IncidenceMatrix<IManifestVariable, ILatentVariable> outerModel = pathModel.getOuterModel();

		// isValid is read only after validation, so it reflects the model as it is now.
		PathModelValidationService.getInstance().validate( pathModel );
		
		// A model lacking its inner or outer matrix is rejected with the same message as an
		// invalid one.
		if ( pathModel.isValid() && innerModel != null && outerModel != null )
		{
			// A null result means the project has no usable data, and this is reported as a
			// separate error.
			Matrix<String, IManifestVariable> mvScores = pathModel.getMvScores( project );
			if ( mvScores != null )
			{
				runWizard();
			}
			else
			{
				// this could be a "registered" exception which maps to an error message
				MessageDialog.openError( 
					Display.getCurrent().getActiveShell(), 
					Messages.getString( "PathModelAlgorithmActionHandler.ERROR" ),  
					Messages.getString( "PathModelAlgorithmActionHandler.VALID_DATA_REQUIRED" ) );
			}
		}
		else
		{
			// this could be a "registered" exception which maps to an error message
			MessageDialog.openError( 
				Display.getCurrent().getActiveShell(), 
				Messages.getString( "PathModelAlgorithmActionHandler.ERROR" ),  
				Messages.getString( "PathModelAlgorithmActionHandler.PATH_MODEL_REQUIRED" ) );
		}
	}

	/**
	 * Because this method is public, calling it directly skips the validation and data checks done
	 * in run.
	 */
	public void runWizard() {
		Wizard w = new AlgorithmExecutionWizard( 
			this._pathModelAlgorithmDescriptor, this._executionProvider );
		// Display.getCurrent is non-null only on the UI thread, so this must run there.
		WizardDialog wd = new WizardDialog(  Display.getCurrent().getActiveShell(), w );
		wd.open();
	}
	

}
