/* Stand-in for the outside themeable editor: a text editor that answers its document and content type. */
package com.aptana.editor.common;

import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.editors.text.TextEditor;

public class AbstractThemeableEditor extends TextEditor {

	public IDocument getDocument() {
		return getDocumentProvider().getDocument(getEditorInput());
	}

	public String getContentType() {
		return null;
	}
}
