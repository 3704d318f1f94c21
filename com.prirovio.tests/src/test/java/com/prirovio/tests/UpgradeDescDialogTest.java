/*
 * Opens the upgrade notes dialog on a short Markdown text without blocking, then checks three
 * things in turn. First, the index.html under updesc in the upgrade bundle's data area holds the
 * rendered heading and list item. Second, the dialog's Browser shows that page. Third, pressing 更新
 * sets the return code to Window.OK.
 */
package com.prirovio.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.prirovio.rcp.upgrade.UpgradeActivator;
import com.prirovio.rcp.upgrade.UpgradeDescDialog;

/** Upgrade notes. */
public class UpgradeDescDialogTest {

	@Test
	public void notesAreShownAsHtmlAndUpdateAnswersOk() throws Exception {
		UpgradeDescDialog dialog = new UpgradeDescDialog(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "# 新版本\n\n- 修复一\n- 修复二\n");
		// Without this, open() would run a nested event loop and return only once the dialog
		// closed.
		dialog.setBlockOnOpen(false);
		dialog.open();
		File html = new File(UpgradeActivator.getDefault().getBundle().getDataFile("updesc"), "index.html");
		String page = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
		assertTrue(page.contains("<h1>新版本</h1>") && page.contains("<li>修复一</li>"), page);
		Browser browser = UiTestUtil.find(dialog.getShell(), Browser.class).get(0);
		// The Browser loads asynchronously, so its page source is polled with the event loop
		// running for up to 20 s.
		assertTrue(UiTestUtil.waitFor(() -> browser.getText().contains("<li>修复二</li>"), 20000));
		Button update = UiTestUtil.find(dialog.getShell(), Button.class).stream()
				.filter(button -> "更新".equals(button.getText())).findFirst().get();
		update.notifyListeners(SWT.Selection, null);
		assertEquals(Window.OK, dialog.getReturnCode());
	}
}
