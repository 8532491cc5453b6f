package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import de.solrirel.core.model.pathmodel.internal.ModeratingEffectLV;
import de.solrirel.core.model.pathmodel.internal.ModeratingEffectLV.PRE_MULTIPLICATION_TREATMENT;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.platform.ui.localization.Messages;

import org.eclipse.gef.commands.Command;

/**
 * In contrary to {@link ModeratingEffectCreateCommand} this command is responsible for configuring 
 * PRE_MULTIPLICATION_TREATMENT settings of an <i>existing</i> product variable.
 *
 *
 */
public class ModeratingEffectConfigureCommand extends Command  {

	private PathModel _pathModel;
	private ModeratingEffectLV _moderatingEffectLv;
	
	PRE_MULTIPLICATION_TREATMENT _factorTreatment;
	PRE_MULTIPLICATION_TREATMENT _factorTreatmentOld;
	
	/**
	 * Creates new command instance for changing the PRE_MULTIPLICATION settings of existing 
	 * product variable.
	 * 
	 * @pre (argument!=null && ...) -> !argument
	 * 
	 * @param pathModel
	 * @param moderatingEffectLV
	 * @param factorTreatment
	 */
	public ModeratingEffectConfigureCommand(
			final PathModel pathModel,
			final ModeratingEffectLV moderatingEffectLV,
			final PRE_MULTIPLICATION_TREATMENT factorTreatment) {
		super();
		// The treatment is checked only by an assertion, so with assertions off a null reaches
		// setFactorTreatment.
		if (pathModel==null||moderatingEffectLV==null) throw new IllegalArgumentException();
		
		assert pathModel.hasVariable(moderatingEffectLV) : "pathModel.hasVariable(moderatingEffectLV)";
		assert factorTreatment!=null : "factorTreatment!=null";
		
		setLabel(Messages.getString("ModeratingEffectConfigureCommand.LABEL2"));
		
		_pathModel = pathModel;
		_moderatingEffectLv = moderatingEffectLV;
		_factorTreatment = factorTreatment;
		// The old treatment is taken here, not in execute, so undo restores the value held when
		// the command was constructed.
		_factorTreatmentOld = moderatingEffectLV.getFactorTreatment();
	}
	

	/**
	 * There is no redo override: Command's default redo calls execute again.
	 */
	public void execute() {
		_moderatingEffectLv.setFactorTreatment(_factorTreatment);
	}
	
	public void undo() {
		_moderatingEffectLv.setFactorTreatment(_factorTreatmentOld);
	}

}
