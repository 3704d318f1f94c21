/* Stand-in for the outside text-editor helper. */
package com.aptana.editor.common.scripting.commands;

import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension5;
import org.eclipse.ui.texteditor.ITextEditor;

public class TextEditorUtils {

	/** The caret's offset in the document. */
	public static int getCaretOffset(ITextEditor editor) {
		ITextViewer viewer = (ITextViewer) editor.getAdapter(ITextOperationTarget.class);
		int caret = viewer.getTextWidget().getCaretOffset();
		if (viewer instanceof ITextViewerExtension5) {
			return ((ITextViewerExtension5) viewer).widgetOffset2ModelOffset(caret);
		}
		return caret + viewer.getVisibleRegion().getOffset();
	}
}
