/*
 * Command handler that opens the word-completion popup at the caret of the active editor, but only
 * when that editor's text operation target is a text viewer.
 */
package com.prirovio.inputmethod.ui.handler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * 代码助手命令：在当前文本编辑器的光标处打开弹窗
 */
public class InputMethodContentAssistCommandHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		IEditorPart editor = HandlerUtil.getActiveEditor(event);
		// With no active editor, or with an adapter that is not an ITextViewer, the command does
		// nothing.
		Object target = editor == null ? null : editor.getAdapter(ITextOperationTarget.class);
		if (target instanceof ITextViewer) {
			new InputMethodContentAssistHandler((ITextViewer) target).show();
		}
		return null;
	}
}
