/*
 * UI tests for the browser editor. They open pages through BrowserEditorUtil and the update-log
 * command, then poll the embedded browser until the expected text loads. They also check, through
 * reflection on workspace listeners and through the job manager, that closing an editor releases
 * what opening it set up. Each test ends by closing all editors without saving.
 */
package com.prirovio.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.browser.Browser;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.prirovio.ui.UiActivator;
import com.prirovio.ui.startpage.BrowserEditor;
import com.prirovio.ui.startpage.BrowserEditorUtil;

/** Browser editor and tutorial, update log. */
public class BrowserEditorTest {

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Polls until a browser whose URL ends with urlEnd shows the given text. The single-element
	 * array lets the lambda hand the found browser out, and a timeout fails the test with the URL
	 * in the message.
	 */
	private static Browser loaded(String urlEnd, String text) {
		Browser[] browser = new Browser[1];
		assertTrue(UiTestUtil.waitFor(() -> (browser[0] = UiTestUtil.findBrowser(urlEnd)) != null
				&& browser[0].getText().contains(text), 20000), "page loaded: " + urlEnd);
		return browser[0];
	}

	private static boolean statisticJobScheduled() {
		// Matches by job name across every job the manager knows, since find(null) returns all
		// jobs.
		return Arrays.stream(Job.getJobManager().find(null)).anyMatch(job -> "getStart statis Job".equals(job.getName()));
	}

	/** Whether a BrowserEditor is among the workspace's resource change listeners. */
	private static boolean editorListens() throws Exception {
		// Walks private workspace internals by name: the notification manager, its listeners
		// field, and each entry's listener field. It breaks if those internal names change.
		Object workspace = ResourcesPlugin.getWorkspace();
		Object manager = workspace.getClass().getMethod("getNotificationManager").invoke(workspace);
		Field list = manager.getClass().getDeclaredField("listeners");
		list.setAccessible(true);
		Object listeners = list.get(manager);
		for (Object entry : (Object[]) listeners.getClass().getMethod("getListeners").invoke(listeners)) {
			Field listener = entry.getClass().getDeclaredField("listener");
			listener.setAccessible(true);
			if (listener.get(entry) instanceof BrowserEditor) {
				return true;
			}
		}
		return false;
	}

	@AfterEach
	public void closeEditors() {
		page().closeAllEditors(false);
	}

	@Test
	public void showBrowserEditorLoadsThePageAndOpenurlRefusesNonWebUrls() throws Exception {
		File html = File.createTempFile("prirovio-page", ".html");
		Files.write(html.toPath(), "<html><body><p>你好 page</p></body></html>".getBytes(StandardCharsets.UTF_8));
		BrowserEditorUtil.showBrowserEditor("测试页", html.toURI().toString());
		IEditorPart editor = page().getActiveEditor();
		assertEquals("测试页", editor.getTitle());
		Browser browser = loaded(html.getName(), "你好 page");
		// the functions are registered once the load completes
		assertTrue(UiTestUtil.waitFor(() -> "function".equals(browser.evaluate("return typeof openurl")), 5000));
		// Non-web URLs and missing arguments make openurl return nothing, which evaluate reports
		// as null; redirectTo reports false.
		assertNull(browser.evaluate("return openurl('ftp://x')"));
		assertNull(browser.evaluate("return openurl('')"));
		assertNull(browser.evaluate("return openurl()"));
		assertEquals(Boolean.FALSE, browser.evaluate("return redirectTo('ftp://x')"));
	}

	@Test
	public void closedEditorStopsListeningToTheWorkspace() throws Exception {
		BrowserEditorUtil.showTutorial();
		assertTrue(editorListens());
		page().closeAllEditors(false);
		assertFalse(editorListens());
	}

	@Test
	public void tutorialSchedulesTheStatisticAndClosingCancelsIt() {
		// Guards against a statistic job left over from another test, which would make the later
		// check meaningless.
		assertFalse(statisticJobScheduled());
		BrowserEditorUtil.showTutorial();
		assertEquals("入门教程", page().getActiveEditor().getTitle());
		loaded("index.html", "入门教程");
		assertTrue(statisticJobScheduled());
		page().closeAllEditors(false);
		assertFalse(statisticJobScheduled());
	}

	@Test
	public void updateLogCommandShowsTheChangelogAsHtml() throws Exception {
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("com.prirovio.ui.commands.viewLog", null);
		assertEquals("更新日志", page().getActiveEditor().getTitle());
		// The command also writes the changelog page into the UI plug-in's data area; both the
		// file content and the loaded page are checked.
		File html = new File(UiActivator.getDefault().getBundle().getDataFile("upgrade"), "index.html");
		assertTrue(new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8).contains("<h1>更新日志</h1>"));
		assertNotNull(loaded("upgrade/index.html", "<h1>更新日志</h1>"));
	}
}
