/*
 * Controls one word-completion popup. It finds the identifier prefix before the caret, gets
 * completions from HippieProposalProcessor and hands them page by page to
 * InputMethodsContentAssistUI. While the popup is visible, three listeners sit on the editor's
 * text widget: a verify-key listener placed first, a modify listener that recomputes on every
 * edit, and a mouse-down listener that closes the popup. insert and failed filtering both end in
 * hide, which detaches the listeners and disposes the UI. show must run first, because setItem,
 * paging and selection all work on the UI it creates.
 */
package com.prirovio.inputmethod.ui.handler;

import com.prirovio.core.log.HBLog;
import com.prirovio.core.utils.StringUtil;
import com.prirovio.inputmethod.ui.InputMethodsActivator;
import com.prirovio.inputmethod.ui.InputMethodsContentAssistUI;

import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.texteditor.HippieProposalProcessor;

/**
 * 一个代码助手弹窗的控制者：计算提示（当前打开文档中的单词），翻页、选择、插入，弹窗显示时接管编辑器的按键
 */
public class InputMethodContentAssistHandler implements IInputMethodContentAssistHandler {

	/** 偏好：是否按 Alt+数字选择 */
	private static final String PREF_IS_ALT = "isAlt";

	private final ITextViewer viewer;
	private final StyledText text;
	private final HippieProposalProcessor processor = new HippieProposalProcessor();
	/**
	 * Created by each successful show and disposed by hide; null until show succeeds.
	 */
	private InputMethodsContentAssistUI ui;
	/**
	 * Starts empty, so index lookups return null before the first computation; each recompute
	 * replaces it wholesale.
	 */
	private ICompletionProposal[] proposals = new ICompletionProposal[0];
	/** 当前页，从1开始 */
	private int pageNumber = 1;
	/** 前缀在文档中的起点 */
	private int filterOffset;
	/**
	 * Character of the last key the verify listener saw, passed along with every setProposals
	 * call; it is '\0' until a key arrives.
	 */
	private char lastKeyPressed;

	/**
	 * Added with prependVerifyKeyListener, so it gets each key before the editor's other
	 * verify-key listeners.
	 */
	private final VerifyKeyListener verifyKeyListener = new VerifyKeyListener() {
		@Override
		public void verifyKey(org.eclipse.swt.events.VerifyEvent e) {
			lastKeyPressed = e.character;
			ui.verifyKeyEvent(e, true);
		}
	};

	/** 输入时重新过滤 */
	private final ModifyListener modifyListener = e -> filter();

	private final Listener mouseDownListener = e -> hide();

	public InputMethodContentAssistHandler(ITextViewer viewer) {
		this.viewer = viewer;
		this.text = viewer.getTextWidget();
	}

	/**
	 * Read from instance-scope preferences; when unset it falls back to plain digit keys.
	 */
	public static boolean isAltMode() {
		return InstanceScope.INSTANCE.getNode(InputMethodsActivator.PLUGIN_ID).getBoolean(PREF_IS_ALT, false);
	}

	/**
	 * The value goes into the node before flushing, so a failed flush only loses persistence. The
	 * error is logged and the running session still reads the new value.
	 */
	private static void setAltMode(boolean alt) {
		IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode(InputMethodsActivator.PLUGIN_ID);
		preferences.putBoolean(PREF_IS_ALT, alt);
		try {
			preferences.flush();
		} catch (Exception e) {
			HBLog.logError(InputMethodsActivator.getDefault(), e);
		}
	}

	/**
	 * 在光标下显示弹窗；没有提示时不显示
	 */
	public boolean show() {
		// When there are no proposals or the prefix scan fails, it returns before any UI or
		// listener exists, so there is nothing to undo.
		if (!computeProposals()) {
			return false;
		}
		ui = new InputMethodsContentAssistUI(text, isAltMode(), this);
		ui.setProposals(proposals, false, false, pageNumber, filterOffset, lastKeyPressed);
		// Places the popup one line below the caret: the caret's widget-relative point is moved
		// down by the line height and then converted to display coordinates.
		Point caret = text.getLocationAtOffset(text.getCaretOffset());
		ui.getProposalShell().setLocation(text.toDisplay(caret.x, caret.y + text.getLineHeight()));
		ui.getProposalShell().setVisible(true);
		((ITextViewerExtension) viewer).prependVerifyKeyListener(verifyKeyListener);
		// The viewer must implement ITextViewerExtension for the cast above. These listeners,
		// together with the prepended verify listener, stay in place until unregister removes
		// them.
		text.addModifyListener(modifyListener);
		text.addListener(SWT.MouseDown, mouseDownListener);
		// Focus goes back to the editor, so typing keeps editing the document while the popup
		// shows.
		text.setFocus();
		return true;
	}

