/*
 * Tests the non-breaking-space command. Files of each type are created in one shared project and
 * opened in their default editors. A selection is then set, and the test checks either the
 * handler's enablement or the command's effect on the document and caret.
 */
package com.prirovio.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.aptana.editor.html.HTMLEditor;
import com.prirovio.ui.action.NBSPCommandMenuHandler;

/** Insert &nbsp; in HTML editors. */
public class NbspCommandTest {

	private static IProject project;

	@BeforeAll
	public static void createProject() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("nbsp");
		project.create(null);
		project.open(null);
	}

	@AfterAll
	public static void deleteProject() throws Exception {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		project.delete(true, null);
	}

	private static ITextEditor open(String name, String content) throws Exception {
		IFile file = project.getFile(name);
		file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		return (ITextEditor) IDE.openEditor(page, file, true);
	}

	/**
	 * A fresh handler is asked only after the selection is set, so isEnabled sees the selection
	 * just made.
	 */
	private static boolean enabledAt(ITextEditor editor, int offset, int length) {
		editor.selectAndReveal(offset, length);
		return new NBSPCommandMenuHandler().isEnabled();
	}

	@Test
	public void replacesTheSelectionInHtmlTextAndPutsTheCaretAfterIt() throws Exception {
		ITextEditor editor = open("a.html", "<p>a b</p>");
		assertTrue(editor instanceof HTMLEditor);
		// In <p>a b</p>, offset 5 with length 1 selects b. The command replaces it with &nbsp;,
		// and the caret lands at 5 + 6 = 11 with nothing selected.
		assertTrue(enabledAt(editor, 5, 1));
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("com.prirovio.ui.commands.nbsp", null);
		assertEquals("<p>a &nbsp;</p>", editor.getDocumentProvider().getDocument(editor.getEditorInput()).get());
		ITextSelection selection = (ITextSelection) editor.getSelectionProvider().getSelection();
		assertEquals(11, selection.getOffset());
		assertEquals(0, selection.getLength());
	}

	@Test
	public void enabledInTextAndBeforeAClosingTagOnly() throws Exception {
		ITextEditor editor = open("b.php", "<p>a b</p>");
		// Offsets in <p>a b</p>: 4 lies in the text after a and 6 sits right before </p>, and both
		// are enabled; 1 is inside <p> and 8 is inside </p>, and both are disabled.
		assertTrue(enabledAt(editor, 4, 0));
		assertFalse(enabledAt(editor, 1, 0));
		assertTrue(enabledAt(editor, 6, 0));
		assertFalse(enabledAt(editor, 8, 0));
		// The same markup in a .txt file is disabled, even at a text offset.
		assertFalse(enabledAt(open("c.txt", "<p>a b</p>"), 4, 0));
	}
}
