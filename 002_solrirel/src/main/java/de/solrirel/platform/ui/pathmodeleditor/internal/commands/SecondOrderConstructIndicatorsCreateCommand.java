/*
 * Builds the commands that give a second-order construct its own indicators. Each manifest
 * variable of each first-order construct becomes a new standard indicator, with the same caption,
 * data reference and data availability, linked from the construct. The commands are only queued
 * into the given compound command here, so the model changes when that compound runs.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.SecondOrderConstructLV;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.core.model.pathmodel.internal.StandardMV;

import org.eclipse.gef.commands.CompoundCommand;

public class SecondOrderConstructIndicatorsCreateCommand extends AbstractCompoundWrapperCommand{

	private PathModel _pathModel;
	private SecondOrderConstructLV _soLv;
	
	public SecondOrderConstructIndicatorsCreateCommand(final PathModel pathModel, final SecondOrderConstructLV soLv) {
		super();
		if (pathModel==null||soLv==null) throw new IllegalArgumentException();
		
		assert pathModel!=null : "pathModel!=null";
		assert soLv!=null : "soLv!=null";
		
		setLabel("");
		
		_pathModel = pathModel;
		_soLv = soLv;
	}

	
	protected void fillCompoundCommand(final CompoundCommand command) {
		// Copy every indicator of the first order constructs to the high level variable
		for (StandardLV lv : _soLv.getFirstOrderConstructs()) {
			for (AbstractMV mv : lv.getManifestVariables()) {
				assert mv instanceof StandardMV : "mv instanceof StandardMV";
				final StandardMV sMv = (StandardMV) mv;
				// Placed at 0,0; SecondOrderConstructCreateCommand queues an alignment command
				// after this one, which positions these indicators.
				final StandardMV newMV=new StandardMV(sMv.getCaption(),0d,0d,sMv.getDataReference());
				// A folded construct hides its new indicators, as happens when
				// SecondOrderConstructCreateCommand folds it first.
				newMV.setVisible(!_soLv.isFolded());
				newMV.setDataColumnAvailable(sMv.isDataColumnAvailable());
				
				// Add to model
				command.add(new AddVariableCommand(_pathModel,newMV));

				// Connect!
				final ConnectionCreateCommand createConCmd = new ConnectionCreateCommand(_soLv,(short)1);
				createConCmd.setTarget(newMV);
				command.add(createConCmd);
			}
		}
		
	}
	
}