	private boolean computeProposals() {
		int offset = viewer.getSelectedRange().x;
		IDocument document = viewer.getDocument();
		filterOffset = offset;
		try {
			// Walks left over identifier characters to find where the prefix starts. Example: the
			// document ends in a newline followed by ite and the caret is at the end n; the walk
			// stops at the newline, leaving filterOffset at n - 3.
			while (filterOffset > 0 && Character.isJavaIdentifierPart(document.getChar(filterOffset - 1))) {
				filterOffset--;
			}
		} catch (BadLocationException e) {
			return false;
		}
		proposals = processor.computeCompletionProposals(viewer, offset);
		// Every recompute, including one caused by typing, returns to the first page.
		pageNumber = 1;
		return proposals.length > 0;
	}

	private void filter() {
		// Typing that leaves no match closes the popup instead of showing an empty list.
		if (!computeProposals()) {
			hide();
			return;
		}
		ui.setProposals(proposals, true, false, pageNumber, filterOffset, lastKeyPressed);
	}

	/**
	 * 插入提示，光标移到它的选区
	 */
	private boolean insert(ICompletionProposal proposal) {
		// Null comes from a digit beyond the page's rows or from having no selection; nothing is
		// inserted and the popup stays open.
		if (proposal == null) {
			return false;
		}
		// Hiding first detaches the modify listener, so the document change made by apply does not
		// run filter on a disposed popup.
		hide();
		IDocument document = viewer.getDocument();
		// Extension2 proposals apply against the viewer at the current caret, with no trigger
		// character and no state mask. Other proposals apply to the document alone.
		if (proposal instanceof ICompletionProposalExtension2) {
			((ICompletionProposalExtension2) proposal).apply(viewer, (char) 0, 0, viewer.getSelectedRange().x);
		} else {
			proposal.apply(document);
		}
		// The proposal's selection is read after applying; it becomes the caret or selection and
		// is scrolled into view. Null leaves the caret where apply put it.
		Point selection = proposal.getSelection(document);
		if (selection != null) {
			viewer.setSelectedRange(selection.x, selection.y);
			viewer.revealRange(selection.x, selection.y);
		}
		return true;
	}

	@Override
	public void controlResized(ControlEvent e) {
		// 列宽由弹窗自己调整
	}

	@Override
	public void handleSetData(Event event, int index, TableItem item) {
		// index is a row of the visible page, mapped onto the full list; rows past the last
		// proposal stay unfilled.
		ICompletionProposal proposal = getProposalOnPage(index);
		if (proposal != null) {
			setItem(index, item, proposal);
		}
	}

	/**
	 * 右侧显示选中提示的标题和说明；没有说明时隐藏右侧
	 */
	@Override
	public void setRightCompositeContent(FontData fontData, Event event, boolean isCreate) {
		TableItem item = (TableItem) event.item;
		ICompletionProposal proposal = getProposalOnPage(ui.getProposalTable().indexOf(item));
		String info = proposal == null ? null : proposal.getAdditionalProposalInfo();
		// A blank description leaves the right side unfilled. resetSize is told whether there is
		// content, and its result places the settings image.
		boolean hasContent = StringUtil.isNotBlank(info);
		if (hasContent) {
			ui.setFont(fontData);
			ui.setAndCleanTitle(null, proposal.getDisplayString(), true);
			ui.setAndCleanAdditionalProposalInfo(info);
		}
		ui.setImageSelectSettingBounds(ui.resetSize(hasContent, item));
		Shell shell = ui.getProposalShell();
		Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		if (!size.equals(shell.getSize())) {
			shell.setSize(size);
		}
	}

	@Override
	public boolean selectProposalWithMask(int stateMask) {
		return insert(getSelectedProposal());
	}

	/**
	 * 数字键选择本页的行：1..9 为第1..9行，0 为第10行
	 */
	@Override
	public boolean selectProposalWithMask(char key, int stateMask) {
		// Maps the key to a zero-based row: '3' gives 2 and '0' gives 9. On page 2, row 2 becomes
		// index 2 + PROPOSAL_ITEMS_VISIBLE.
		int row = key == '0' ? 9 : key - '1';
		return insert(getProposalOnPage(row));
	}

