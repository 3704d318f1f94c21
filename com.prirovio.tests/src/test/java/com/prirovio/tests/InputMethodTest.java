/*
 * End-to-end tests of the input-method word completion. A text editor is opened once on a file of
 * 25 generated words, with the caret after the prefix ite. The popup is opened through its command
 * and keys are sent to the editor widget. Each test starts from the same document, caret and
 * plain-digit preference, and checks paging, inserting, filtering or closing. One test calls the
 * popup's pattern, page and icon-sorting rules directly.
 */
package com.prirovio.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.prirovio.inputmethod.ui.InputMethodsActivator;
import com.prirovio.inputmethod.ui.InputMethodsContentAssistUI;
import com.prirovio.inputmethod.ui.handler.InputMethodContentAssistHandler;

/** Input-method content assist. */
public class InputMethodTest {

	/**
	 * Word i is item, then the letter i places after a, then i: i = 1 gives itemb1 and i = 25
	 * gives itemz25. The last line, ite, is the prefix, so all 25 words match and fill pages of
	 * 10, 10 and 5.
	 */
	private static final String WORDS;
	static {
		StringBuilder words = new StringBuilder();
		for (int i = 1; i <= 25; i++) {
			words.append("item").append((char) ('a' + i)).append(i).append(' ');
		}
		WORDS = words.append("\nite").toString();
	}

	private static IProject project;
	private static ITextEditor editor;
	private static StyledText text;
	private static IDocument document;

