/* Stand-in for the Marketplace client's wizard command: the client and its server can't be had, so it says so. */
package org.eclipse.epp.internal.mpc.ui.commands;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;

import com.aptana.ui.util.UIUtils;

public class MarketplaceWizardCommand extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		MessageDialog.openInformation(UIUtils.getActiveShell(), "Eclipse插件市场", "插件市场客户端未安装，无法浏览插件市场。");
		return null;
	}
}
