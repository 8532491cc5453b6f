/*
 * Repairs derived variables after the path model's structure has changed, by filling a compound
 * command with deletes and rebuilds. Moderating-effect variables are checked first, then
 * second-order constructs. A variable whose supporting variables or connections are gone gets a
 * delete queued. If its indicator count no longer matches, it gets deletes for all its manifest
 * variables, a recreation of its indicators and a realignment. Otherwise nothing is queued for it.
 * The non-null path model passed in is the only state.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.commands;

import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.core.model.pathmodel.internal.ModeratingEffectLV;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.SecondOrderConstructLV;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.platform.ui.pathmodeleditor.internal.requests.MvAlignmentRequest;

import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;

public class StructuralChangeCommand extends AbstractCompoundWrapperCommand {
    private PathModel _pathModel;

    public StructuralChangeCommand(PathModel pathModel) {
        assert pathModel != null : "pathModel!=null";
        _pathModel = pathModel;
    }

    /**
     * A second-order construct is kept only if a connection exists between it and each of its
     * first-order constructs. Its expected indicator count is the sum of their manifest variables:
     * first-order constructs with 2 and 3 indicators expect 5. With no first-order constructs it
     * counts as connected and expects 0.
     */
    private void checkSecondOrderConstructs(CompoundCommand command) {
        List<AbstractVariable> moderatingEffectLvs = _pathModel.getVariables(SecondOrderConstructLV.class);

        for (AbstractVariable lv: moderatingEffectLvs){
            SecondOrderConstructLV soLv = (SecondOrderConstructLV) lv;
            List<StandardLV> foLvs = soLv.getFirstOrderConstructs();

            boolean ok = true;
            int indicatorsCnt = 0;
            for (StandardLV foLv:foLvs){
                ok &= _pathModel.getConnectionBetween(soLv, foLv) != null;
                indicatorsCnt += foLv.getManifestVariables().size();
            }

            if(!ok) {
                command.add(new VariableDeleteCommand(_pathModel, soLv));
                continue;
            }else if (soLv.getManifestVariables().size() != indicatorsCnt) {
                for (AbstractVariable mv: soLv.getManifestVariables()){
                    command.add(new VariableDeleteCommand(_pathModel, mv));
                }

                command.add(new SecondOrderConstructIndicatorsCreateCommand(_pathModel, soLv));
                command.add(new AlignMVsCommand(soLv, new MvAlignmentRequest(soLv.getMvAlignment())));
            }

        }
    }

    private void checkModeratingEffects(CompoundCommand command) {
        List<AbstractVariable> moderatingEffectLvs = _pathModel.getVariables(ModeratingEffectLV.class);

        for (AbstractVariable lv: moderatingEffectLvs){
            ModeratingEffectLV interactionEffectLv = (ModeratingEffectLV) lv;
            StandardLV predictor = interactionEffectLv.getPredictorVariable();
            StandardLV moderator = interactionEffectLv.getModeratorVariable();
            StandardLV dependent = interactionEffectLv.getDependentVariable();

            // The effect is deleted unless all three variables are still in the model and both
            // predictor and moderator connect to the dependent variable.
            if (!(_pathModel.hasVariable(predictor) && _pathModel.hasVariable(moderator) && _pathModel.hasVariable(dependent)
                    && _pathModel.hasConnection(predictor, dependent) && _pathModel.hasConnection(moderator, dependent))){
                command.add(new VariableDeleteCommand(_pathModel, interactionEffectLv));
            } else if (predictor.getManifestVariables().size() * moderator.getManifestVariables().size() != interactionEffectLv.getManifestVariables().size()) {
                for (AbstractVariable mv: interactionEffectLv.getManifestVariables()){
                    command.add(new VariableDeleteCommand(_pathModel, mv));
                }

                command.add(new ProductIndicatorsCreateCommand(_pathModel, interactionEffectLv, predictor, moderator));
                command.add(new AlignMVsCommand(interactionEffectLv, new MvAlignmentRequest(interactionEffectLv.getMvAlignment())));
            }
        }
    }

    @Override
    protected void fillCompoundCommand(CompoundCommand command) {
        // Commands are only queued here, so both checks read the model as it stood before any of
        // them runs.
        checkModeratingEffects(command);
        checkSecondOrderConstructs(command);
    }
}