	@Override
	public void unregister() {
		// Removal is skipped once the widget is disposed, because SWT throws on calls to a
		// disposed widget.
		if (!text.isDisposed()) {
			((ITextViewerExtension) viewer).removeVerifyKeyListener(verifyKeyListener);
			text.removeModifyListener(modifyListener);
			text.removeListener(SWT.MouseDown, mouseDownListener);
		}
	}

	@Override
	public void verifyKeyEvent(KeyEvent e) {
		ui.verifyKeyEvent(e, true);
	}

	@Override
	public void previousPageLabelMouseDown(MouseEvent e) {
		previousPage();
	}

	@Override
	public void nextPageLabelMouseDown(MouseEvent e) {
		nextPage();
	}

	/**
	 * 设置图标：切换 数字 / Alt+数字 选择，下一个弹窗起生效
	 */
	@Override
	public void imageSelectSettingMouseDown(MouseEvent e) {
		// A new menu is built on the settings image at each click; its single check item shows the
		// stored Alt preference and flips it.
		Menu menu = new Menu(ui.getImageSelectSetting());
		final MenuItem item = new MenuItem(menu, SWT.CHECK);
		item.setText("Alt+数字选择");
		item.setSelection(isAltMode());
		item.addListener(SWT.Selection, event -> setAltMode(item.getSelection()));
		menu.setVisible(true);
	}

	/** 当前页第 row 行的提示 */
	private ICompletionProposal getProposalOnPage(int row) {
		// Turns a page row into a list index: row 3 on page 2 is 3 + PROPOSAL_ITEMS_VISIBLE.
		return getProposalByIndex(row + (pageNumber - 1) * InputMethodsContentAssistUI.PROPOSAL_ITEMS_VISIBLE);
	}

	@Override
	public ICompletionProposal getProposalByIndex(int index) {
		return index >= 0 && index < proposals.length ? proposals[index] : null;
	}

	@Override
	public boolean setItem(int i, TableItem item, ICompletionProposal proposal) {
		return ui.setItem(i, item, false, false, false, proposal.getImage(), proposal.getDisplayString());
	}

	@Override
	public void selectProposal(int index, boolean smartToggle, boolean autoScroll) {
		if (index >= 0 && index < ui.getProposalTable().getItemCount()) {
			ui.getProposalTable().setSelection(index);
			ui.getProposalTable().showSelection();
		}
	}

	@Override
	public void hide() {
		// Listeners are detached before the UI is disposed; the null check covers a hide that
		// comes before any successful show.
		unregister();
		if (ui != null) {
			ui.dispose();
		}
	}

	@Override
	public void checkIsStartWithSp(ICompletionProposal[] proposals, int length) {
		// 单词补全的提示没有特殊开头，每行按 数字 / Alt+数字 的设置标记
	}

	@Override
	public String getPrefixChar(List<ICompletionProposal> proposals, int filterOffset) {
		try {
			// Returns the text between the prefix start and the caret, for example ite in the case
			// traced in computeProposals. A range outside the document gives an empty string.
			return viewer.getDocument().get(filterOffset, viewer.getSelectedRange().x - filterOffset);
		} catch (BadLocationException e) {
			return "";
		}
	}

	@Override
	public boolean previousPage() {
		// Page 1 is the lower limit. The page number is lowered before setProposals, so the UI
		// draws the new page.
		if (pageNumber <= 1) {
			return false;
		}
		ui.setProposals(proposals, true, false, --pageNumber, filterOffset, lastKeyPressed);
		return true;
	}

	@Override
	public boolean nextPage() {
		// The UI's page count is the upper limit. The tests expect getPageCount(23) to be 3, so
		// with 23 proposals a call on page 3 returns false.
		if (pageNumber >= ui.getPageCount(proposals.length)) {
			return false;
		}
		ui.setProposals(proposals, true, false, ++pageNumber, filterOffset, lastKeyPressed);
		return true;
	}

	@Override
	public ICompletionProposal getSelectedProposal() {
		int index = ui.getSelectionIndex();
		return index < 0 ? null : getProposalOnPage(index);
	}

	@Override
	public void checkAndInsertProposal(KeyEvent e, char key, ICompletionProposal proposal) {
		// 触发字符：插入选中的提示，字符本身随后照常输入
		insert(proposal);
	}
}
