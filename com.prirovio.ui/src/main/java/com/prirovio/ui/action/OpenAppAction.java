/*
 * Asks for a folder in a directory dialog titled with the action's text and hands the chosen
 * folder to ImportFolderAction to open it as a project.
 */
package com.prirovio.ui.action;

import com.aptana.ui.util.UIUtils;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.DirectoryDialog;

/**
 * 选择应用目录，作为项目打开
 */
public class OpenAppAction extends Action {

	public OpenAppAction(String text) {
		super(text);
	}

	@Override
	public void run() {
		DirectoryDialog dialog = new DirectoryDialog(UIUtils.getActiveShell());
		dialog.setText(getText());
		String path = dialog.open();
		// open() returns null when the dialog is cancelled, and then nothing happens.
		if (path != null) {
			new ImportFolderAction(new File(path)).run();
		}
	}
}
