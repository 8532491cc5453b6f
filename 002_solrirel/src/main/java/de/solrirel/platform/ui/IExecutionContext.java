package de.solrirel.platform.ui;

import de.solrirel.core.logic.dataprocessing.PreprocessingResult;
import de.solrirel.core.logic.pathmodelalgorithms.IAlgorithmOutput;
import de.solrirel.core.logic.pathmodelalgorithms.IPathModelSpecification;
import de.solrirel.core.logic.pathmodelalgorithms.PathModelAlgorithmDescriptor;
import de.solrirel.core.model.pathmodel.internal.PathModel;

import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * What an algorithm run gets from its surroundings: the path model active when it started, the
 * project it runs in, and a place to post its output together with the preprocessing steps
 * applied.
 */
public interface IExecutionContext {

	/**
	 * Gets the active PathModel when this algorithm started executing
	 * 
	 * @return the active PathModel when this algorithm started executing
	 */
	public PathModel getPathModel();

	/**
	 * Gets handle of the Project in which the algorithm is executed
	 * 
	 * @return the handle of the project
	 */
	public IProject getProjectHandle();

	/**
	 * Posts the algorithm output to the execution context that manages
	 * post-processing actions like visualization or storage of the algorithm
	 * output.
	 * 
	 * @param algorithmOutput
	 *            the algorithm output
	 * @param pathModelSpecification
	 *            the path model specification used by the algorithm
	 * @param executedOperations
	 *            the executed data preprocessing operations
	 * @param algorithmId
	 *            the algorithm descriptor
	 */
	public void postAlgorithmOutput(
			IAlgorithmOutput algorithmOutput,
			IPathModelSpecification pathModelSpecification,
			List<PreprocessingResult> executedOperations,
			PathModelAlgorithmDescriptor algorithmId);

	public String getModelName();
}
