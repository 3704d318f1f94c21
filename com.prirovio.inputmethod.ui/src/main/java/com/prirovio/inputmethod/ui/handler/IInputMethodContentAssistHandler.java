/*
 * Contract through which the input-method popup hands its events back to a controller. The
 * controller supplies the proposal rows and the detail pane, moves between pages and rows, inserts
 * the chosen proposal, and detaches itself when the popup hides. InputMethodContentAssistHandler
 * implements it and keeps the proposal list and current page that these calls read.
 */
package com.prirovio.inputmethod.ui.handler;

import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;

/**
 * 输入法风格代码助手弹窗的控制者：弹窗把事件交给它
 */
public interface IInputMethodContentAssistHandler {

	void controlResized(ControlEvent e);

	void handleSetData(Event event, int index, TableItem item);

	void setRightCompositeContent(FontData fontData, Event event, boolean isCreate);

	boolean selectProposalWithMask(int stateMask);

	boolean selectProposalWithMask(char key, int stateMask);

	void unregister();

	void verifyKeyEvent(KeyEvent e);

	void previousPageLabelMouseDown(MouseEvent e);

	void nextPageLabelMouseDown(MouseEvent e);

	void imageSelectSettingMouseDown(MouseEvent e);

	ICompletionProposal getProposalByIndex(int index);

	boolean setItem(int i, TableItem item, ICompletionProposal proposal);

	void selectProposal(int index, boolean smartToggle, boolean autoScroll);

	void hide();

	void checkIsStartWithSp(ICompletionProposal[] proposals, int length);

	String getPrefixChar(List<ICompletionProposal> proposals, int filterOffset);

	/**
	 * In InputMethodContentAssistHandler both return false and leave the popup unchanged when
	 * there is no earlier or later page.
	 */
	boolean previousPage();

	boolean nextPage();

	ICompletionProposal getSelectedProposal();

	void checkAndInsertProposal(KeyEvent e, char key, ICompletionProposal proposal);
}
