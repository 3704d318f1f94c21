/*
 * Inserts the HTML non-breaking-space entity into the active themeable editor. getTextEditor reads
 * the active part from the evaluation service. isEnabled uses it to allow the command only in HTML
 * or PHP editors, and only when the caret is in HTML content or at the start of a closing-tag
 * partition. execute replaces the current text selection with the entity and puts the caret after
 * it.
 */
package com.prirovio.ui.action;

import com.aptana.core.util.StringUtil;
import com.aptana.editor.common.AbstractThemeableEditor;
import com.aptana.editor.common.scripting.commands.TextEditorUtils;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.IEvaluationService;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Inserts "&nbsp;" at the caret of a themeable editor, replacing any selected text.
 */
public class NBSPCommandMenuHandler extends AbstractHandler {
	
	private static final String CONTENT = "&nbsp;";
	
	public NBSPCommandMenuHandler() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Any active part that is not a themeable text editor makes the command do nothing and
		// return null.
		ITextEditor editor = getTextEditor();
		if(editor instanceof AbstractThemeableEditor){
			AbstractThemeableEditor abstractThemeableEditor =(AbstractThemeableEditor) editor;
			
			try {
				IDocument document = abstractThemeableEditor.getDocument();
				ISelectionProvider selectionProvider = abstractThemeableEditor.getSelectionProvider();
				ISelection iSelection = selectionProvider.getSelection();
				if(iSelection instanceof TextSelection){
					TextSelection textSelection = (TextSelection) iSelection;
					int offset = textSelection.getOffset();
					int length = textSelection.getLength();
					// Replaces the selected range, or simply inserts at the caret when the length
					// is 0.
					document.replace(offset, length, CONTENT);
					
					// Moves the caret past the inserted text: a selection at offset 4 with length
					// 3 becomes "&nbsp;" at 4..9, with the caret at 10.
					TextSelection selection = new TextSelection(offset + CONTENT.length(), 0);
					selectionProvider.setSelection(selection);
				}
				
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

	public boolean isEnabled() {
		
		ITextEditor editor = getTextEditor();
		if(editor instanceof AbstractThemeableEditor){
			AbstractThemeableEditor abstractThemeableEditor =(AbstractThemeableEditor) editor;
			String contentType = abstractThemeableEditor.getContentType();
			// The editor content type must contain ".html" or ".php" after its first character; a
			// match at index 0 does not count.
			if(StringUtil.isNotBlank(contentType)&&(contentType.indexOf(".html")>0||
					contentType.indexOf(".php")>0)){
				//如果是HTML编辑或者HTML模板编辑
				//则找到Document
				IDocument document = abstractThemeableEditor.getDocument();
				int documentOffset = TextEditorUtils.getCaretOffset(editor);
				try {
					String dContentType = document.getContentType(documentOffset);
					// A caret anywhere inside an HTML default-content partition enables the
					// command.
					if(StringUtil.isNotBlank(dContentType)&&dContentType.indexOf("__html")>-1
							&& dContentType.indexOf("__dftl_partition_content_type")>0){
						return true;
					}
					
					ITypedRegion iTypedRegion = document.getPartition(documentOffset);
					// In a closing-tag partition the caret must be exactly at the partition start,
					// for example caret 40 in a partition that begins at 40.
					if(iTypedRegion!=null&&StringUtil.isNotBlank(dContentType)
							&&dContentType.indexOf("__html")>-1&&dContentType.indexOf("tag_close")>0
							&& documentOffset == iTypedRegion.getOffset()){
						return true;
					}
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	public ITextEditor getTextEditor(){
		IEvaluationService evaluationService = PlatformUI.getWorkbench().getService(IEvaluationService.class);
		if(evaluationService!=null){
			IEvaluationContext currentState = evaluationService.getCurrentState();
			// Yields null when the service is missing or the active part is not a text editor, and
			// both callers then treat the command as unavailable.
			Object activePart = currentState.getVariable("activePart");
			if(activePart instanceof ITextEditor){
				return (ITextEditor) activePart;
			}
		}
		
		return null;
	}
}
