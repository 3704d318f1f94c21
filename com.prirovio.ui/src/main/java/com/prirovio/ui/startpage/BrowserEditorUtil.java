/*
 * Opens BrowserEditor pages in the active workbench page, either for the tutorial storage or for
 * any title and URL wrapped in a BrowserEditorInput. Both methods activate the editor and log any
 * failure instead of throwing it.
 */
package com.prirovio.ui.startpage;

import com.aptana.core.logging.IdeLog;
import com.prirovio.core.wizard.BrowserEditorInput;
import com.prirovio.core.wizard.BrowserEditorStorage;
import com.prirovio.ui.UiActivator;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class BrowserEditorUtil {
	
	/**
	 * 显示入门教程
	 */
	public static void showTutorial(){
		try {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			BrowserEditorInput editorInput = new BrowserEditorInput(BrowserEditorStorage.getTutorialStorage());
			
			if(page!=null&&editorInput!=null){
				// Passing true activates the editor once it is open.
				IDE.openEditor(page, editorInput, BrowserEditor.EDITOR_ID, true);
			}
			
		} catch (Exception e) {
			IdeLog.logError(UiActivator.getDefault(), e);
		}
	}

	public static void showBrowserEditor(String title, String url) {
		try {
			// With no active window this call throws, which the catch below logs like any other
			// failure.
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			BrowserEditorInput browserEditorInput = new BrowserEditorInput(new BrowserEditorStorage(title, url));
			if (page != null && browserEditorInput != null) {
				IDE.openEditor(page, browserEditorInput, BrowserEditor.EDITOR_ID, true);
			}
		} catch (Exception e) {
			IdeLog.logError(UiActivator.getDefault(), e);
		}

	}
}
