package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.GenericMV;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.core.model.pathmodel.internal.StandardMV;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;

/**
 * This command is executed when user tries to create manifest variables for a 
 * product LV. For each pair of manifest variables of the two factor latent variables
 * a product indicator is created and connected with the product LV.
 * 
 *
 */
public class ProductIndicatorsCreateCommand extends AbstractCompoundWrapperCommand {
	private PathModel _pathModel;
	private AbstractLV _productLv;
	private StandardLV _factorLv1;
	private StandardLV _factorLv2;
	
	/**
	 * Creates new command instance for creation of the product indicators of given product LV.
	 * 
	 * @pre (argument!=null && ...) -> !argument
	 * 
	 * @param pathModel
	 * @param productLv
	 * @param factorLv1
	 * @param factorLv2
	 */
	public ProductIndicatorsCreateCommand(final  PathModel pathModel,
			final AbstractLV productLv,
			final StandardLV factorLv1,
			final StandardLV factorLv2) {
		super();
		if (pathModel==null||productLv==null||factorLv1==null||factorLv2==null) throw new IllegalArgumentException();
		assert pathModel!=null : "pathModel!=null";
		assert productLv!=null : "productLv!=null";
		assert factorLv1!=null : "factorLv1!=null";
		assert factorLv2!=null : "factorLv2!=null";
		
		setLabel("Create moderating effect");
		
		_pathModel = pathModel;
		_productLv = productLv;
		
		_factorLv2 = factorLv1;
		_factorLv1 = factorLv2;
	}

	protected void fillCompoundCommand(final CompoundCommand command) {
		// One product indicator per pair. Factors with 3 and 4 indicators yield 12, each captioned
		// "outer*inner" without spaces.
		final List<AbstractMV> mvs1=_factorLv2.getManifestVariables();
		
		final List<AbstractMV> mvs2=_factorLv1.getManifestVariables();
		// Combine each indicator of the one factor with each indicator of the other
		for (AbstractMV mv1 : mvs1) {
			for (AbstractMV mv2 : mvs2) {
				// The casts below need StandardMV; with assertions disabled, any other type throws
				// ClassCastException.
				assert mv1 instanceof StandardMV : "predictorMv instanceof StandardManifestVariable";
				assert mv2 instanceof StandardMV : "moderatorMv instanceof StandardManifestVariable";
				
				final List<String> dataColumnRefs = new ArrayList<String>();
				dataColumnRefs.add(((StandardMV)mv1).getDataReference());
				dataColumnRefs.add(((StandardMV)mv2).getDataReference());
				
				// The new indicator multiplies the two referenced data columns.
				final GenericMV mv = new GenericMV(mv1.getCaption()+"*"+mv2.getCaption(), 0d, 0d, dataColumnRefs,GenericMV.JoinOperation.MULTIPLY);
				// Data counts as available only if both source columns are available.
				mv.setDataColumnAvailable(mv1.isDataColumnAvailable()&&mv2.isDataColumnAvailable());
				// Hidden while the product variable is folded.
				mv.setVisible(!_productLv.isFolded());
				
				// Add to model
				command.add(new AddVariableCommand(_pathModel,mv));

				// Connect!
				final ConnectionCreateCommand createConCmd = new ConnectionCreateCommand(_productLv.isReflective()?_productLv:mv,(short)1);
				createConCmd.setTarget(_productLv.isReflective()?mv:_productLv);
				command.add(createConCmd);
			}
		}
	}
}
