package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.SecondOrderConstructLV;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.platform.ui.pathmodeleditor.internal.requests.MvAlignmentRequest;

import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;

/**
 * This command is executed when user tries to create latent variables structured
 * by a hypothetical construct (high level latent variable). The high level variable
 * is associated with several first order latent variables. During execution this
 * requires the following actions:
 * <ul>
 * <li>
 *     Add the high level variable along with its indicators to the model and align them.
 * </li>
 * <li>
 *     Connect the high level variable to each first order latent variable.
 * </li>
 * </ul>
 * 
 *
 */
public class SecondOrderConstructCreateCommand extends AbstractCompoundWrapperCommand {

	private PathModel _pathModel;
	private List<StandardLV> _firstOrderConstructs;
	
	/**
	 * Creates new command instance for creation of a high level hypothetical latent variable
	 * which associated with the given <code>firstOrderConstructs</code>.
	 * 
	 * @pre (argument!=null && ...) -> !argument
	 * 
	 * @param pathModel
	 * @param firstOrderConstructs
	 */
	public SecondOrderConstructCreateCommand(final PathModel pathModel, final List<StandardLV> firstOrderConstructs) {
		super();
		// A null or empty list throws; a null model is caught only by the assertion.
		if (firstOrderConstructs==null || firstOrderConstructs.size()<=0) throw new IllegalArgumentException();
		
		assert pathModel!=null : "pathModel!=null";
		assert firstOrderConstructs!=null :  "firstOrderConstructs!=null";
		assert firstOrderConstructs.size()>0 :  "firstOrderConstructs.size()>0";
		
		setLabel(Messages.getString("SecondOrderConstructCreateCommand.LABEL3"));
		
		_pathModel = pathModel;
		// The list is kept as given, so changing it before filling changes which variables get
		// connected.
		_firstOrderConstructs = firstOrderConstructs;
	}

	/**
	 * Steps run in the order added: add the construct, create its indicators, align them, then
	 * connect.
	 */
	protected void fillCompoundCommand(final CompoundCommand command) {
		// Every new construct gets the same localized caption.
		final String name = Messages.getString("SecondOrderConstructCreateCommand.LABEL2ndOrderConstructNamePrefix");
		final SecondOrderConstructLV soLv = new SecondOrderConstructLV(
				name,
				0d,0d,
				_firstOrderConstructs);
		// Ensure its collapsed
		soLv.setFolded(true);
		
		// Add high level latent variable to model
		command.add(new AddVariableCommand(_pathModel,soLv));
		// High level variable's indicator create command
		command.add(new SecondOrderConstructIndicatorsCreateCommand(_pathModel,soLv));
		// High level variable's indicator layout command
		command.add(new AlignMVsCommand(soLv,new MvAlignmentRequest(soLv.getMvAlignment())));
		// Add connections between first order latent variables and high level latent variables
		for (StandardLV foLv : _firstOrderConstructs) {
			// One connection per first-order variable, with the new construct as the source.
			final ConnectionCreateCommand createConCmd =
				new ConnectionCreateCommand(soLv,(short)1);
			createConCmd.setTarget(foLv);
			command.add(createConCmd);
		}
		
	}
}