	@BeforeAll
	public static void openEditor() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("words");
		// create fails if the project already exists, so the workspace must not already hold a
		// project named words.
		project.create(null);
		project.open(null);
		IFile file = project.getFile("words.txt");
		file.create(new ByteArrayInputStream(WORDS.getBytes(StandardCharsets.UTF_8)), true, null);
		editor = (ITextEditor) IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file, true);
		text = ((ITextViewer) editor.getAdapter(ITextOperationTarget.class)).getTextWidget();
		document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
	}

	@AfterAll
	public static void deleteProject() throws Exception {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		project.delete(true, null);
	}

	@BeforeEach
	public void reset() {
		document.set(WORDS);
		// Puts the caret at the very end, right after ite. The Alt preference is reset in memory,
		// which is what the handler reads.
		editor.selectAndReveal(WORDS.length(), 0);
		InstanceScope.INSTANCE.getNode(InputMethodsActivator.PLUGIN_ID).putBoolean("isAlt", false);
	}

	private static Table popup() throws Exception {
		// Runs the real command, finds the popup as the visible tool-style shell and returns its
		// first table; if there is no such shell, the test fails.
		PlatformUI.getWorkbench().getService(IHandlerService.class)
				.executeCommand("com.prirovio.inputmethod.ui.contentAssist", null);
		for (Shell shell : Display.getCurrent().getShells()) {
			if (shell.isVisible() && (shell.getStyle() & SWT.TOOL) != 0) {
				return UiTestUtil.find(shell, Table.class).get(0);
			}
		}
		throw new AssertionError("no popup");
	}

	private static void key(int keyCode, char character, int stateMask) {
		Event event = new Event();
		event.keyCode = keyCode;
		event.character = character;
		event.stateMask = stateMask;
		// StyledText handles the KeyDown itself, so the event passes through the viewer's
		// verify-key listeners, the popup's first. If no listener consumes it, it is typed into
		// the document.
		text.notifyListeners(SWT.KeyDown, event);
	}

	@Test
	public void pagesAndInsertsByDigit() throws Exception {
		Table table = popup();
		assertEquals(10, table.getItemCount());
		String first = table.getItem(0).getText(2);
		key(SWT.PAGE_DOWN, '\0', 0);
		assertEquals(10, table.getItemCount());
		assertNotEquals(first, table.getItem(0).getText(2));
		table.setSelection(9);
		// Arrow down from the last row of page 2 moves to page 3, which holds the remaining 5
		// words with its first row selected.
		key(SWT.ARROW_DOWN, '\0', 0);
		assertEquals(5, table.getItemCount());
		assertEquals(0, table.getSelectionIndex());
		String third = table.getItem(2).getText(2);
		key('3', '3', 0);
		assertTrue(table.isDisposed());
		// Digit 3 inserts the third row in place of the prefix: the last three characters, ite,
		// are replaced, and the caret ends after the word.
		assertEquals(WORDS.substring(0, WORDS.length() - 3) + third, document.get());
		assertEquals(document.getLength(), text.getCaretOffset());
	}

	@Test
	public void escapeHidesWithoutInserting() throws Exception {
		Table table = popup();
		key(SWT.ESC, SWT.ESC, 0);
		assertTrue(table.isDisposed());
		assertEquals(WORDS, document.get());
	}

	@Test
	public void altModeTakesDigitsWithAltOnlyAndZeroIsTheTenthRow() throws Exception {
		InstanceScope.INSTANCE.getNode(InputMethodsActivator.PLUGIN_ID).putBoolean("isAlt", true);
		Table table = popup();
		String tenth = table.getItem(9).getText(2);
		// MOD3 is Alt; in Alt mode, Alt+0 picks the tenth row.
		key('0', '0', SWT.MOD3);
		assertTrue(table.isDisposed());
		assertTrue(document.get().endsWith("\n" + tenth));
		reset();
		InstanceScope.INSTANCE.getNode(InputMethodsActivator.PLUGIN_ID).putBoolean("isAlt", true);
		popup();
		// Without Alt the digit is not a selection key, so it is typed after the prefix.
		key('0', '0', 0);
		assertTrue(document.get().endsWith("\nite0"));
	}

	@Test
	public void popupsSetUpTheSharedBrowserOnce() throws Exception {
		popup();
		key(SWT.ESC, SWT.ESC, 0);
		Table table = popup();
		Browser browser = UiTestUtil.find(table.getShell(), Browser.class).get(0);
		// Reads the private progress-listener array of the browser's implementation; a count of
		// one after two popups shows the shared browser was set up once.
		Field webBrowser = Browser.class.getDeclaredField("webBrowser");
		webBrowser.setAccessible(true);
		Field listeners = webBrowser.getType().getDeclaredField("progressListeners");
		listeners.setAccessible(true);
		int count = ((Object[]) listeners.get(webBrowser.get(browser))).length;
		boolean openURL = UiTestUtil.waitFor(() -> "function".equals(browser.evaluate("return typeof openURL")), 10000);
		// The popup is closed before asserting, so a failed assertion does not leave it open for
		// later tests.
		key(SWT.ESC, SWT.ESC, 0);
		assertEquals(1, count);
		assertTrue(openURL);
	}

	@Test
	public void typingFiltersTheProposals() throws Exception {
		Table table = popup();
		key('m', 'm', 0);
		key('b', 'b', 0);
		// The prefix becomes itemb, and only itemb1 matches it.
		assertEquals(1, table.getItemCount());
		assertEquals("itemb1", table.getItem(0).getText(2));
		key(SWT.ESC, SWT.ESC, 0);
		assertTrue(table.isDisposed());
	}

	@Test
	public void rulesOfThePopup() throws Exception {
		Shell shell = new Shell();
		try {
			InputMethodsContentAssistUI ui = new InputMethodsContentAssistUI(shell, false,
					new InputMethodContentAssistHandler((ITextViewer) editor.getAdapter(ITextOperationTarget.class)));
			// Patterns are lower-cased and grow looser: exact prefix, then the letters in order
			// from the start, then the letters in order anywhere. A dot is escaped, and blank
			// input gives null.
			assertArrayEquals(new String[] { "^ab(.*)", "^a(.*)b(.*)", "^(.*)a(.*)b(.*)" }, ui.getPatterns("Ab"));
			assertEquals("^a\\.(.*)", ui.getPatterns("a.")[0]);
			assertNull(ui.getPatterns(" "));
			assertEquals(3, ui.getCurrentPageSize(23, 3, 3, 3));
			assertEquals(10, ui.getCurrentPageSize(23, 3, 3, 2));
			assertEquals(10, ui.getCurrentPageSize(20, 2, 0, 2));
			assertEquals(5, ui.getCurrentPageSize(5, 1, 5, 1));
			// 23 proposals make 3 pages and none make 0.
			assertEquals(3, ui.getPageCount(23));
			assertEquals(0, ui.getPageCount(0));
			ui.dispose();
		} finally {
			shell.dispose();
		}
		File dir = java.nio.file.Files.createTempDirectory("icons").toFile();
		File php = new File(dir, "php_icon.png");
		File ios = new File(dir, "h5_ios_icon.png");
		File chrome = new File(dir, "chrome_icon.png");
		// The three files are created empty so that they exist, while ie_icon.png is never
		// created; sortIds is expected to order chrome, ios, php, then the missing path.
		for (File file : new File[] { php, ios, chrome }) {
			file.createNewFile();
		}
		String missing = new File(dir, "ie_icon.png").getPath();
		assertArrayEquals(new String[] { chrome.getPath(), ios.getPath(), php.getPath(), missing },
				InputMethodsContentAssistUI.sortIds(new String[] { missing, php.getPath(), ios.getPath(), chrome.getPath() }));
	}
}
