/*
 * Builds and drives a paged completion popup: a borderless tool shell holding a three-column
 * proposal table, a right-hand panel that hosts an embedded browser for proposal details, and a
 * status bar with page arrows, a hint label and a settings icon. Proposals appear ten per page,
 * and a row's absolute proposal index is its row plus ten times the preceding page count. The
 * supplied IInputMethodContentAssistHandler fills rows, returns proposals by index, selects and
 * pages, and receives key, mouse, resize and dispose events. A single static Browser is shared by
 * all popups: each popup reparents it into its own panel, and dispose parks it back in a static
 * hidden composite. Details reach the page by executing JavaScript calls whose string arguments
 * pass through escapeJavaScript.
 */
package com.prirovio.inputmethod.ui;

import com.prirovio.core.log.HBLog;
import com.prirovio.core.ui.ImageSelectWidget;
import com.prirovio.core.utils.PlatformUtil;
import com.prirovio.core.utils.StringUtil;
import com.prirovio.inputmethod.ui.handler.IInputMethodContentAssistHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Widgets, colors and fonts are created lazily and recreated when disposed; dispose releases the
 * shell and the two fonts this class creates.
 */
public class InputMethodsContentAssistUI {
	private Shell fProposalShell;
	private Table fProposalTable;
	private Composite rightProposalComposite;
	private Composite statusbarComposite;
	private Color backgroundColor;
	private Color foregroundColor;
	/**
	 * Static parking place for the shared browser: a hidden shell and composite that own it
	 * whenever no popup does, so disposing a popup does not destroy it.
	 */
	private static Shell defaultBrowserShell;
	private static Composite defaultBrowserComposite;
	private static Browser defaultBrowserViewer;
	private Menu menu;
	private Label nextPageLabel;
	private Label previousPageLabel;
	private Color disableColor;
	private Color enableColor;
	private Color messageLabelColor;

	private Label showMessageLabel;
	private Font messageLabelFont;

	/**
	 * Settings icon in the status bar; its final x position comes from resetSize through
	 * setImageSelectSettingBounds.
	 */
	private ImageSelectWidget imageSelectSetting;

	/**
	 * Italic font for column 2, built once from the first row passed to setItemItalicFontAndFColor
	 * and released in dispose.
	 */
	private Font itemFont;
	// 斜体条目的文字颜色
	private Color itemForegroundColor;

	/**
	 * Light gray fill painted behind the selected row, created on the first erase of a selected
	 * row.
	 */
	private Color selectedRowColor;

	/** 表格有焦点时，上一次按键后选中的行：与本次相同说明已在首行或末行，再按就翻页 */
	private int proSelection = -1;

	/**
	 * Pixel width of each of the two icon columns; with the 175 px proposal column they use 223 of
	 * the 225 px table width.
	 */
	private static final int NUMBER_COLUMN_WIDTH = 24;

	/**
	 * Pixel sizes used in layout hints; the initial shell is 225 wide and 10 × 23 + 22 = 252 high.
	 */
	public static final int TABLE_WIDTH = 225;
	public static final int TOOLBAR_HEIGHT = 22;
	public static final int RIGHT_COMP_WIDTH = 320;
	public static final int ROW_HEIGHT = 23;

	/** 是否按照alt+数字快捷输入文字，默认按数字就输入文字 */
	private boolean isShowContentAssistantByALTNumber;

	/** 提示窗口的一页显示条目数*/
	public static final int PROPOSAL_ITEMS_VISIBLE = 10;

	/** 提示列的最小宽度 */
	public static final int MIN_PROPOSAL_COLUMN_WIDTH = 175;
	/**
	 * True on every SWT platform except motif; only then is the SetData listener registered and
	 * does setProposals take the virtual fill path.
	 */
	private static final boolean USE_VIRTUAL = !"motif".equals(SWT.getPlatform()); //$NON-NLS-1$

	/**
	 * Stored as row data under IS_ALT_KEY; selectOrFilterProposal reads it to decide whether a
	 * digit needs the modifier key to pick that row.
	 */
	private static final String ISALT = "true";

	private static final String IS_ALT_KEY = "isAlt";

	private static final String NOTALT = "false";

	public static final String HTML5PLUS_SEARCH_URL = "http://www.html5plus.org/doc/zh_cn/";
	public static final String BAIDU_SEARCH_URL = "https://www.baidu.com/s?wd=";

	/**
	 * Receives every user action and supplies proposals; it is dereferenced without checks, so it
	 * must be non-null.
	 */
	private IInputMethodContentAssistHandler handler;

