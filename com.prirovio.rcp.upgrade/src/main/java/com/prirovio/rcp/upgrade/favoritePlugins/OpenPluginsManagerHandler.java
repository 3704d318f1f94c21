/*
 * Command handler that opens the favorite-plug-in dialog on the default display with a fixed title
 * and prompt, and returns null as its command result.
 */
package com.prirovio.rcp.upgrade.favoritePlugins;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.Display;

/**
 * 打开常用插件安装界面
 */
public class OpenPluginsManagerHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		new PluginsManagerDialog(Display.getDefault(), "常用插件", "选择要安装的插件",
				PluginsManagerDialog.DIALOG_TYPE_INFORMATION, null, null).open();
		return null;
	}
}
