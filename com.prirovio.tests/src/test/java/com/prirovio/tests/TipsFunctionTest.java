/*
 * Compares the tips view's rendered list with the tips file. The file is read from the starters
 * bundle as UTF-8, and the view is shown. Its Browser, found by the page URL, is then queried with
 * JavaScript for the text of every li element. The view is hidden again in finally whether or not
 * the assertions pass.
 */
package com.prirovio.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.browser.Browser;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** Tips browser function. */
public class TipsFunctionTest {

	@Test
	public void tipsViewListsTheLinesOfTheTipsFile() throws Exception {
		String tips;
		try (InputStream in = Platform.getBundle("com.prirovio.starters").getEntry("/Tips.txt").openStream()) {
			tips = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IViewPart view = page.showView("com.prirovio.ui.views.tips");
		try {
			Browser browser = UiTestUtil.findBrowser("content/tips/index.html");
			assertNotNull(browser);
			String items = "return Array.from(document.querySelectorAll('li'), function(li) { return li.textContent; }).join('\\n')";
			// The list is filled after the page loads, so the event loop runs for up to 20 s until
			// the script returns something non-empty.
			assertTrue(UiTestUtil.waitFor(() -> !"".equals(browser.evaluate(items)), 20000));
			// Splitting on \R accepts any line break and drops trailing empty lines, so a file
			// holding a\r\nb\r\n is expected as a\nb.
			assertEquals(String.join("\n", tips.split("\\R")), browser.evaluate(items));
		} finally {
			page.hideView(view);
		}
	}
}