	/**
	 * Builds the widgets in order: shared browser holders, shell, table and columns, right panel,
	 * status bar, colors, browser, the erase hook, then listeners and the status bar contents. The
	 * column-width resize listener is added before the columns exist, but the columns are created
	 * before setSize first resizes the shell.
	 */
	@SuppressWarnings("deprecation")
	public InputMethodsContentAssistUI(
			final Control control,
			boolean isShowContentAssistantByALTNumber,
			IInputMethodContentAssistHandler handler
			) {
		this.handler =handler;
		this.isShowContentAssistantByALTNumber = isShowContentAssistantByALTNumber;
		// Each static holder is recreated only when missing or disposed, so a second popup reuses
		// the same browser instead of creating another.
		if (defaultBrowserShell == null
				|| defaultBrowserShell.isDisposed()) {
			defaultBrowserShell = new Shell();
		}
		if (defaultBrowserComposite == null
				|| defaultBrowserComposite.isDisposed()) {
			defaultBrowserComposite = new Composite(defaultBrowserShell,
					SWT.NONE);
		}
		if (defaultBrowserViewer == null
				|| defaultBrowserViewer.isDisposed()) {
			defaultBrowserViewer = new Browser(defaultBrowserComposite,
					SWT.NONE);
		}
		// ON_TOP and TOOL with NO_TRIM give a floating, frameless window owned by the editor's
		// shell; RESIZE allows size changes, each of which is forwarded to the handler.
		fProposalShell = new Shell(control.getShell(),SWT.ON_TOP | SWT.RESIZE
				| SWT.NO_TRIM | SWT.TOOL);

		fProposalShell.addControlListener(new ControlListener() {

			@Override
			public void controlResized(ControlEvent e) {
				handler.controlResized(e);
			}

			@Override
			public void controlMoved(ControlEvent e) {

			}
		});

		// Two grid columns place the table and the right panel side by side; the status bar spans
		// the row beneath them.
		GridLayout layout = new GridLayout();
		layout.marginWidth = 1;
		layout.marginHeight = 1;
		layout.horizontalSpacing = 1;
		layout.verticalSpacing = 1;
		layout.numColumns = 2;
		fProposalShell.setLayout(layout);
		// 设置窗体透明度
		fProposalShell.setAlpha(255 - 30);

		fProposalShell.setFont(JFaceResources.getDefaultFont());

		// On every paint, draws a 3 px gray frame around the whole shell area and sets the shell
		// background to gray.
		fProposalShell.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				GC g = e.gc;
				Color oldColor = g.getForeground();
				g.setForeground(Display.getDefault().getSystemColor(
						SWT.COLOR_GRAY));
				g.setLineWidth(3);
				g.drawRectangle(0, 0, fProposalShell.getSize().x,
						fProposalShell.getSize().y);
				g.setForeground(oldColor);
				fProposalShell.setBackground(Display.getDefault().getSystemColor(
						SWT.COLOR_GRAY));
			}
		});

		// VIRTUAL lets rows be filled on demand, NO_SCROLL hides scrollbars because paging
		// replaces scrolling, and FULL_SELECTION highlights whole rows.
		fProposalTable = new Table(fProposalShell, SWT.VIRTUAL | SWT.NO_SCROLL
				| SWT.FULL_SELECTION);
		if (USE_VIRTUAL) {
			Listener listener = new Listener() {

				@Override
				public void handleEvent(Event event) {
					// Fired when a virtual row is about to be shown; the handler gets the row's
					// position within the current page together with the item.
					TableItem item = (TableItem) event.item;
					int index = fProposalTable.indexOf(item);
					handler.handleSetData(event, index, item);
				}
			};
			fProposalTable.addListener(SWT.SetData, listener);
		}

		// Pins the column widths to 24, 24 and 175 on every shell resize, so enlarging the window
		// never widens a column.
		fProposalShell.addControlListener(new ControlAdapter() {

			@Override
			public void controlResized(ControlEvent e) {
				TableColumn tableColumn = fProposalTable.getColumn(2);
				TableColumn column0 = fProposalTable.getColumn(0);
				TableColumn column1 = fProposalTable.getColumn(1);
				tableColumn.setWidth(MIN_PROPOSAL_COLUMN_WIDTH);
				column0.setWidth(NUMBER_COLUMN_WIDTH);
				column1.setWidth(NUMBER_COLUMN_WIDTH);
			}
		});

		new TableColumn(fProposalTable, SWT.LEFT);
		new TableColumn(fProposalTable, SWT.LEFT);
		new TableColumn(fProposalTable, SWT.LEFT);

		fProposalTable.setLocation(0, 0);
		fProposalTable.setFont(JFaceResources.getDefaultFont());
		// Table hint is 10 rows × 23 px = 230 px high and 225 px wide.
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = PROPOSAL_ITEMS_VISIBLE * ROW_HEIGHT;
		data.widthHint = TABLE_WIDTH;
		fProposalTable.setLayoutData(data);

		// 设置提示窗口的初始大小
		Point size = new Point(TABLE_WIDTH, PROPOSAL_ITEMS_VISIBLE * ROW_HEIGHT + TOOLBAR_HEIGHT);
		fProposalShell.setSize(size);

		// FillLayout makes the browser fill the right panel completely.
		rightProposalComposite = new Composite(fProposalShell, SWT.NONE);
		statusbarComposite = new Composite(fProposalShell, SWT.NONE);
		FillLayout rightLayout = new FillLayout();
		rightProposalComposite.setLayout(rightLayout);
		GridData rightGridData = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		rightGridData.widthHint = RIGHT_COMP_WIDTH;
		rightGridData.heightHint = PROPOSAL_ITEMS_VISIBLE * ROW_HEIGHT;
		rightProposalComposite.setLayoutData(rightGridData);
		// Status bar hint is 225 + 320 = 545 px wide and 22 px high; resetSize replaces these
		// hints later.
		GridData statusbarGridData = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 3, 1);
		statusbarGridData.widthHint = TABLE_WIDTH + RIGHT_COMP_WIDTH;
		statusbarGridData.heightHint = TOOLBAR_HEIGHT;
		statusbarComposite.setLayoutData(statusbarGridData);
		if (!("carbon".equals(SWT.getPlatform()))) { //$NON-NLS-1$
			fProposalShell.setBackground(getForegroundColor());
		}
		// A cream background (255, 252, 244) is shared by the table, both panels and the shell.
		Color background = getBackgroundColor();
		fProposalTable.setBackground(background);
		rightProposalComposite.setBackground(background);
		statusbarComposite.setBackground(background);
		fProposalShell.setBackground(background);

		// 字体颜色
		Color foreground = getForegroundColor();
		fProposalTable.setForeground(foreground);
		rightProposalComposite.setForeground(foreground);
		statusbarComposite.setForeground(foreground);
		fProposalShell.setForeground(foreground);

		// 设置背景图片
		Image image = InputMethodsActivator.getImage("icons/bottom_bg.png");
		statusbarComposite.setBackgroundImage(image);

		// Must run after rightProposalComposite exists, because it reparents the shared browser
		// into that panel and sizes the browser from the panel's bounds.
		createWebBrowserViewer();
		// The default font's first FontData is captured once and passed to the handler whenever a
		// selected row is erased, so the detail view can be styled with it.
		FontData fontData = JFaceResources.getDefaultFont().getFontData()[0];

		// Replaces the native selection highlight with a light gray fill and doubles as the hook
		// that refreshes the detail panel. Clearing SELECTED and BACKGROUND from event.detail
		// stops SWT from painting its own selection and background over the fill. isCreate tells
		// the handler that a new browser was just created and loaded.
		Listener selectionOverride = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if ((event.detail & SWT.SELECTED) != 0) {
					if (selectedRowColor == null) {
						selectedRowColor = new Color(fProposalTable.getDisplay(), 225, 225, 225);
					}
					boolean isCreate = false;
					if (defaultBrowserViewer == null
							|| defaultBrowserViewer.isDisposed()) {
						isCreate = true;
						createWebBrowserViewer();
					} else {
						// The browser is shared, so another popup may own it; reparenting puts it
						// back in this popup's panel before its content is set.
						defaultBrowserViewer.setParent(rightProposalComposite);
					}
					handler.setRightCompositeContent(fontData,event,isCreate);
					GC gc = event.gc;
					gc.setBackground(selectedRowColor);
					gc.fillRectangle(event.x, event.y, event.width, event.height);
					event.detail &= ~SWT.SELECTED;
					event.detail &= ~SWT.BACKGROUND;
					gc.setForeground(getForegroundColor());
				}
			}
		};

		fProposalTable.addListener(SWT.EraseItem, selectionOverride);

		addOtherContent();
		addStatusBar();
	}

	private void addOtherContent() {
		// Forces every row to 23 px, matching the ROW_HEIGHT used in the size hints.
		fProposalTable.addListener(SWT.MeasureItem, new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				if (item != null && !item.isDisposed()) {
					event.height = ROW_HEIGHT;
					return;
				}
			}
		});

		// add listener to handle selection
		fProposalTable.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
			}

			// Only default selection (for example a double-click or Enter in the table) acts; the
			// state mask is passed on so modifiers can change how the proposal is applied.
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				handler.selectProposalWithMask(e.stateMask);
			}
		});

		// Disposing the shell, including through dispose(), unregisters the handler.
		fProposalShell.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				handler.unregister();
			}
		});

		fProposalTable.setHeaderVisible(false);

		// Only key release is forwarded to the handler, from the shell, table, right panel and
		// status bar. The table's own arrow handling has therefore already run when verifyKeyEvent
		// sees the key.
		KeyListener keyListener = new KeyListener() {

			public void keyReleased(KeyEvent e) {
				handler.verifyKeyEvent(e);
			}

			public void keyPressed(KeyEvent e) {
			}
		};
		fProposalShell.addKeyListener(keyListener);
		fProposalTable.addKeyListener(keyListener);
		rightProposalComposite.addKeyListener(keyListener);
		statusbarComposite.addKeyListener(keyListener);
	}

	/**
	 * Reuses the shared browser when it is alive, otherwise creates one in this popup's panel,
	 * then loads the template page bundled with the plugin as a file URL. The JavaScript functions
	 * later run through execute are looked up in that page. An IOException is only printed, and
	 * the browser is left without the page.
	 */
	public Browser createWebBrowserViewer() {
		if (defaultBrowserViewer != null && !defaultBrowserViewer.isDisposed()) {
			defaultBrowserViewer.setParent(rightProposalComposite);
		} else {
			defaultBrowserViewer = new Browser(rightProposalComposite,
					SWT.NONE);
		}

		try {
			defaultBrowserViewer.setUrl(FileLocator.toFileURL(
					InputMethodsActivator.getDefault().getBundle()
							.getResource("template/template.html"))
					.toString());
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Sizes the browser one pixel smaller than the panel; resetSize sets the final bounds once
		// the popup has content.
		Rectangle rect = rightProposalComposite.getBounds();
		defaultBrowserViewer.setBounds(0, 0, rect.width - 1, rect.height - 1);

		Color background = getBackgroundColor();
		defaultBrowserViewer.setBackground(background);
		Color foreground = getForegroundColor();
		defaultBrowserViewer.setForeground(foreground);
		// The panel stays hidden until resetSize is called with content.
		rightProposalComposite.setVisible(false);

		// 浏览器是所有弹窗共用的：菜单和加载监听只在它还没有菜单时（新建后）加一次，不随每个弹窗累加
		if (defaultBrowserViewer.getMenu() == null) {
			// Gives the browser a context menu with no items, and reattaches OpenURLFunction each
			// time a page load completes. The menu field is set only by the instance that created
			// the menu.
			menu = new Menu(defaultBrowserViewer);
			defaultBrowserViewer.setMenu(menu);

			defaultBrowserViewer.addProgressListener(new ProgressListener() {

				@Override
				public void completed(ProgressEvent event) {
					new OpenURLFunction(defaultBrowserViewer);
				}

				@Override
				public void changed(ProgressEvent event) {
				}
			});
		}
		return defaultBrowserViewer;
	}

	/**
	 * The status bar has no layout, so every child is placed with setBounds: the previous arrow at
	 * x 3, the next arrow at x 17, the hint label from x 35 to 179, and the settings icon near the
	 * right edge.
	 */
	private void addStatusBar() {
		final Image settingImage = InputMethodsActivator.getImage("icons/setting.png");

		previousPageLabel = new Label(statusbarComposite, SWT.NONE);
		previousPageLabel.setBounds(3, 2, 14, 20);
		previousPageLabel.setToolTipText("Press \"Page Up\" to Previous Page");
		previousPageLabel.setText("◀");
		// The previous arrow starts gray because a popup opens on page 1; the next arrow keeps the
		// status bar foreground until setToolbarLabel colors it.
		if (disableColor == null) {
			disableColor = new Color(statusbarComposite.getDisplay(),
					new RGB(180, 180, 180));
		}
		previousPageLabel.setForeground(disableColor);
		previousPageLabel.addMouseListener(new MouseListener() {
			@Override
			public void mouseUp(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent e) {
				handler.previousPageLabelMouseDown(e);
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
		});
		nextPageLabel = new Label(statusbarComposite, SWT.NONE);
		nextPageLabel.setBounds(17, 2, 16, 20);
		nextPageLabel.setToolTipText("Press \"Page Down\" to Next Page");
		nextPageLabel.setText("▶");
		nextPageLabel.addMouseListener(new MouseListener() {
			@Override
			public void mouseUp(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent e) {
				handler.nextPageLabelMouseDown(e);
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
		});

		// A light gray (240, 239, 238) used behind the hint label and the settings icon.
		if (messageLabelColor == null || messageLabelColor.isDisposed()) {
			messageLabelColor = new Color(statusbarComposite.getDisplay(),
					240, 239, 238);
		}

		showMessageLabel = new Label(statusbarComposite, SWT.CENTER);
		// The hint depends on whether digits need a modifier: in Alt mode it names control on Mac
		// and Alt elsewhere, otherwise it shows the keypad hint. setItemsFirstImage rewrites it
		// for each page.
		if (isShowContentAssistantByALTNumber) {
			if (PlatformUtil.isMac()) {
				showMessageLabel.setText("control+数字选择带下划线的项");
			} else {
				showMessageLabel.setText("Alt+数字选择带下划线的项");
			}
		} else {
			showMessageLabel.setText("使用小键盘输入数字");
		}
		showMessageLabel.setBounds(35, 2, 144, 20);
		showMessageLabel.setBackground(messageLabelColor);
		showMessageLabel.setForeground(statusbarComposite.getForeground());

		// An 8 pt Verdana font created once and released in dispose.
		if (messageLabelFont == null || messageLabelFont.isDisposed()) {
			messageLabelFont = new Font(statusbarComposite.getDisplay(),
					"Verdana", 8, SWT.NORMAL);
		}
		showMessageLabel.setFont(messageLabelFont);

		imageSelectSetting = new ImageSelectWidget(statusbarComposite, SWT.NONE);
		imageSelectSetting.setImage(settingImage);

		// During construction the status bar has no size yet, so this bound is provisional.
		// setImageSelectSettingBounds moves the icon using the value returned by resetSize.
		int w = statusbarComposite.getBounds().width;
		// For example, a width of 545 gives x = 520, leaving 5 px to the right of the 20 px icon.
		int x = w - 25;
		imageSelectSetting.setBounds(x, 0, 20, 20);
		imageSelectSetting.setBackground(messageLabelColor);
		imageSelectSetting.setForeground(statusbarComposite.getForeground());
		imageSelectSetting.addMouseListener(new MouseListener() {
			@Override
			public void mouseUp(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent e) {
				handler.imageSelectSettingMouseDown(e);
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
		});

	}

	/**
	 * Both colors are created on first use and recreated if disposed: cream background (255, 252,
	 * 244) and blue-gray foreground (71, 86, 95).
	 */
	private Color getBackgroundColor() {
		if (backgroundColor == null || backgroundColor.isDisposed()) {
			backgroundColor = new Color(fProposalShell.getDisplay(), 255, 252,
					244);
		}
		return backgroundColor;
	}

	public Color getForegroundColor() {
		if (foregroundColor == null || foregroundColor.isDisposed()) {
			foregroundColor = new Color(fProposalShell.getDisplay(), 71, 86,
					95);
		}
		return foregroundColor;
	}

	public Shell getProposalShell() {
		return fProposalShell;
	}

	public Table getProposalTable() {
		return fProposalTable;
	}

	public Browser getDefaultBrowserViewer() {
		return defaultBrowserViewer;
	}

	public Composite getRightProposalComposite() {
		return rightProposalComposite;
	}

	public Composite getStatusbarComposite() {
		return statusbarComposite;
	}

	/**
	 * Grays the next arrow on the last page and the previous arrow on page 1, and sets both to
	 * black otherwise. For example, pageCount 3 and pageNumber 1 give a gray previous and black
	 * next arrow; with pageCount 1 both are gray.
	 */
	public void setToolbarLabel(int pageCount, int pageNumber) {
		if (disableColor == null) {
			disableColor = new Color(statusbarComposite.getDisplay(),
					new RGB(180, 180, 180));
		}
		if (enableColor == null) {
			enableColor = new Color(statusbarComposite.getDisplay(), new RGB(0,
					0, 0));
		}

		if (nextPageLabel != null && !nextPageLabel.isDisposed()) {
			if (pageNumber == pageCount) {
				nextPageLabel.setForeground(disableColor);
				nextPageLabel.setText("▶");
			} else {
				nextPageLabel.setForeground(enableColor);
				nextPageLabel.setText("▶");
			}
		}
		if (previousPageLabel != null && !previousPageLabel.isDisposed()) {
			if (pageNumber == 1) {
				previousPageLabel.setForeground(disableColor);
				previousPageLabel.setText("◀");
			} else {
				previousPageLabel.setForeground(enableColor);
				previousPageLabel.setText("◀");
			}
		}

	}

	/** 设置自定义图标 */
	public void setItemsFirstImage(TableItem[] items, Set<Integer> numList,
			boolean isSetAlt, String isAltKey,String isAlt) {
		// numList holds digits that are the next typed character of some proposal (see
		// addNextCharNum). Each digit d maps to row d−1, and 0 maps to row 9. That row gets the
		// "_" icon variant and the alt mark, so selectOrFilterProposal picks it only with the
		// modifier held. For example, digit 3 marks row 2 with icons/nub2_.png.
		boolean hasAlt = false;
		int lastIndex = items.length - 1;
		for (Integer i : numList) {
			try {
				if (i == 0) {
					i = 9;
				} else {
					i = i - 1;
				}
				// Digits past the page's last row are skipped; with 4 rows (lastIndex 3), digit 5
				// maps to row 4 and digit 0 to row 9, so both are ignored.
				if (i > lastIndex) {
					continue;
				}

				TableItem item = items[i];
				if (item != null) {
					Image nubImage = InputMethodsActivator.getImage("icons/nub"
							+ i + "_.png");
					item.setImage(0, nubImage);
					item.setData(isAltKey, isAlt);
					hasAlt = true;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		// The keypad hint is shown only when no row was marked here and setItem reported no alt
		// row; otherwise the modifier hint is shown.
		if (showMessageLabel != null && !showMessageLabel.isDisposed()) {
			if ((!hasAlt) && (!isSetAlt)) {
				showMessageLabel.setText("使用小键盘输入数字");
			} else {
				if (PlatformUtil.isMac()) {
					showMessageLabel.setText("control+数字选择带下划线的项");
				} else {
					showMessageLabel.setText("Alt+数字选择带下划线的项");
				}
			}
		}
	}

	/**
	 * Called with the x value returned by resetSize, so the icon follows the status bar's new
	 * width.
	 */
	public void setImageSelectSettingBounds(int x){
		imageSelectSetting.setBounds(x, 0, 20, 20);
	}

	public ImageSelectWidget getImageSelectSetting() {
		return imageSelectSetting;
	}

	public Label getPreviousPageLabel() {
		return previousPageLabel;
	}

	public Label getNextPageLabel() {
		return nextPageLabel;
	}

	public Composite getDefaultBrowserComposite() {
		return defaultBrowserComposite;
	}

	/**
	 * Recomputes the table height hint as the real row height × 10, plus the horizontal bar's
	 * height if the table reports one. It then resets column widths and centers the two icon
	 * columns. Redraw is off during the changes, and the shell is packed to the new hints. An
	 * out-of-range column index is logged.
	 */
	@SuppressWarnings("deprecation")
	public void resizeTable(int objectColumn,int locationColumn) {
		try {
			fProposalTable.setRedraw(false);
			// For example, 23 px rows give a hint of 230 px.
			int itemHeight = fProposalTable.getItemHeight();
			int height2 = itemHeight * PROPOSAL_ITEMS_VISIBLE;
			if (fProposalTable.getHorizontalBar() != null) {
				height2 += fProposalTable.getHorizontalBar().getSize().y;
			}

			fProposalTable.setLayoutData(GridDataFactory.fillDefaults()
					.hint(SWT.DEFAULT, height2).grab(true, true).create());

			final TableColumn columnA = fProposalTable.getColumn(0);
			final TableColumn columnB = fProposalTable.getColumn(1);
			final TableColumn columnC = fProposalTable.getColumn(2);

			columnA.setWidth(NUMBER_COLUMN_WIDTH);
			columnB.setWidth(NUMBER_COLUMN_WIDTH);
			columnA.setAlignment(SWT.CENTER);
			columnB.setAlignment(SWT.CENTER);

			columnC.setWidth(MIN_PROPOSAL_COLUMN_WIDTH);
				fProposalTable.setRedraw(true);
				fProposalShell.pack(true);
		} catch (ArrayIndexOutOfBoundsException e) {
			HBLog.logError(InputMethodsActivator.getDefault(), "", e);
		}
	}

	/** 判断提示窗体有焦点 */
	public boolean hasFocus() {
		// Returns false once the shell is gone; otherwise returns true if any of the five widgets
		// holds focus. The shared browser is checked without a null test, so it must exist.
		if (fProposalShell == null || fProposalShell.isDisposed()) {
			return false;
		}
		if (fProposalShell.isFocusControl() || fProposalTable.isFocusControl()
				|| defaultBrowserViewer.isFocusControl()
				|| rightProposalComposite.isFocusControl()
				|| statusbarComposite.isFocusControl()) {
			return true;
		}
		return false;
	}

	/**
	 * Column 0 gets the "_" digit icon and the alt mark when the row has a number, Alt mode is on,
	 * or the row is both colored and starts with a special prefix; otherwise it gets the plain
	 * digit icon and the non-alt mark. The return value reports the alt mark, and callers
	 * accumulate it as isSetAlt.
	 */
	public boolean setItem(int i, TableItem item, boolean hasNumber,boolean hasColor, boolean isStartWithSp, Image itemImage, String text) {
		boolean hasAlt = false;
		// 设置图标
		if (hasNumber || isShowContentAssistantByALTNumber) {
			Image altImage = InputMethodsActivator.getImage("icons/nub" + i + "_.png");
			item.setImage(0, altImage);
			item.setData(IS_ALT_KEY, ISALT);
			hasAlt = true;
		} else {
			if (hasColor && isStartWithSp) {
				Image altImage = InputMethodsActivator.getImage("icons/nub" + i + "_.png");
				item.setImage(0, altImage);
				item.setData(IS_ALT_KEY, ISALT);
				hasAlt = true;
			} else {
				Image image = InputMethodsActivator.getImage("icons/nub" + i + ".png");
				item.setImage(0, image);
				item.setData(IS_ALT_KEY, NOTALT);
			}
		}
		// 设置词库图标
		item.setImage(1, itemImage);

		// 设置文字
		item.setText(2, text);

		return hasAlt;
	}

	/**
	 * 获取匹配的正则表达式
	 */
	public String[] getPatterns(String prefix) {
		// Returns null for a blank prefix; otherwise returns length + 1 regexes, each
		// progressively looser. The buffer keeps earlier placeholders, so each pass adds one more
		// gap. Metacharacters are escaped before the placeholder is replaced, so the inserted (.*)
		// stays unescaped. Backslash is escaped first so the backslashes added later are not
		// doubled. For example, "ab" gives ^ab(.*), then ^a(.*)b(.*), then ^(.*)a(.*)b(.*).
		if (StringUtil.isBlank(prefix)) {
			return null;
		}
		String startReg = "^";
		String allReg = "(.*)";
		String allRegTmp = "№";
		String[] patterns = new String[prefix.length() + 1];
		StringBuffer sb = new StringBuffer(prefix.toLowerCase());
		int length = prefix.length();
		for (int i = length; i >= 0; i--) {
			sb.insert(i, allRegTmp);
			String sbString = sb.toString();
			sbString = sbString.replace("\\", "\\\\");
			sbString = sbString.replace("^", "\\^");
			sbString = sbString.replace("$", "\\$");
			sbString = sbString.replace("(", "\\(");
			sbString = sbString.replace(")", "\\)");
			sbString = sbString.replace("[", "\\[");
			sbString = sbString.replace("]", "\\]");
			sbString = sbString.replace("{", "\\{");
			sbString = sbString.replace("}", "\\}");
			sbString = sbString.replace(".", "\\.");
			sbString = sbString.replace("?", "\\?");
			sbString = sbString.replace("+", "\\+");
			sbString = sbString.replace("*", "\\*");
			sbString = sbString.replace("|", "\\|");
			sbString = sbString.replace(allRegTmp, allReg);
			patterns[length - i] = startReg + sbString;
		}
		return patterns;
	}

	/**
	 * Computes the number of rows on the requested page. For example, with 23 proposals (3 pages,
	 * remainder 3), page 3 holds 3 rows and pages 1–2 hold 10. With 7 proposals the single page
	 * holds 7. With 20 proposals the remainder is 0, so the last page holds 10.
	 */
	public int getCurrentPageSize(int length, int pageCount, int number, int pageNumber) {
		int currentPageSize;
		if (length < PROPOSAL_ITEMS_VISIBLE) {
			currentPageSize = length;
		} else if (pageNumber == pageCount) {
			if (number > 0) {
				currentPageSize = number;
			} else {
				currentPageSize = PROPOSAL_ITEMS_VISIBLE;
			}
		} else {
			currentPageSize = PROPOSAL_ITEMS_VISIBLE;
		}
		return currentPageSize;
	}

	/**
	 * 重新按指定顺序排序<br>
	 * 排序按 ie_icon,chrome_icon,android_icon,safari_icon,ios_icon,firefox_icon,
	 * h5_android_icon,h5_ios_icon,h5_wp_icon,php_icon
	 */
	public static String[] sortIds(String[] imagePaths) {
		// For each fixed prefix in turn, appends every path whose file exists and whose name
		// starts with that prefix. The remaining paths not yet collected follow in their original
		// order. Null or empty input yields an empty array, and nonexistent files appear only in
		// the tail.
		List<String> newIds = new ArrayList<String>();
		if (imagePaths != null && imagePaths.length > 0) {
			addIDByUserAgentId(newIds, "ie_icon", imagePaths);
			addIDByUserAgentId(newIds, "chrome_icon", imagePaths);
			addIDByUserAgentId(newIds, "android_icon", imagePaths);
			addIDByUserAgentId(newIds, "safari_icon", imagePaths);
			addIDByUserAgentId(newIds, "ios_icon", imagePaths);
			addIDByUserAgentId(newIds, "firefox_icon", imagePaths);
			addIDByUserAgentId(newIds, "h5_android_icon", imagePaths);
			addIDByUserAgentId(newIds, "h5_ios_icon", imagePaths);
			addIDByUserAgentId(newIds, "h5_wp_icon", imagePaths);

			addIDByUserAgentId(newIds, "php_icon", imagePaths);
			// 最后插入剩余的
			for (String id : imagePaths) {
				if (!newIds.contains(id)) {
					newIds.add(id);
				}
			}
		}
		return newIds.toArray(new String[newIds.size()]);
	}

	/**
	 * 添加排序指定的文件
	 *
	 */
	private static void addIDByUserAgentId(List<String> newIds, String fileStartPrefix, String[] ids) {
		// Matches on the file's last name segment only, and only for paths that exist on disk.
		for (String id : ids) {
			File file = new File(id);
			if (file.exists() && file.getName().startsWith(fileStartPrefix)) {
				newIds.add(id);
			}
		}
	}

	/**
	 * 设置浏览器图标显示
	 */
	public boolean setUserAgents(Map<String, String> imagesMap) {
		// Always clears the page first, then builds one script of the form "var paths=new Array();
		// paths[j]='path|version'; … createUserAgents(paths);" and runs it only when at least one
		// entry was added. Blank paths are skipped but still use up an index j. For example,
		// C:\x\chrome_icon.png with version "1,2" becomes 'C:/x/chrome_icon.png|1;<br />2'.
		defaultBrowserViewer.execute("cleanUserAgents()");
		StringBuffer sb = new StringBuffer();
		boolean hasImg = false;
		String[] images = null;
		if (imagesMap != null) {
			Set<String> set = imagesMap.keySet();
			images = set.toArray(new String[set.size()]);
			images = sortIds(images);
			if (images != null) {
				sb.append("var paths=new Array();");
				for (int j = 0; j < images.length; j++) {
					String path = images[j];
					String version = imagesMap.get(path);
					if (!StringUtil.isBlank(path)) {
						// A comma at position 0 alone does not trigger the replacement, because
						// indexOf must be greater than 0.
						if (version.indexOf(",") > 0) {
							version = version.replace(",", ";<br />");
						}
						path = path.replace("\\", "/");
						path += "|" + version;
						sb.append("paths[" + j + "]='" + escapeJavaScript(path) + "';");
						hasImg = true;
					}
				}
				sb.append("createUserAgents(paths);");
			}
		}
		if (hasImg) {
			defaultBrowserViewer.execute(sb.toString());
		}

		return hasImg;

	}

	/**
	 * Passes the font name and its point height as two quoted string arguments.
	 */
	public void setFont(FontData fontData) {
		defaultBrowserViewer.execute("setFont(\"" + escapeJavaScript(fontData.getName())
				+ "\",\"" + fontData.getHeight() + "\")");
	}

	/**
	 * 转义字符串，使其可作为JavaScript字符串字面量的内容
	 */
	private static String escapeJavaScript(String value) {
		if (value == null) {
			return null;
		}
		// Sixteen extra characters of capacity absorb a few escapes before the builder has to
		// grow.
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\':
					sb.append("\\\\");
					break;
				case '"':
					sb.append("\\\"");
					break;
				case '\'':
					sb.append("\\'");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				default:
					if (c < 0x20 || c == 0x2028 || c == 0x2029) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}

	public void cleanTitle() {
		defaultBrowserViewer.execute("cleanTitle()");
	}

	public void setTitle(String title) {
		defaultBrowserViewer.execute("setTitle(\"" + escapeJavaScript(title) + "\")");
	}

	/**
	 * The width and height arguments are replaced by the image's real size, and backslashes become
	 * slashes. Returns false and sends nothing when imageData is null.
	 */
	public boolean setShowImage(ImageData imageData, String path, int width,
			int height) {
		if (imageData != null) {

			width = imageData.width;
			height = imageData.height;
			path = path.replace("\\", "/");
			defaultBrowserViewer.execute("setShowImage('" + escapeJavaScript(path) + "',"
					+ width + "," + height + ")");

			return true;
		}
		return false;
	}

	/**
	 * Clears the image, then shows the path at maxWidth with a fixed height of 150; always returns
	 * true.
	 */
	public boolean setAndCleanShowImage(String path, int maxWidth) {
		defaultBrowserViewer.execute("cleanShowImage()");
		path = path.replace("\\", "/");
		defaultBrowserViewer.execute("setShowImage('" + escapeJavaScript(path) + "'," + maxWidth
				+ ",150)");
		return true;
	}

	public void cleanShowImage() {
		defaultBrowserViewer.execute("cleanShowImage()");
	}

	public void cleanShowUri() {
		defaultBrowserViewer.execute("cleanShowUri()");
	}

	/**
	 * Sends the path only when the file exists, with "true" as the second argument, where
	 * setShowUri passes "false".
	 */
	public void setShowFileUri(String url) {
		File file = new File(url);
		if (file.exists()) {
			defaultBrowserViewer
					.execute("setShowUri(\"" + escapeJavaScript(url) + "\",\"true\")");
		}
	}

	public void setShowUri(String url) {
		defaultBrowserViewer.execute("setShowUri(\"" + escapeJavaScript(url) + "\",\"false\")");
	}

	/**
	 * Clears the info, then, for non-blank text, turns double quotes into single quotes and
	 * replaces each CR or LF with its following whitespace by <br/>. For example, "a\r\n  b"
	 * becomes "a<br/>b". Returns whether anything was shown.
	 */
	public boolean setAndCleanAdditionalProposalInfo(String info) {
		defaultBrowserViewer.execute("cleanAdditionalProposalInfo()");
		if (StringUtil.isNotBlank(info)) {
			info = info.replace("\"", "'");
			info = info.replaceAll("(\n|\r)\\s*", "<br/>");
			defaultBrowserViewer.execute("setAdditionalProposalInfo(\"" + escapeJavaScript(info)
					+ "\")");
			return true;
		}
		return false;
	}

	public boolean setAndCleanFileLocation(String location) {
		defaultBrowserViewer.execute("cleanFileLocation()");
		if (StringUtil.isNotBlank(location)) {
			defaultBrowserViewer.execute("setFileLocation(\"" + escapeJavaScript(location)
					+ "\")");
			return true;
		}
		return false;
	}

	/**
	 * Appends the size in parentheses when it is given, and escapes only the angle brackets when
	 * requested. For example, title "icon" with size "16x16" becomes "icon(16x16)".
	 */
	public void setAndCleanTitle(String imgSize, String title,
			boolean needEscape) {
		defaultBrowserViewer.execute("cleanTitle()");

		if (StringUtil.isNotBlank(imgSize)) {
			title = title + "(" + imgSize + ")";
		}
		if (needEscape) {
			title = title.replace("<", "&lt;");
			title = title.replace(">", "&gt;");
		}
		defaultBrowserViewer.execute("setTitle(\"" + escapeJavaScript(title) + "\")");
	}

	/**
	 * With content, the panel is visible at 320 px and the status bar is 545 px wide. Without
	 * content, the panel is hidden at width 0 and the status bar is 223 px. Panel height is the
	 * given item's height × 10, plus 10 px on Mac for the bounds only. The panel sits 2 px right
	 * of the table, and the browser fills it less 1 px of height. The item must be non-null.
	 */
	public int resetSize(boolean hasContent,TableItem item) {
		GridData rightGridData = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		GridData statusbarGridData = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 2, 1);
		if (hasContent) {
			rightProposalComposite.setVisible(true);
			rightGridData.widthHint = RIGHT_COMP_WIDTH;
			statusbarGridData.widthHint = TABLE_WIDTH + RIGHT_COMP_WIDTH;
		} else {
			rightProposalComposite.setVisible(false);
			rightGridData.widthHint = 0;
			statusbarGridData.widthHint = TABLE_WIDTH - 2;
		}
		int itemHeight = item.getBounds().height;
		int rightHeight = itemHeight * PROPOSAL_ITEMS_VISIBLE;
		rightGridData.heightHint = rightHeight;
		rightProposalComposite.setLayoutData(rightGridData);

		if (PlatformUtil.isMac()) {
			rightHeight += 10;
		}
		rightProposalComposite.setBounds(
				fProposalTable.getSize().x + 2, 1,
				RIGHT_COMP_WIDTH, rightHeight);
		Rectangle rect = rightProposalComposite.getBounds();
		defaultBrowserViewer.setBounds(0, 0, rect.width, rightHeight - 1);
		statusbarGridData.heightHint = TOOLBAR_HEIGHT;
		statusbarComposite.setLayoutData(statusbarGridData);
		// The returned x for the settings icon is 520 with content and 198 without; pass it to
		// setImageSelectSettingBounds.
		return (statusbarGridData.widthHint-25);
	}

	/**
	 * The italic font is derived once from the first item's column-2 font and then reused for all
	 * later items. Together with gray 100, 100, 100 it is applied to column 2 through
	 * setFColorAndFont.
	 */
	public void setItemItalicFontAndFColor(TableItem item) {
		if (itemFont == null || itemFont.isDisposed()) {
			itemFont = item.getFont(2);
			itemFont = new Font(fProposalTable.getDisplay(), itemFont
					.getFontData()[0].getName(),
					itemFont.getFontData()[0].getHeight(), SWT.ITALIC);
		}
		if (itemForegroundColor == null || itemForegroundColor.isDisposed()) {
			itemForegroundColor = new Color(fProposalTable.getDisplay(), 100,
					100, 100);
		}
		setFColorAndFont(item,itemFont,itemForegroundColor);
	}

	public void setFColorAndFont(TableItem item,Font font, Color color){
		item.setForeground(2, color);
		item.setFont(2, font);
	}

	/**
	 * Restores column 2 to the default font and the standard foreground color.
	 */
	public void setDefaultFColorAndFont(TableItem item){
		Color foreground = getForegroundColor();
		setFColorAndFont(item,JFaceResources.getDefaultFont(),foreground);
	}

	@SuppressWarnings("deprecation")
	public void hide(){
		if (fProposalTable != null && !fProposalTable.isDisposed()) {
			fProposalTable.removeAll();
			fProposalTable.update();
		}
		fProposalShell.setVisible(false);
	}

	@SuppressWarnings("deprecation")
	public void dispose() {
		if (defaultBrowserViewer != null && !defaultBrowserViewer.isDisposed()) {
			defaultBrowserViewer.setParent(defaultBrowserComposite);
		}
		if (fProposalShell != null && !fProposalShell.isDisposed()) {
			fProposalShell.dispose();
			fProposalShell = null;
		}
		if (messageLabelFont != null && !messageLabelFont.isDisposed()) {
			messageLabelFont.dispose();
		}
		if (itemFont != null && !itemFont.isDisposed()) {
			itemFont.dispose();
		}
	}

	/**
	 * Returns SWT's index, which is −1 when no row is selected, or −9 when the table no longer
	 * exists, so callers can tell the two cases apart.
	 */
	public int getSelectionIndex() {
		if (fProposalTable != null && !fProposalTable.isDisposed()) {
			return fProposalTable.getSelectionIndex();
		}
		return -9;
	}

	/**
	 * Page count is the proposal count divided by 10, rounded up; for example, 23 proposals give 3
	 * pages. For a valid page, each row is filled from the handler by absolute index, then digit
	 * icons and the hint are applied. Returns false without changes for an out-of-range page,
	 * which includes every page when length is 0.
	 */
	public boolean setProposalsByPageNum(int length,int pageNumber,String prefix) {
		int currentPageSize = 0;
		// 总页数
		int pageCount = length / PROPOSAL_ITEMS_VISIBLE;
		int number = length % PROPOSAL_ITEMS_VISIBLE;
		if (number > 0) {
			pageCount += 1;
		}

		if (pageNumber <= pageCount && pageNumber >= 1) {
			currentPageSize = getCurrentPageSize(length, pageCount, number, pageNumber);
			int newLen = Math.min(currentPageSize, PROPOSAL_ITEMS_VISIBLE);
			fProposalTable.setItemCount(newLen);
			TableItem[] items = fProposalTable.getItems();
			Set<Integer> numList = new HashSet<Integer>();
			boolean isSetAlt = false;
			for (int i = 0; i < items.length; i++) {
				isSetAlt = setItemByIndex(items, prefix, numList, isSetAlt, i,pageNumber);
			}
			setItemsFirstImage(items, numList, isSetAlt, IS_ALT_KEY, ISALT);

			fProposalShell.update();

			return true;
		}
		return false;
	}

	/**
	 * Absolute index = row + (pageNumber − 1) × 10; for example, row 3 on page 2 is proposal 13.
	 * When the handler returns null for that index, the row is left unfilled and false is
	 * returned. Otherwise the result ORs the accumulated flag with setItem's flag.
	 */
	public boolean setItemByIndex(TableItem[] items, String prefix,
			Set<Integer> numList, boolean isSetAlt, int i    ,int pageNumber) {
		TableItem item = items[i];
		int index = i+(pageNumber-1)*PROPOSAL_ITEMS_VISIBLE;
		ICompletionProposal proposal = handler.getProposalByIndex(index);

		if (proposal == null) {
			return false;
		}
		addNextCharNum(items.length, prefix, numList, proposal.getDisplayString());
		boolean isSet = handler.setItem(i, item, proposal);
		if (!isSetAlt) {
			isSetAlt = isSet;
		}
		return isSetAlt;
	}


	/**
	 * When displayString starts with the prefix and is longer than it, looks at the character
	 * right after the prefix. A digit that is at most length is added. For example, prefix "h",
	 * display "h2o" and length 10 add 2. A null prefix counts as empty, so the first character is
	 * checked. Digit 0 always passes the bound.
	 */
	public void addNextCharNum(int length, String prefix, Set<Integer> numList,
			String displayString) {

		if (prefix == null) {
			prefix = "";
		}
		String nextCharString = null;
		if (StringUtil.isNotBlank(displayString)
				&& displayString.startsWith(prefix)) {
			if(prefix.length() < displayString.length()){
				nextCharString = displayString.substring(prefix.length(),
						prefix.length() + 1);
				if (StringUtil.isNotBlank(nextCharString)) {
					char nextChar = nextCharString.charAt(0);
					if (Character.isDigit(nextChar)) {
						int num = Integer.valueOf(nextCharString);
						if (num <= length) {
							numList.add(num);
						}
					}
				}
			}
		}
	}


	/**
	 * Priority order: a default index is selected through the handler; otherwise a suggested index
	 * clears the selection and scrolls. Otherwise Backspace hides the popup and any other key
	 * scrolls to the top with nothing selected. setProposals passes 0 for both indexes when there
	 * are proposals and −1 when there are none.
	 */
	public void modifySelection(int defaultIndex, int suggestedIndex,char fLastKeyPressed) {
		if (defaultIndex != -1) {
			handler.selectProposal(defaultIndex,false,true);
		} else if (suggestedIndex != -1) {
			fProposalTable.deselectAll();
			setScroll(suggestedIndex);
		} else if (fProposalTable != null && !fProposalTable.isDisposed()) {
			if (fLastKeyPressed == SWT.BS && (defaultIndex == -1)) {
				handler.hide();
			} else {
				fProposalTable.setTopIndex(0);
				fProposalTable.deselectAll();
			}
		}
	}

	private void setScroll(int index) {
		// 在选中项上方保留4行
		int topIndex = index - PROPOSAL_ITEMS_VISIBLE + 6 > 0 ? index
				- PROPOSAL_ITEMS_VISIBLE + 6 : 0;
		fProposalTable.setTopIndex(topIndex);
	}

	/**
	 * Does nothing for an out-of-range page, including an empty array. The virtual path clears all
	 * rows, then fills each row through the handler and adds digit icons. The non-virtual path
	 * fills rows straight from the array with redraw off and sets no digit icons. Both then
	 * select, resize when the list is not a filtered subset, and update the arrows.
	 */
	public void setProposals(ICompletionProposal[] proposals,boolean isFilteredSubset,boolean isSort,int pageNumber,int fFilterOffset,char fLastKeyPressed) {
		int currentPageSize = 0;
		// 总的proposal长度
		int length = proposals.length;
		// 总页数
		int pageCount = length / PROPOSAL_ITEMS_VISIBLE;
		int number = length % PROPOSAL_ITEMS_VISIBLE;
		if (number > 0) {
			pageCount += 1;
		}

		if (pageNumber <= pageCount && pageNumber >= 1) {
			currentPageSize = getCurrentPageSize(length, pageCount, number, pageNumber);
			int newLen = Math.min(currentPageSize, PROPOSAL_ITEMS_VISIBLE);
			if(USE_VIRTUAL){
				handler.checkIsStartWithSp(proposals, newLen);

				fProposalTable.clearAll();
				fProposalTable.setItemCount(newLen);
				TableItem[] items = fProposalTable.getItems();
				// The prefix used for next-digit detection comes from the handler, based on all
				// proposals and the filter offset.
				String prefix = handler.getPrefixChar(Arrays.asList(proposals),fFilterOffset);
				Set<Integer> numList = new HashSet<Integer>();
				boolean isSetAlt = false;
				for (int i = 0; i < items.length; i++) {
					isSetAlt = setItemByIndex(items, prefix, numList, isSetAlt, i,pageNumber);
				}
				setItemsFirstImage(items, numList, isSetAlt, IS_ALT_KEY, ISALT);
			}else{
				fProposalTable.setRedraw(false);
				fProposalTable.setItemCount(newLen);
				handler.checkIsStartWithSp(proposals, newLen);
				TableItem[] items = fProposalTable.getItems();
				for (int i = 0; i < items.length; i++) {
					TableItem item = items[i];
					ICompletionProposal proposal = proposals[i+(pageNumber-1)*PROPOSAL_ITEMS_VISIBLE];
					handler.setItem(i, item, proposal);
				}
				fProposalTable.setRedraw(true);
			}

			// 默认选中步骤
			int defaultIndex = -1;
			int suggestedIndex = -1;
			if (proposals.length > 0) {
				defaultIndex = 0;
				suggestedIndex = 0;
			}
			if (!isFilteredSubset) {
				resizeTable(0,0);
			}
			// modify the selection offset with the previous table
			modifySelection(defaultIndex, suggestedIndex,fLastKeyPressed);

			setToolbarLabel(getPageCount(length), pageNumber);
		}
	}


	/**
	 * Ceiling division by the page size: 0 gives 0, 10 gives 1, and 11 gives 2.
	 */
	public int getPageCount(int length) {
		// 总页数
		int pageCount = length / PROPOSAL_ITEMS_VISIBLE;
		int number = length % PROPOSAL_ITEMS_VISIBLE;
		if (number > 0) {
			pageCount += 1;
		}
		return pageCount;
	}

	/**
	 * Returns false only for up, down, page up and page down, after it has moved or paged and set
	 * doit to false; every other path returns true. A character of '\0' marks a function key.
	 */
	public boolean verifyKeyEvent(KeyEvent e,boolean insertOnTab) {
		char key = e.character;
		boolean smartToggle = false;
		if (key == '\0') { // key event denotes a function key
			int newSelection = fProposalTable.getSelectionIndex();

			boolean hasChange = true;
			switch (e.keyCode) {
				case SWT.ARROW_UP:
					// Without table focus, the arrow walks the selection itself: from row 0 it
					// loads the previous page and selects its last row as counted after
					// previousPage returns, otherwise it moves up, wrapping. With focus, the table
					// has already moved. Staying on row 0 or jumping more than one row to row 0
					// means the top was reached, so the previous page is loaded.
					if (!fProposalTable.isFocusControl()) {
						// 如果原来是0，则到了上一页
						if (newSelection == 0) {
							hasChange = handler.previousPage();
							newSelection = fProposalTable.getItemCount() - 1;
							break;
						}
						// 往上走
						if (--newSelection < 0) {
							newSelection = fProposalTable.getItemCount() - 1;
						}
						break;
					} else if ((proSelection == newSelection || proSelection
							- newSelection > 1) && newSelection == 0) {
						hasChange = handler.previousPage();
						newSelection = fProposalTable.getItemCount() - 1;
						proSelection = newSelection;
						break;
					} else {
						if (newSelection < 0) {
							newSelection = fProposalTable.getItemCount() - 1;
						}
						proSelection = newSelection;
						break;
					}
				case SWT.ARROW_DOWN:
					// Mirror of the up case. Leaving the last row, or jumping to it with table
					// focus, loads the next page and selects row 0. When proSelection lies beyond
					// this page's rows, row 0 is selected.
					if (!fProposalTable.isFocusControl()) {
						// 如果原来是size，则到了下一页
						if (newSelection == fProposalTable.getItemCount() - 1) {
							hasChange = handler.nextPage();
							newSelection = 0;
							break;
						}
						// 往下走
						if (++newSelection > fProposalTable.getItemCount() - 1) {
							newSelection = 0;
						}
						break;
					} else if ((newSelection == proSelection || newSelection
							- proSelection > 1)
							&& newSelection == fProposalTable.getItemCount() - 1) {
						hasChange = handler.nextPage();
						newSelection = 0;
						proSelection = newSelection;
					} else {

						if (proSelection > fProposalTable.getItemCount() - 1) {
							newSelection = 0;
						} else {
							proSelection = newSelection;
							break;
						}
					}
					break;
				case SWT.ARROW_LEFT:
				case SWT.ARROW_RIGHT:
					handler.hide();
					return true;
				case SWT.PAGE_UP:
					// previous page
					hasChange = handler.previousPage();
					newSelection = 0;
					break;
				case SWT.PAGE_DOWN:
					// next page
					hasChange = handler.nextPage();
					newSelection = 0;
					break;
				case SWT.HOME:
					handler.hide();
					return true;
				case SWT.END:
					handler.hide();
					return true;
				default:
					// Any other function key hides the popup, except Caps Lock and the four
					// modifiers. Pressing Alt or Control on its own therefore leaves the popup
					// open for a digit shortcut.
					if (e.keyCode != SWT.CAPS_LOCK && e.keyCode != SWT.MOD1
							&& e.keyCode != SWT.MOD2 && e.keyCode != SWT.MOD3
							&& e.keyCode != SWT.MOD4) {
						handler.hide();
					}
					return true;
			}
			if (hasChange) {
				handler.selectProposal(newSelection,smartToggle,false);
			}
			e.doit = false;
			return false;
		}

		// Digits are tried first by keyCode, then by character when keyCode is 0. An unhandled
		// digit falls through to the trigger-character check below.
		switch (e.keyCode) {
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9': {
				if (selectOrFilterProposal(e, key)) {
					return true;
				}
			}
			default:
				break;
		}

		if (e.keyCode == 0) {
			switch (key) {
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9': {
					if (selectOrFilterProposal(e, key)) {
						return true;
					}
				}
			}
		}


		switch (key) {
			case '\t':
				// 在INSERT方式下都是可选择的
				if (!insertOnTab) {
					e.doit = true;
					handler.hide();
					return true;
				} else {
					if (handler.selectProposalWithMask(e.stateMask)) {
						e.doit = false;
						break;
					} else {
						return true;
					}
				}
			case SWT.LF:
			case SWT.CR:
				if (handler.selectProposalWithMask(e.stateMask)) {
					e.doit = false;
					break;
				} else {
					return true;
				}
			case SWT.ESC:
				e.doit = false;
				handler.hide();
				break;
			default:
				// Any other character is inserted through the handler when it is one of the
				// selected proposal's trigger characters.
				ICompletionProposal p = handler.getSelectedProposal();
				if (p instanceof ICompletionProposalExtension) {
					ICompletionProposalExtension t = (ICompletionProposalExtension) p;
					char[] triggers = t.getTriggerCharacters();
					if (contains(triggers, key)) {
						handler.checkAndInsertProposal(e, key, p);
					}
				}

		}
		return true;
	}

	/**
	 * Selects or filters proposal.
	 *
	 * @param keyEvent
	 *            the Keyboard event
	 * @param charKeyEvent
	 *            the char keyboard event
	 * @return whether the key event has been handled
	 */
	private boolean selectOrFilterProposal(KeyEvent keyEvent, char charKeyEvent) {
		// Maps the digit to a row as setItemsFirstImage does: 0 to row 9, and d to row d−1. A
		// digit past the last row lets the key through and reports it as handled. Rows marked alt
		// are selected only when the state mask is exactly Alt (MOD4 on Mac). Other rows are
		// selected unless the mask is exactly one of MOD1, MOD2 or MOD3, or MOD4 on Mac. For
		// example, Alt+3 selects an alt-marked row 2.
		int number = 0;
		try {
			number = Integer.valueOf(String.valueOf(charKeyEvent));
		} catch (NumberFormatException e2) {
			keyEvent.doit = true;
			return true;
		}

		if(number == 0){
			number = 9;
		}else{
			number = number - 1;
		}
		int count = fProposalTable.getItemCount() - 1;
		if (number > count) {
			keyEvent.doit = true;
			return true;
		}
		TableItem item = fProposalTable.getItem(number);
		Image image = item.getImage(0);
		// The row's alt mark is read as row data; setItem and setItemsFirstImage set it on every
		// filled row.
		String altValue = item.getData(IS_ALT_KEY).toString();
		if (StringUtil.isNotBlank(altValue) && altValue.equals(ISALT)) {
			int alt = SWT.MOD3;
			if (PlatformUtil.isMac()) {
				alt = SWT.MOD4;
			}
			if ((keyEvent.stateMask == alt) && (image != null)) {
				if (handler.selectProposalWithMask(charKeyEvent, keyEvent.stateMask)) {
					keyEvent.doit = false;
					return true;
				}
			}
		} else {
			boolean isOther = (keyEvent.stateMask == SWT.MOD3)
					|| (keyEvent.stateMask == SWT.MOD2)
					|| (keyEvent.stateMask == SWT.MOD1);
			if (PlatformUtil.isMac()) {
				isOther = isOther || (keyEvent.stateMask == SWT.MOD4);
			}
			if (!isOther && (image != null)) {
				if (handler.selectProposalWithMask(charKeyEvent, keyEvent.stateMask)) {
					keyEvent.doit = false;
					return true;
				}
			}
		}
		return false;

	}


	/**
	 * A null array contains nothing; otherwise a linear scan for an exact character match.
	 */
	public boolean contains(char[] characters, char c) {
		if (characters == null)
			return false;
		for (int i = 0; i < characters.length; i++)
			if (c == characters[i])
				return true;
		return false;
	}



}
