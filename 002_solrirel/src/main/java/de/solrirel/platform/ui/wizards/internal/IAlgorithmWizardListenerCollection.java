/*
 * Bundles one listener of each of four SWT and JFace kinds, so a single object can hand all of
 * them to an algorithm wizard.
 */
package de.solrirel.platform.ui.wizards.internal;

import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseListener;

public interface IAlgorithmWizardListenerCollection {

	public ModifyListener getModifyListener();
	public ICheckStateListener getCheckStateListener();
	public ISelectionChangedListener getSelectionChangedListener();
	public MouseListener getMouseListener();
}
