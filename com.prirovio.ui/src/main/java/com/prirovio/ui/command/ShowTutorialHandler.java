/*
 * Command handler that opens the tutorial page through BrowserEditorUtil.showTutorial; execute
 * always returns null.
 */
package com.prirovio.ui.command;

import com.prirovio.ui.startpage.BrowserEditorUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;

/**
 * 显示入门教程
 */
public class ShowTutorialHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		BrowserEditorUtil.showTutorial();
		return null;
	}
}
