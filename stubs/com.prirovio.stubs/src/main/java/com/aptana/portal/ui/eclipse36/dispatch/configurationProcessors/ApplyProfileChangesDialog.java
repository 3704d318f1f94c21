/* Stand-in for the outside apply-or-restart prompt: hands on to p2's dialog of the same name (1 apply changes, 2 restart). */
package com.aptana.portal.ui.eclipse36.dispatch.configurationProcessors;

import org.eclipse.swt.widgets.Shell;

@SuppressWarnings("restriction")
public class ApplyProfileChangesDialog {

	/** offerApplyChanges: besides restarting, offer to apply the changes to the running IDE. */
	public static int promptForRestart(Shell shell, boolean offerApplyChanges) {
		return org.eclipse.equinox.internal.p2.ui.dialogs.ApplyProfileChangesDialog.promptForRestart(shell, !offerApplyChanges);
	}
}
