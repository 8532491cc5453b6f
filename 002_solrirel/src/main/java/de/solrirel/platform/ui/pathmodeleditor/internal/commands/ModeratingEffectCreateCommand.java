package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.ModeratingEffectLV;
import de.solrirel.core.model.pathmodel.internal.ModeratingEffectLV.PRE_MULTIPLICATION_TREATMENT;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.platform.ui.pathmodeleditor.internal.requests.MvAlignmentRequest;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * This command is executed when user tries to associate a product variable with two 
 * respective latent variables. A pre-condition is that the factor latent variables
 * must be predecessor of the product's dependent latent variable. Furthermore the
 * factor latent variables must already be associated in the path model.
 * 
 * During execution this requires the following actions:
 * <ul>
 * <li>
 * The moderating effect variable is created and added to the model next to the dependent latent variable.
 * </li>
 * <li>
 * Its product indicators are created and aligned, and it is connected to the dependent latent variable.
 * </li>
 * </ul>
 * 
 *
 */
public class ModeratingEffectCreateCommand extends AbstractCompoundWrapperCommand {

	private PathModel _pathModel;
	
	private StandardLV _dependentLv;
	private StandardLV _moderatorLv;
	private StandardLV _predictorLv;
	
	PRE_MULTIPLICATION_TREATMENT _factorTreatment;
	
	/**
	 * Creates new command instance for creation of a full mv based product variable.
	 * 
	 * @pre (argument!=null && ...) -> !argument
	 * 
	 * @param pathModel
	 * @param dependentLv
	 * @param predictorLv
	 * @param moderatorLv
	 * @param preMultiplicationTreatment
	 */
	public ModeratingEffectCreateCommand(final  PathModel pathModel,
			final StandardLV dependentLv,
			final StandardLV predictorLv,
			final StandardLV moderatorLv,
			final PRE_MULTIPLICATION_TREATMENT preMultiplicationTreatment) {
		super();
		// Null arguments throw. Model membership and the predecessor relations are checked only by
		// assertions.
		if (pathModel==null||dependentLv==null||predictorLv==null||moderatorLv==null) throw new IllegalArgumentException();
		
		assert pathModel.hasVariable(predictorLv): "pathModel.hasVariable(predictorLv)";
		assert pathModel.hasVariable(dependentLv): "pathModel.hasVariable(dependentLv)";
		assert pathModel.hasVariable(moderatorLv): "pathModel.hasVariable(moderatorLv)";
		
		assert dependentLv.getPredecessors().contains(predictorLv): "dependentLv.getPredecessors().contains(predictorLv)";
		assert dependentLv.getPredecessors().contains(moderatorLv): "dependentLv.getPredecessors().contains(predictorLv)";
		
		assert preMultiplicationTreatment!=null : "factorTreatment!=null";
		
		setLabel(Messages.getString("ModeratingEffectCreateCommand.LABEL6"));
		
		_pathModel = pathModel;
		_dependentLv = dependentLv;
		_predictorLv = predictorLv;
		_moderatorLv = moderatorLv;
		
		_factorTreatment = preMultiplicationTreatment;
	}

	/**
	 * Commands run in the order added: add the product variable, create its indicators, align
	 * them, then connect. The name joins the captions, e.g. "A" and "B" give "A * B".
	 */
	protected void fillCompoundCommand(final CompoundCommand command) {
		// String representation "PredictorVarCaption * ModeratorVarCaption"
		final String name = _predictorLv.getCaption() + " * " + _moderatorLv.getCaption();

		// Create moderating effect
		final AbstractLV interactionEffectVariable = new ModeratingEffectLV(
				name,
				0d, 0d, 
				_predictorLv, _moderatorLv, _dependentLv,
				_factorTreatment);
		
		// Compute position to put new product latent at nearby the dependent latent variable
		final int x=_dependentLv.getLocation().x - 50;
		// Places the variable 50 left of and 50 below the dependent variable. For example,
		// dependent at (30,100) with height 40 gives x=-20 and y=190.
		final int y=_dependentLv.getLocation().y+_dependentLv.getSize().height + 50;
		// Negative coordinates are clamped to 0, so the example ends at (0,190).
		interactionEffectVariable.setLocation(new Point(x>0?x:0,y>0?y:0));
		// Ensure its collapsed
		interactionEffectVariable.setFolded(true);
		
		// Add to model
		command.add(new AddVariableCommand(_pathModel,interactionEffectVariable));
		// Product indicators are built from the predictor's and the moderator's indicators.
		command.add(new ProductIndicatorsCreateCommand(_pathModel,interactionEffectVariable,_predictorLv,_moderatorLv));
		
		// Align its manifest variables at circle
		command.add(new AlignMVsCommand(interactionEffectVariable,new MvAlignmentRequest(interactionEffectVariable.getMvAlignment())));
		
		// Connect!
		final ConnectionCreateCommand createConCmd = new ConnectionCreateCommand(interactionEffectVariable,(short)1);
		// The new variable is the source and the dependent variable the target.
		createConCmd.setTarget(_dependentLv);
		command.add(createConCmd);
	}

}
