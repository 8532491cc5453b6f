/*
 * Exercises two actions of the diagram's context menu on a model built in setUp: P (indicators a1,
 * a2) and M (b1) both have a path to D (c1). The moderating effect is made through its wizard,
 * whose lists are answered by a handler queued with whenOpen before the action opens the modal
 * dialog; a double-click on the new effect opens the wizard again for a second answer. The
 * second-order construct is made for P and M selected together. Each test ends with undos that
 * show every step was one command on the stack.
 */
package de.solrirel.tests.pathmodeleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.ModeratingEffectLV;
import de.solrirel.core.model.pathmodel.internal.ModeratingEffectLV.PRE_MULTIPLICATION_TREATMENT;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.SecondOrderConstructLV;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.tests.Widgets;

import java.util.List;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The path model editor, through the diagram's context menu: a moderating effect on a
 * latent variable with two predecessors (the wizard; a double-click on it configures it again),
 * and a second-order construct over two selected latent variables.
 */
public class ModeratingEffectAndSecondOrderTest {

	private static final String COMMANDS = "de.solrirel.platform.ui.commands.";

	@Rule
	public final EditorFixture _fixture = EditorFixture.openForEachTest();

	/**
	 * P and M become the two predecessors of D in setUp.
	 */
	private StandardLV _predictor, _moderator, _dependent;

	@Before
	public void setUp() throws Exception {
		_predictor = _fixture.lv("P", 200, 50);
		_moderator = _fixture.lv("M", 200, 300);
		_dependent = _fixture.lv("D", 500, 150);
		_fixture.drop(_predictor, "a1", "a2");
		_fixture.drop(_moderator, "b1");
		_fixture.drop(_dependent, "c1");
		// The paths are made with the constructor, not through a command, so they are not on the
		// command stack and the undos in the tests reach only what the actions did.
		new Connection(_predictor, _dependent);
		new Connection(_moderator, _dependent);
		EditorFixture.processEvents();
	}

	@Test
	public void moderatingEffectByWizardAndConfiguredByDoubleClick() {
		PathModel model = _fixture.model();
		// The wizard works on the selected variable, so D, the one with two predecessors, is
		// selected first.
		_fixture.select(_dependent);
		EditorFixture.whenOpen(WizardDialog.class, new EditorFixture.Answer<WizardDialog>() {
			public void answer(WizardDialog dialog, Shell shell) {
				// The lists are taken in widget order: the first gets M, the second P and the
				// third the mean-centre treatment; the assertions below show the first set the
				// moderator and the second the predictor.
				List<org.eclipse.swt.widgets.List> lists = Widgets.controls(shell, org.eclipse.swt.widgets.List.class);
				choose(lists.get(0), "M");
				choose(lists.get(1), "P");
				choose(lists.get(2), Messages.getString("ModeratingEffectsWizard.MultiplicationTreatmentMeanCenterOption"));
				Widgets.click(Widgets.buttonIgnoringMnemonics(shell, "Finish"));
			}
		});
		contextMenuAction("createModeratingEffect").run();
		EditorFixture.processEvents();
		List<AbstractVariable> effects = model.getVariables(ModeratingEffectLV.class);
		assertEquals(1, effects.size());
		ModeratingEffectLV effect = (ModeratingEffectLV) effects.get(0);
		assertEquals(_predictor, effect.getPredictorVariable());
		assertEquals(_moderator, effect.getModeratorVariable());
		// With two indicators on P and one on M, the pairs give 2 × 1 = 2 product indicators.
		assertNotNull(model.getDirectedConnectionBetween(effect, _dependent));
		// one product indicator for each pair of the predictor's and the moderator's indicators
		assertEquals(2, effect.getManifestVariables().size());
		assertEquals(PRE_MULTIPLICATION_TREATMENT.MEANCENTER_FACTORS, effect.getFactorTreatment());

		// The second answer changes only the treatment list and leaves the other lists as the
		// wizard shows them.
		EditorFixture.whenOpen(WizardDialog.class, new EditorFixture.Answer<WizardDialog>() {
			public void answer(WizardDialog dialog, Shell shell) {
				List<org.eclipse.swt.widgets.List> lists = Widgets.controls(shell, org.eclipse.swt.widgets.List.class);
				choose(lists.get(2), Messages.getString("ModeratingEffectsWizard.MultiplicationTreatmentStandardizeOption"));
				Widgets.click(Widgets.buttonIgnoringMnemonics(shell, "Finish"));
			}
		});
		// The double-click at the centre of the effect's figure opens the wizard again, and the
		// queued answer picks the standardize treatment.
		_fixture.doubleClick(_fixture.center(effect));
		assertEquals(PRE_MULTIPLICATION_TREATMENT.STANDARDIZE_FACTORS, effect.getFactorTreatment());
		// The first undo restores the earlier treatment and the second removes the effect, so
		// configuring and creating were one command each, in that order.
		_fixture.commandStack().undo();
		assertEquals(PRE_MULTIPLICATION_TREATMENT.MEANCENTER_FACTORS, effect.getFactorTreatment());
		_fixture.commandStack().undo();
		assertTrue(model.getVariables(ModeratingEffectLV.class).isEmpty());
	}

	@Test
	public void secondOrderConstructOfSelectedLatentVariables() {
		PathModel model = _fixture.model();
		// Both latent variables are selected, so the construct is built over both.
		_fixture.select(_predictor, _moderator);
		contextMenuAction("createSecondOrderConstruct").run();
		EditorFixture.processEvents();
		List<AbstractVariable> constructs = model.getVariables(SecondOrderConstructLV.class);
		assertEquals(1, constructs.size());
		SecondOrderConstructLV construct = (SecondOrderConstructLV) constructs.get(0);
		assertNotNull(model.getDirectedConnectionBetween(construct, _predictor));
		assertNotNull(model.getDirectedConnectionBetween(construct, _moderator));
		// the indicators of its first-order constructs, repeated
		assertEquals(3, construct.getManifestVariables().size());
		// One undo removes the construct that brought paths to P and M and the three repeated
		// indicators (a1, a2 from P, b1 from M).
		_fixture.commandStack().undo();
		assertTrue(model.getVariables(SecondOrderConstructLV.class).isEmpty());
	}

	/** The enabled action of the diagram's context menu, built as for a right click. */
	private IAction contextMenuAction(String name) {
		// Emptying the menu first keeps entries of an earlier build from remaining; building it
		// then fills it from the current selection as a right click would.
		ContextMenuProvider menu = (ContextMenuProvider) _fixture.viewer().getContextMenu();
		menu.removeAll();
		menu.buildContextMenu(menu);
		// A missing entry gives null, which the assertion reports with the action's name.
		ActionContributionItem item = (ActionContributionItem) menu.find(COMMANDS + name);
		assertNotNull(name, item);
		assertTrue(name, item.getAction().isEnabled());
		return item.getAction();
	}

	private static void choose(org.eclipse.swt.widgets.List list, String item) {
		list.select(list.indexOf(item));
		// Selecting by index sends no event, so the Selection event is fired by hand for the
		// wizard to take the choice.
		list.notifyListeners(SWT.Selection, new Event());
	}
}
