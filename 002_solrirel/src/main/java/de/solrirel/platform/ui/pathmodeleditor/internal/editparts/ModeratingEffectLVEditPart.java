/*
 * Edit part for ModeratingEffectLV nodes. Opening the node (double-click) shows a
 * ModeratingEffectsWizard. If the wizard is confirmed, a ModeratingEffectConfigureCommand carrying
 * the chosen factor treatment is run on the editor's command stack. An "Invert" request yields an
 * InvertMeasureModelCommand on the parent path model. Every other request goes to the inherited
 * handling.
 */
package de.solrirel.platform.ui.pathmodeleditor.internal.editparts;

import de.solrirel.core.model.pathmodel.internal.ModeratingEffectLV;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.platform.ui.helpers.IconCreationFactory;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.InvertMeasureModelCommand;
import de.solrirel.platform.ui.pathmodeleditor.internal.commands.ModeratingEffectConfigureCommand;
import de.solrirel.platform.ui.wizards.internal.ModeratingEffectsWizard;

import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class ModeratingEffectLVEditPart extends AbstractLVEditPart<ModeratingEffectLV> implements NodeEditPart {

	@Override
	protected Color getDefaultColor() {
		return IconCreationFactory.getInstance().getColor("VALID_MODERATING_EFFECT_LV_COLOR");
	}

	@Override
	public Command getCommand(Request request) {
		// The wizard is shown while the command is being built, so any caller asking for an "open"
		// command gets the dialog; cancelling it yields null.
		if (request.getType().equals("open")) {
			ModeratingEffectsWizard wizard = new ModeratingEffectsWizard(getCastedModel());
			WizardDialog dialog = new WizardDialog(Display.getCurrent().getActiveShell(), wizard);
			if (dialog.open() == Dialog.OK) {
				return new ModeratingEffectConfigureCommand((PathModel) getParent().getModel(), getCastedModel(),
						wizard.getMainPage().getFactorTreatment());
			} else
				return null;
		} else if (request.getType().equals("Invert")) {
			return new InvertMeasureModelCommand(getCastedModel(), ((PathModelEditPart) getParent()).getCastedModel());
		}

		return super.getCommand(request);
	}

	@Override
	public void activate() {
		super.activate();
	};

	@Override
	public ModeratingEffectLV getCastedModel() {
		return (ModeratingEffectLV) getModel();
	}

	@Override
	public void performRequest(Request request) {
		super.performRequest(request);
		// The configure command runs through the command stack so it can be undone; null from a
		// cancelled wizard, or a command that cannot execute, is skipped.
		if (request.getType().equals("open")) {
			Command c = getCommand(request);
			if (c != null && c.canExecute())
				getViewer().getEditDomain().getCommandStack().execute(c);
		}
	}

}
