/*
 * Turns report results into visual decorations of a path model. decoratePathModel asks the report
 * registry for the part proxies that can decorate the given algorithm output. It keeps those whose
 * id appears in the UI preferences for direct display or tooltips, calculates them, and passes
 * each resulting matrix to a decoration strategy. getDecorationStrategy picks the strategy by
 * comparing a matrix's row and column headers with the latent variables of the inner model and the
 * manifest variables of the outer model. Results that fit no strategy are skipped without error.
 */
package de.solrirel.platform.ui.pathmodeleditor;

import de.solrirel.core.common.matrix.AdjacencyMatrix;
import de.solrirel.core.common.matrix.IncidenceMatrix;
import de.solrirel.core.common.matrix.Matrix;
import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.pathmodeldecoration.IPathModelDecorationStrategy;
import de.solrirel.core.logic.pathmodeldecoration.InnerModelDecorationStrategy;
import de.solrirel.core.logic.pathmodeldecoration.OuterModelDecorationStrategy;
import de.solrirel.core.logic.pathmodeldecoration.VariableDecorationStrategy;
import de.solrirel.core.logic.report.PartProxy;
import de.solrirel.core.logic.report.ReportRegistry;
import de.solrirel.core.model.pathmodel.ILatentVariable;
import de.solrirel.core.model.pathmodel.IManifestVariable;
import de.solrirel.core.model.pathmodel.IVariable;
import de.solrirel.core.model.pathmodel.internal.PathModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Derives decoration strategies from the types of given results. 
 *
 */
public class PathModelDecorator {
	
	/**
	 * Created on the first getInstance call and returned again on every later call.
	 */
	private static PathModelDecorator _instance;
	
	
	/*
	 * private Ctor to ensure singleton pattern.
	 */
	private PathModelDecorator() {
		
	}

	
	
	/**
	 * Returns the only available working horse implementation.
	 * @return an instance of the class
	 */
	public static PathModelDecorator getInstance() {
		if( _instance == null )
			_instance= new PathModelDecorator();
		return _instance;
	}
	

	
	/**
	 * Decorates a {@link PathModel} with a given {@link IAlgorithmOutput} and a
	 * {@link IPathModelSpecification}
	 * 
	 * @param pathModel a {@link PathModel}
	 * @param algorithmOutput a {@link IAlgorithmOutput}
	 * @param pathModelSpecification a {@link IPathModelSpecification}
	 * @param project a {@link IProject}
	 */
	public void decoratePathModel( PathModel pathModel, IAlgorithmOutput algorithmOutput, IPathModelSpecification pathModelSpecification, IProject project ) {

		IPreferencesService pService = Platform.getPreferencesService(); 
		// Both preferences are read as plain strings, and a proxy is chosen by a substring test,
		// so its id only has to occur somewhere in the stored text.
		String prefDirect = pService.getString("de.solrirel.platform.ui", "UiProperties.partProxy.direct", "", null );
		String prefTooltip = pService.getString("de.solrirel.platform.ui", "UiProperties.partProxy.tooltip", "", null );
		
		// get the calculatable ones first
		HashMap<String,PartProxy> proxies = ReportRegistry.getInstance().getDecoratingPartProxies( algorithmOutput, pathModelSpecification);
		for( String id : proxies.keySet() ) {
			PartProxy proxy = proxies.get(id);
			
			boolean tooltips = prefTooltip.contains(id);
			boolean display = prefDirect.contains(id);
			
			IWorkbenchAdapter wbAdapter = (IWorkbenchAdapter)proxy.getAdapter(IWorkbenchAdapter.class);
			// Proxies selected for neither tooltips nor direct display are never calculated, so no
			// work is spent on results that would not be shown.
			if(	(tooltips || display) && proxy.isCalculationPossible() ){
				Object result = proxy.calculateMatrix();
				if( result instanceof Collection<?> ) {
					Collection<?> collection = (Collection<?>)result;
					// Counter that numbers the labels of a collection result: with two matching
					// matrices, the labels become the proxy label followed by 1 and by 2. It only
					// advances when a strategy is found, so skipped elements leave no gap in the
					// numbering.
					int i= 1;
					for( Object element : collection ) {
						IPathModelDecorationStrategy decorationStrategy = getDecorationStrategy( 
								element, pathModel.getInnerModel(), pathModel.getOuterModel() );
						if( decorationStrategy != null)
							decorationStrategy.decoratePathModel( pathModel, (Matrix<?,?>)element, wbAdapter.getLabel(proxy)+(i++), tooltips, display );
					}
				}
				else {
					IPathModelDecorationStrategy decorationStrategy = getDecorationStrategy( 
							result, pathModel.getInnerModel(), pathModel.getOuterModel() );
					if( decorationStrategy != null)
						decorationStrategy.decoratePathModel( pathModel, (Matrix<?,?>)result, wbAdapter.getLabel(proxy), tooltips, display );
				}
			}
		}
	}
	

	
	/**
	 * Determines which decoration strategy to use
	 * @param object an object
	 * @param adj a {@link AdjacencyMatrix}
	 * @param inc a {@link IncidenceMatrix}
	 * @return the {@link IPathModelDecorationStrategy} that has to be used
	 */
	public IPathModelDecorationStrategy getDecorationStrategy( Object object, AdjacencyMatrix<ILatentVariable> adj, IncidenceMatrix<IManifestVariable,ILatentVariable> inc  ) {
		
		IPathModelDecorationStrategy strategy = null;
		// Latent variables come from the adjacency matrix's column headers and manifest variables
		// from the incidence matrix's row headers; header lists are compared with equals, so both
		// content and order must match.
		List<ILatentVariable> lvs = adj.getColumnHeaderObjects();
		List<IManifestVariable> mvs = inc.getRowHeaderObjects();

		if( object instanceof Matrix<?,?> ) {
			Matrix<?,?> matrix = (Matrix<?,?>)object;
			// Checked first: a matrix whose rows and columns are both the latent variables. If the
			// latent and manifest lists were equal, this branch would win over the outer-model
			// one.
			if( matrix.getRowHeaderObjects().equals( lvs ) &&  matrix.getColumnHeaderObjects().equals( lvs ) ) {
				strategy = new InnerModelDecorationStrategy();
			}
			else if( matrix.getRowHeaderObjects().equals( mvs ) &&  matrix.getColumnHeaderObjects().equals( lvs ) ) {
				strategy = new OuterModelDecorationStrategy();
			}
			else if( matrix.columns() == 1 && matrix.getColumnHeaderObjects().get(0) instanceof String ) {
				boolean flag = true;
				for( Object rowHeader : matrix.getRowHeaderObjects() ) {
					if(!(rowHeader instanceof IVariable))
						flag = false;
				}
				if( flag )
					strategy = new VariableDecorationStrategy();
			}
		}
		
		return strategy;
	}
}
