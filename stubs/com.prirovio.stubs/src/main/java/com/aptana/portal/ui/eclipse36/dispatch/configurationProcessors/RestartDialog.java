/* Stand-in for the outside restart prompt: apply changes answers 1, retry 2, cancel anything else. */
package com.aptana.portal.ui.eclipse36.dispatch.configurationProcessors;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class RestartDialog {

	public static int promptForRestart(Shell shell, String message, boolean mustRestart) {
		MessageDialog dialog = new MessageDialog(shell, "信息", null, message, MessageDialog.QUESTION,
				new String[] { "取消", "应用更改", "重试" }, 2);
		int answer = dialog.open();
		return answer == 1 || answer == 2 ? answer : 0;
	}
}
