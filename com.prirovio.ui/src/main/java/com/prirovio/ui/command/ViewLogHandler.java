/*
 * Renders the bundled upgrade-notes Markdown file to an HTML folder in the plugin's "upgrade" data
 * area, then opens that folder's URI in a browser editor under a fixed title.
 */
package com.prirovio.ui.command;

import com.aptana.core.CorePlugin;
import com.aptana.core.logging.IdeLog;
import com.prirovio.core.utils.MarkdownUtils;
import com.prirovio.ui.UiActivator;
import com.prirovio.ui.startpage.BrowserEditorUtil;

import java.io.File;
import java.net.URL;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.FileLocator;

/**
 * 
 * 显示版本更新日志
 *
 */
public class ViewLogHandler extends AbstractHandler implements IHandler {

	public ViewLogHandler() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			// toFileURL gives a local file path even when the bundle is packaged, so the File
			// below points at real content.
			URL fileURL = FileLocator.toFileURL(UiActivator.getDefault().getBundle().getResource("content/UPGRADE.MD"));
			File file = new File(fileURL.getFile());
			File htmlFolder = MarkdownUtils.markdownToHtmlFolder(file, UiActivator.getDefault().getBundle().getDataFile("upgrade"));
			
			BrowserEditorUtil.showBrowserEditor("更新日志", htmlFolder.toURI().toString());
		} catch (Exception e) {
			// Any failure is logged and no editor opens; the handler returns null in every case.
			IdeLog.logError(CorePlugin.getDefault(), e);
		}
		return null;
	}
}
