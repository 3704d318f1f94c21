/*
 * Shows a modal shell, with a title bar, close control and dragging drawn by this class, that
 * lists favorite plug-ins from InstallJsonService and lets the user install or uninstall them or
 * open the standard Eclipse install, marketplace and installation screens. The constructor builds
 * the fonts and colors, the title bar, a scrolling three-column list and, for most dialog types, a
 * row of links and buttons; open() then sizes, centers and shows the shell. Rows the user checks
 * collect their FavoriteBean in beanList, which the install path merges into one feature set.
 * Install and uninstall close the dialog, schedule a p2 Job behind a progress dialog and report
 * back on the UI thread, offering to apply changes, restart or retry.
 */
package com.prirovio.rcp.upgrade.favoritePlugins;

import com.aptana.core.logging.IdeLog;
import com.aptana.core.util.PlatformUtil;
import com.aptana.core.util.StringUtil;
import com.aptana.portal.ui.eclipse36.dispatch.configurationProcessors.ApplyProfileChangesDialog;
import com.aptana.portal.ui.eclipse36.dispatch.configurationProcessors.PluginsConfigurationProcessor;
import com.aptana.portal.ui.eclipse36.dispatch.configurationProcessors.RestartDialog;
import com.aptana.portal.ui.eclipse36.dispatch.configurationProcessors.UpgradeSchedulingRule;
import com.aptana.ui.util.UIUtils;
import com.prirovio.rcp.upgrade.UpgradeActivator;
import com.prirovio.ui.UiActivator;
import com.prirovio.ui.widget.HButton;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.epp.internal.mpc.ui.commands.MarketplaceWizardCommand;
import org.eclipse.equinox.internal.p2.core.helpers.ServiceHelper;
import org.eclipse.equinox.internal.p2.ui.ProvUI;
import org.eclipse.equinox.internal.p2.ui.ProvUIActivator;
import org.eclipse.equinox.internal.p2.ui.ProvUIMessages;
import org.eclipse.equinox.internal.p2.ui.sdk.InstallNewSoftwareHandler;
import org.eclipse.equinox.internal.provisional.configurator.Configurator;
import org.eclipse.equinox.p2.ui.ProvisioningUI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.about.InstallationDialog;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * 最喜欢插件安装/卸载界面
 * 
 */
public class PluginsManagerDialog extends KeyAdapter {

	/**
	 * 列表区域高度
	 */
	private static final int LIST_HEIGHT = 550;
	
	/**
	 * 字体名称
	 */
	private static String FONT_NAME = "微软雅黑";
	
	/**
	 * 按钮字体大小
	 */
	private static int BUTTON_FONT_SIZE = 9;
	
	/**
	 * 标题字体大小
	 */
	private static int TITLE_FONT_SIZE = 11;
	
	/**
	 * 说明字体大小
	 */
	private static int MESSAGE_FONT_SIZE = 10;
	
	/**
	 * 弹窗类型 提示信息
	 */
	public static final int DIALOG_TYPE_INFORMATION = 0;
	
	/**
	 * 弹窗类型 提示信息 无按钮
	 */
	public static final int DIALOG_TYPE_INFORMATION_WITHOUTBUTTON = 3;
	
	/**
	 * 弹窗类型 告警
	 */
	public static final int DIALOG_TYPE_WARNING = 1;
	
	/**
	 * 弹窗类型 问题
	 */
	public static final int DIALOG_TYPE_QUESTION = 2;
	
	/**
	 * 弹窗类型 错误
	 */
	public static final int DIALOG_TYPE_ERROR = -1;
	
	/**
	 * 弹窗类型 文本输入
	 */
	public static final int DIALOG_TYPE_TEXT_INPUT = 4;
	
	/**
	 * 弹窗shell
	 */
	private Shell shell;
	
	/**
	 * 弹窗内容面板
	 */
	private Composite contentComposite;
	
	/**
	 * 插件列表面板
	 */
	private Composite listComposite;
	
	/**
	 * 手动安装eclipse插件按钮
	 */
	private Link installEclipseBtn;
	
	/**
	 * 浏览eclipse插件市场按钮
	 */
	private Link installEclipseMarketBtn;
	
	/**
	 * 卸载插件按钮
	 */
	private Link uninstallBtn;
	
	/**
	 * 取消按钮
	 */
	private HButton buttonCancel;
	
	/**
	 * 确定按钮
	 */
	private HButton buttonOk;

	/**
	 * display
	 */
	private Display display;
	
	/**
	 * 弹窗类型图像
	 */
	private Image dialogTypeImage;
	
	/**
	 * 背景色
	 */
	private Color bgColor;
	
	/**
	 * 边框颜色
	 */
	private Color borderColor;
	
	/**
	 * 白色
	 */
	private Color whiteColor;
	
	/**
	 * 描述标签颜色
	 */
	public Color descriptionLabelColor;
	
	/**
	 * 标题文字颜色
	 */
	private Color titleTextColor;
	
	/**
	 * 标题
	 */
	private String title;

	/**
	 * 信息
	 */
	private String message;
	
	/**
	 * 标题字体
	 */
	private Font titleFont;
	
	/**
	 * 标题下方信息字体
	 */
	private Font titleMsgFont;
	
	/**
	 * 链接字体
	 */
	private Font linkFont;
	
	/**
	 * 插件描述字体
	 */
	private Font listMessageFont;
	
	/**
	 * 按钮字体
	 */
	private Font buttonFont;
	
	/**
	 * 是否已确认
	 */
	private boolean isAccept = false;

	/**
	 * 返回结果
	 */
	private String returnValue ;
	
	/**
	 * 监听移动事件
	 */
	private MouseListener dragMouseListener;
	/**
	 * Each bindDragMove call creates a new listener pair and overwrites both fields, so they only
	 * hold the pair for the last bound control; the pairs on earlier controls stay registered and
	 * share the isDragging and dragStart state.
	 */
	private MouseMoveListener dragMouseMoveListener;
	
	/**
	 * 是否移动
	 */
	private boolean isDragging = false;
	
	/**
	 * 点击点横坐标
	 */
	private int dragStartX;
	/**
	 * 点击点纵坐标
	 */
	private int dragStartY;
	
	/**
	 * 弹窗图标尺寸
	 */
	public static final Point IMAGE_SIZE = new Point(48, 48);
	
	/**
	 * 选中插件列表
	 */
	private List<FavoriteBean> beanList = new ArrayList<>();
	
	/**
	 * 构造
	 * 
	 * @param display
	 * @param title
	 * @param message
	 * @param dialogType
	 * @param items
	 * @param initialPrefixOrValue
	 */
	public PluginsManagerDialog(Display display, 
								String title, 
								String message, 
								int dialogType, 
								String[] items, 
								String initialPrefixOrValue) {
		// The display is kept for creating colors and fonts and for the asyncExec in canInstall;
		// title is also reused later as the caption of the error dialogs.
		this.display = display;
		this.title = title;
		this.message = message;
		
		// shell
		shell = new Shell(display.getActiveShell(), SWT.APPLICATION_MODAL);
		// The instance registers itself as key listener on the shell and on most child controls,
		// because SWT delivers key events only to the focused control; this way Esc and the Alt
		// shortcuts in keyReleased work wherever focus sits.
		shell.addKeyListener(this);
		shell.setLayout(new FillLayout());
		
		// These statics are rewritten by every construction, so all instances share the values
		// chosen for the current platform; the fonts below must be created after this branch to
		// use them.
		if (PlatformUtil.isWindows()) {
			FONT_NAME = "微软雅黑";
			BUTTON_FONT_SIZE = 9;
			TITLE_FONT_SIZE = 11;
			MESSAGE_FONT_SIZE = 10;
		} else {
			Font defaultFont = JFaceResources.getDefaultFont();
			if (defaultFont != null) {
				// Only the first FontData entry supplies the family name; its height is ignored in
				// favor of the fixed sizes set below.
				FontData fd = defaultFont.getFontData()[0];
				FONT_NAME = fd.getName();
			} else {
				// fallback to Consolas if we somehow get a null default font
				FONT_NAME = "consolas"; //$NON-NLS-1$
			}
			// Outside Windows the sizes go up, for example a title of 15 points instead of 11.
			BUTTON_FONT_SIZE = 13;
			TITLE_FONT_SIZE = 15;
			MESSAGE_FONT_SIZE = 13;
		}
		
		// 边框颜色
		borderColor = new Color(display, 215, 215, 215);
		
		// 背景色
		bgColor = new Color(display, 255, 255, 255);
		
		// 描述标签颜色
		descriptionLabelColor = new Color(display, 255, 255, 232);
		
		// 标题文字颜色
		titleTextColor = new Color(display, 245, 245, 245);
		
		// 清单文字字体
		listMessageFont = new Font(display, FONT_NAME, MESSAGE_FONT_SIZE, SWT.NONE);
		
		// 标题字体
		titleFont = new Font(display, FONT_NAME, TITLE_FONT_SIZE, SWT.BOLD);
		
		// 链接字体
		linkFont = new Font(display, FONT_NAME, BUTTON_FONT_SIZE, SWT.BOLD);
		
		// 按钮字体
		buttonFont = new Font(display, FONT_NAME, BUTTON_FONT_SIZE, SWT.NONE);
		
		// contentComposite
		contentComposite = new Composite(shell, SWT.NONE);
		// The content panel uses a single-column grid with no spacing, so the title bar, the
		// message strip, the list and the button row stack directly on top of each other in
		// creation order.
		contentComposite.addKeyListener(this);
		contentComposite.setBackground(bgColor);
		contentComposite.setLayout(GridLayoutFactory.fillDefaults().spacing(0, 0).create());
	
		// 创建标题栏
		createTitleBar();
		
		// 创建插件列表区域
		createPluginsArea();
		
		// 创建按钮区
		if(dialogType != DIALOG_TYPE_INFORMATION_WITHOUTBUTTON) {
			// 创建确定按钮
			createConfirmButton();
		}
	}
	
	/**
	 * 创建标题栏
	 */
	private void createTitleBar() {
		// title栏
		Composite titleComposite = new Composite(contentComposite, SWT.NONE);
		titleComposite.addKeyListener(this);
		// The title bar grabs the full width but not extra height, so any spare vertical space
		// goes to the list below.
		titleComposite.setLayoutData(GridDataFactory.fillDefaults().span(0, 0).grab(true, false).create());
		
		// titleComposite formLayout
		FormLayout formLayout = new FormLayout();
		// A FormLayout lets the close icon and the centered title overlap: the icon is pinned to
		// the top right corner and the title spans the whole width under it.
		titleComposite.setLayout(formLayout);
		titleComposite.setBackground(titleTextColor);
		
		// title栏关闭按钮
		Label closeImageLabel = new Label(titleComposite, SWT.NONE);
		// The image comes from UiActivator, so it is not disposed in close() the way the colors
		// and fonts made here are.
		Image closeImage = UiActivator.getImage("icons/theme/close.png");
		closeImageLabel.setImage(closeImage);
		// Closing reacts on mouseUp rather than mouseDown, so the dialog is released only after
		// the click completes on the label.
		closeImageLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// 关闭
				close();
			}
		});
		// The hand cursor marks the label as clickable, since a plain Label gives no visual
		// feedback of its own.
		closeImageLabel.setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		// The FormData is sized to the close image's pixel size; the attachments below offset it 5
		// pixels from the top and from the right edge.
		FormData fd = new FormData(closeImage.getImageData().width, closeImage.getImageData().height);
		fd.top = new FormAttachment(0, 5);
		fd.right = new FormAttachment(100, -5);
		closeImageLabel.setLayoutData(fd);
		
		// title栏标题
		Label titleText = new Label(titleComposite, SWT.CENTER);
		titleText.setBackground(titleComposite.getBackground());
		titleText.setText(title);
		titleText.setFont(titleFont);
		fd = new FormData();
		// The top offset of 10 and bottom offset of -10 set the title bar height to the label
		// height plus 20 pixels.
		fd.top = new FormAttachment(0, 10);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		fd.bottom = new FormAttachment(100, -10);
		titleText.setLayoutData(fd);
		
		// Message栏
		Composite msgComposite = new Composite(contentComposite, SWT.NONE);
		msgComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		msgComposite.setLayout(GridLayoutFactory.fillDefaults().margins(10, 5).create());
		
		// Message栏信息
		Label msgLabel = new Label(msgComposite, SWT.CENTER | SWT.WRAP);
		// The strip copies the label's default background, so the message area and its label show
		// the same color.
		msgComposite.setBackground(msgLabel.getBackground());
		// The message uses 10 points on Windows and 11 elsewhere, independent of
		// MESSAGE_FONT_SIZE.
		int fontSize = 10;
		if (!PlatformUtil.isWindows()) {
			fontSize = 11;
		}
		titleMsgFont = new Font(display, FONT_NAME, fontSize, SWT.NONE);
		msgLabel.setFont(titleMsgFont);
		msgLabel.setText(message);
		msgLabel.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		
		// 注册监听移动事件
		bindDragMove(titleText);
		// Dragging is bound to the title label, the title panel and the message label, so the
		// shell can be moved by pressing on any of them.
		bindDragMove(titleComposite);
		bindDragMove(msgLabel);
	}
	
	/**
	 * 绑定移动事件
	 * 
	 * @param titleBarComposite
	 */
	private void bindDragMove(Control titleBarComposite) {
		// mouseDown records the press point in the control's own coordinates and mouseUp ends the
		// drag; all bound controls share the same flag and start point.
		dragMouseListener = new MouseListener() {
			
			@Override
			public void mouseUp(MouseEvent e) {
				// 结束鼠标移动
				isDragging = false;
			}
			
			@Override
			public void mouseDown(MouseEvent e) {
				// 开始鼠标移动
				isDragging = true;
				dragStartX = e.x;
				dragStartY = e.y;
			}
			
			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
		};
		
		dragMouseMoveListener = new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				// Moves arrive in the control's coordinates, so the shell is shifted by the
				// distance from the press point. Example: a press at (50,10) and a move to (70,15)
				// shift the shell by 20 and 5. Because the control moves with the shell, the
				// pointer returns to (50,10) locally, so the start point stays valid for the next
				// move.
				if (isDragging) {
					Point location = shell.getLocation();
					// 移动窗口
					shell.setLocation(location.x + e.x - dragStartX, location.y + e.y - dragStartY);
				}
			}
		};
		
		// Both listeners must be added to the same control, because the move handler depends on
		// the state set by the down and up handlers.
		titleBarComposite.addMouseListener(dragMouseListener);
		titleBarComposite.addMouseMoveListener(dragMouseMoveListener);
	}

	/**
	 * 创建插件列表区域
	 */
	private void createPluginsArea() {
		// 滚动composite
		ScrolledComposite scrolledComposite = new ScrolledComposite(contentComposite, SWT.V_SCROLL);
		// 滚动步进
		scrolledComposite.getVerticalBar().setIncrement(5);
		
		// The scroller gets the key listener too, so shortcuts keep working while it holds focus.
		scrolledComposite.addKeyListener(this);
		// The height hint fixes the list area at LIST_HEIGHT pixels; longer lists scroll
		// vertically instead of growing the dialog.
		scrolledComposite.setLayoutData(GridDataFactory.fillDefaults().span(0, 0).hint(SWT.DEFAULT, LIST_HEIGHT).create());
		
		// 插件列表面板
		listComposite = new Composite(scrolledComposite, SWT.NONE);
		listComposite.addKeyListener(this);
		listComposite.setBackground(bgColor);
		// The content is set before the list is filled; its size is set explicitly at the end of
		// this method, because this scroller is not told to expand or resize its content.
		scrolledComposite.setContent(listComposite);
		// Three columns make each plug-in one grid row: name, description with separator, and an
		// action control, so every bean must add exactly three cells or the following rows shift.
		listComposite.setLayout(GridLayoutFactory.fillDefaults().numColumns(3).margins(10, 20).spacing(10, 30).create());
		
		// 获取json对象集合
		List<FavoriteBean> favoriteBeansList = InstallJsonService.getInstallDetailsList();
		
		// Each bean returned by InstallJsonService adds one row; an empty result leaves an empty,
		// still scrollable list.
		for(int i = 0; i < favoriteBeansList.size(); i++) {
			FavoriteBean fBean = favoriteBeansList.get(i);
			// 列表名称
			Label listName = new Label(listComposite, SWT.NONE);
			listName.addKeyListener(this);
			listName.setBackground(bgColor);
			// The name label gets no font of its own, so it uses the platform default rather than
			// listMessageFont.
			listName.setText(fBean.getName());
			listName.setLayoutData(GridDataFactory.swtDefaults().create());
			
			// 列表描述信息
			Composite listMessageComposite = new Composite(listComposite, SWT.NONE);
			listMessageComposite.addKeyListener(this);
			// Only the middle column grabs extra width, so it absorbs the space left by the name
			// and the action control.
			listMessageComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
			listMessageComposite.setLayout(GridLayoutFactory.fillDefaults().spacing(0, 3).create());
			listMessageComposite.setBackground(bgColor);
			
			// 描述文字
			Label messageLabel = new Label(listMessageComposite, SWT.NONE);
			messageLabel.addKeyListener(this);
			messageLabel.setText(fBean.getDescription());
			messageLabel.setFont(listMessageFont);
			messageLabel.setBackground(bgColor);
			messageLabel.setLayoutData(GridDataFactory.swtDefaults().grab(true, false).create());
			
			// 分隔符
			Label separator = new Label(listMessageComposite, SWT.SEPARATOR);
			separator.setBackground(borderColor);
			// The separator is a 3 pixel high bar filled with the border color under each
			// description.
			separator.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, 3).create());
			
			
			// 列表按钮
			List<String> featureNames = fBean.getFeatureNames();
			// The feature names are copied into a local list that the uninstall listener below
			// captures and later passes to uninstallPlugins.
			List<String> tempList = new ArrayList<>();
			for(String name : featureNames) {
				tempList.add(name);
			}
			
			// A bean with no feature names gets a disabled check box labeled as installed, so it
			// can neither be selected nor uninstalled; this case is handled first because
			// isInstalled returns false for an empty list.
			if(tempList.isEmpty()) {
				Button listButton = new Button(listComposite, SWT.CHECK);
				listButton.setBackground(bgColor);
				listButton.setLayoutData(GridDataFactory.swtDefaults().create());
				listButton.setText("已安装");
				listButton.setEnabled(false);
			} else if(isInstalled(tempList)) {
				// 列表按钮
				Button listButton = new Button(listComposite, SWT.NONE);
				listButton.addKeyListener(this);
				listButton.setBackground(bgColor);
				// Only when every feature ID of the bean is installed does the row offer an
				// uninstall button instead of a check box.
				listButton.setText("卸载");
				listButton.setLayoutData(GridDataFactory.fillDefaults().create());
				listButton.setToolTipText("卸载此插件");
				listButton.addSelectionListener(new SelectionListener() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						// canInstall blocks the action while another install job is running, and
						// leaves the dialog open in that case.
						if(!canInstall()) {
							return;
						}
						// 卸载
						shell.close();
						// The shell is closed before the uninstall starts; uninstallPlugins only
						// uses the captured ID list, title and display, so it does not depend on
						// the disposed widgets.
						uninstallPlugins(tempList);
					}

					@Override
					public void widgetDefaultSelected(SelectionEvent e) {}
				});
			} else {
				// 列表按钮
				Button listButton = new Button(listComposite, SWT.CHECK);
				// Not yet installed beans get a check box that adds the bean to or removes it from
				// the selection used by the install button.
				listButton.addKeyListener(this);
				listButton.setBackground(bgColor);
				listButton.setText("选择");
				listButton.setLayoutData(GridDataFactory.swtDefaults().create());
				listButton.addSelectionListener(new SelectionListener() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// 选择
						if(listButton.getSelection()) {
							// Each check adds the bean once and each uncheck removes one equal
							// entry, so beanList follows the check box state.
							beanList.add(fBean);
						} else {
							beanList.remove(fBean);
						}
								
					}
					@Override
					public void widgetDefaultSelected(SelectionEvent e) {}
				});
			}
		}
		
		// The content size is computed after all rows exist; a row added after this line would not
		// be reachable by scrolling.
		listComposite.setSize(listComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * 创建确定按钮
	 * 
	 */
	private void createConfirmButton() {
		// 白色
		whiteColor = new Color(display, 255, 255, 255);
		
		// 按钮面板
		Composite confirmButtonComposite = new Composite(contentComposite, SWT.NONE);
		// The button row also listens for keys, so the shortcuts work after clicking its empty
		// area.
		confirmButtonComposite.addKeyListener(this);
		confirmButtonComposite.setLayoutData(GridDataFactory.fillDefaults().create());
		// Two columns: the separator below spans both, then the links go on the left and the
		// install and cancel buttons on the right.
		confirmButtonComposite.setLayout(GridLayoutFactory.fillDefaults().numColumns(2).spacing(0, 0).create());
		confirmButtonComposite.setBackground(whiteColor);
		
		// 分隔符
		Label fillTextBar = new Label(confirmButtonComposite, SWT.NONE);
		fillTextBar.setBackground(borderColor);
		// This 2 pixel bar in the border color separates the list from the action row.
		fillTextBar.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, 2).span(2, 1).create());
		
		// 链接面板
		Composite linkComposite = new Composite(confirmButtonComposite, SWT.NONE);
		linkComposite.setLayoutData(GridDataFactory.fillDefaults().create());
		// The links panel has 15 pixels on the left, 10 above and 5 below, with 15 pixels between
		// the three links.
		linkComposite.setLayout(GridLayoutFactory.fillDefaults().extendedMargins(15, 0, 10, 5).numColumns(3).spacing(15, 0).create());
		linkComposite.setBackground(whiteColor);
		
		// 手动安装eclipse插件
		installEclipseBtn = new Link(linkComposite, SWT.NONE);
		installEclipseBtn.setFont(linkFont);
		installEclipseBtn.setBackground(whiteColor);
		// The anchor tags make the whole text a clickable link; the letter in parentheses matches
		// the Alt shortcut handled in keyReleased.
		installEclipseBtn.setText("<a>手动安装Eclipse插件(E)</a>");
		installEclipseBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// 关闭面板
				shell.close();
				// The p2 install handler is run with a null event after the dialog is closed, so
				// the standard install wizard opens on its own.
				InstallNewSoftwareHandler handler = new InstallNewSoftwareHandler();
				handler.execute(null);
			}
		});
		installEclipseBtn.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		
		// 浏览eclipse插件市场
		installEclipseMarketBtn = new Link(linkComposite, SWT.NONE);
		installEclipseMarketBtn.setFont(linkFont);
		installEclipseMarketBtn.setBackground(whiteColor);
		// Outside Windows the anchor text carries two trailing spaces inside the link.
		String viewMarket = "<a>浏览Eclipse插件市场(M)  </a>";
		if (PlatformUtil.isWindows()) {
			viewMarket = "<a>浏览Eclipse插件市场(M)</a>";
		}
		installEclipseMarketBtn.setText(viewMarket);
		installEclipseMarketBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// 关闭面板
				shell.close();
				MarketplaceWizardCommand wizardCommand = new MarketplaceWizardCommand();
				try {
					// A failing marketplace command is logged and shown as an error dialog on the
					// active shell, since this dialog is already closed by then.
					wizardCommand.execute(null);
				} catch (ExecutionException e1) {
					IdeLog.logError(UpgradeActivator.getDefault(), e1);
					MessageDialog.openError(UIUtils.getActiveShell(), title, "打开插件市场失败");
				}
			}
		});
		installEclipseMarketBtn.setLayoutData(GridDataFactory.fillDefaults().create());
		
		// 卸载插件
		uninstallBtn = new Link(linkComposite, SWT.NONE);
		uninstallBtn.setFont(linkFont);
		uninstallBtn.setBackground(whiteColor);
		uninstallBtn.setText("<a>卸载插件(U)</a>");
		// 自动居中
		uninstallBtn.pack();
		// The position centers the link inside a width of 125 pixels: a link 85 pixels wide is
		// placed at x = (125 - 85) / 2 = 20, 8 pixels from the top.
		uninstallBtn.setLocation((125 - uninstallBtn.getSize().x) / 2 , 8);
		uninstallBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// 关闭面板
				shell.close();
				IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				// The installation details dialog is opened for the active workbench window after
				// this dialog is closed.
				InstallationDialog dialog = new InstallationDialog(getShell(), workbenchWindow);
				dialog.open();
			}
		});
		uninstallBtn.setLayoutData(GridDataFactory.fillDefaults().create());
		
		// 按钮面板
		Composite buttonComposite = new Composite(confirmButtonComposite, SWT.NONE);
		// The install and cancel buttons are aligned to the right end of the row and centered
		// vertically.
		buttonComposite.setLayoutData(GridDataFactory.swtDefaults().align(SWT.END, SWT.CENTER).create());
		buttonComposite.setLayout(GridLayoutFactory.fillDefaults().numColumns(2).extendedMargins(0, 15, 5, 5).spacing(15, 0).create());
		buttonComposite.setBackground(whiteColor);
		
		// 确定按钮
		buttonOk = new HButton(buttonComposite, SWT.NONE);
		// The HButtons use titleFont, and their clicks are handled with mouse listeners on
		// mouseUp.
		buttonOk.setText("安 装(I)");
		buttonOk.setFont(titleFont);
		buttonOk.setLayoutData(GridDataFactory.swtDefaults().create());
		
		// 取消按钮
		buttonCancel = new HButton(buttonComposite, SWT.NONE);
		buttonCancel.setText("取 消(C)");
		buttonCancel.setFont(titleFont);
		buttonCancel.setLayoutData(GridDataFactory.swtDefaults().create());
		
		// 取消事件
		MouseListener cancelMouseListener = new MouseListener() {

			@Override
			public void mouseUp(MouseEvent e) {
				// Cancel only closes the shell; the close listener set in open() then disposes it
				// and frees the resources.
				shell.close();
			}

			@Override
			public void mouseDown(MouseEvent e) {
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
		};
		
		// 确定事件
		MouseListener okMouseListener = new MouseListener() {

			@Override
			public void mouseUp(MouseEvent e) {
				// With nothing selected the dialog stays open and only shows a hint; otherwise the
				// running-job check comes first, then the shell closes and the install starts with
				// the beans kept in beanList.
				if(beanList.size() == 0) {
					MessageDialog.openInformation(null, "信息", "请选择安装内容");
				} else {
					if(!canInstall()) {
						return;
					}
					// 关闭面板
					shell.close();
					// 安装
					installPlugins();
				}
			}

			@Override
			public void mouseDown(MouseEvent e) {
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
		};
		
		// 注册监听
		buttonCancel.addMouseListener(cancelMouseListener);
		// The listeners are registered after both buttons exist, and linkComposite is laid out
		// again so the three links get their grid positions.
		buttonOk.addMouseListener(okMouseListener);
		
		// 重新计算布局
		linkComposite.layout();
	}
	
	/**
	 * 打开
	 */
	public void open() {
		// 初始化返回值
		returnValue = "";
		// pack sizes the shell to its content: the list height hint, the title bar and the button
		// row decide the final size.
		shell.pack();
		
		// 获取shell尺寸
		Point size = shell.getSize();
		// The shell is centered on the currently active shell. Example: a parent at x = 100 with
		// width 1200 and a dialog 600 wide gives x = 100 + (1200 - 600) / 2 = 400; y is found the
		// same way.
		Rectangle rec = 
				Display.getDefault().getActiveShell().getBounds();
		// 计算shell位置
		shell.setLocation(rec.x + (rec.width - size.x) / 2, rec.y + ((rec.height - size.y) / 2));
		
		// 关闭时释放资源
		shell.addDisposeListener(new DisposeListener() {
			// Every disposal goes through close(), so the colors and fonts are freed however the
			// shell goes away.
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// 关闭
				close();					
			}
		});
		
		// The close request is vetoed and the shell is disposed directly, so shell.close()
		// anywhere in this class ends in the dispose listener above.
		shell.addListener(SWT.Close, new Listener() {
			@Override
			public void handleEvent(Event event) {
				event.doit = false;
				// Disposing here fires widgetDisposed, which calls close(); the isDisposed checks
				// in close() keep that second pass from disposing the shell again.
				shell.dispose();
			}
		});
		
		// 设置透明度
		shell.setAlpha(255);
		// 打开shell
		shell.open();
		
		// 设置焦点
		listComposite.setFocus();
	}

	/**
	 * 关闭
	 */
	public void close() {
		// 释放资源
		if (dialogTypeImage != null && !dialogTypeImage.isDisposed()) {
			// Each resource is checked for null and for prior disposal, so close() can run more
			// than once, for example from Esc and then again from the dispose listener.
			dialogTypeImage.dispose();
		}
		// bgColor and whiteColor are separate Color objects with the same value and are freed
		// separately; whiteColor stays null when the button row was never created.
		if (bgColor != null && !bgColor.isDisposed()) {
			bgColor.dispose();
		}
		if (whiteColor != null && !whiteColor.isDisposed()) {
			whiteColor.dispose();
		}
		if (borderColor != null && !borderColor.isDisposed()) {
			borderColor.dispose();
		}
		if (descriptionLabelColor != null && !descriptionLabelColor.isDisposed()) {
			descriptionLabelColor.dispose();
		}
		if (titleTextColor != null && !titleTextColor.isDisposed()) {
			titleTextColor.dispose();
		}
		if (listMessageFont != null && !listMessageFont.isDisposed()) {
			listMessageFont.dispose();
		}
		if (titleFont != null && !titleFont.isDisposed()) {
			titleFont.dispose();
		}
		if (titleMsgFont != null && !titleMsgFont.isDisposed()) {
			titleMsgFont.dispose();
		}
		if (linkFont != null && !linkFont.isDisposed()) {
			linkFont.dispose();
		}
		if (buttonFont != null && !buttonFont.isDisposed()) {
			buttonFont.dispose();
		}
		// The shell is disposed last, after the colors and fonts its widgets were using have been
		// freed.
		if (shell != null && !shell.isDisposed()) {
			// 关闭
			shell.close();
			// If close() already disposed the shell through the close listener, the check before
			// this is what keeps dispose from running on a disposed shell.
			shell.dispose();
		}
	}

	/**
	 * 是否已确认
	 * @return
	 */
	public boolean isAccept() {
		return isAccept;
	}

	/**
	 * 获取返回值
	 * @return
	 */
	public String getValue() {
		return returnValue;
	}

	/**
	 * 获取shell
	 * @return
	 */
	public Shell getShell() {
		return shell;
	}
	
	/**
	 * 是否已安装(ID集合)
	 * 
	 * @param ids
	 * @return
	 */
	private boolean isInstalled(List<String> ids) {
		// An empty or null list counts as not installed; otherwise all IDs must be installed, and
		// the first missing one ends the check with false.
		if(ids == null || ids.isEmpty()) {
			return false;
		}
		
		for(String id : ids) {
			if(!isInstalled(id)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 是否已安装
	 * 
	 * @param id
	 * @return
	 */
	private boolean isInstalled(String id) {
		// The installed check is delegated for each ID to PluginsConfigurationProcessor.
		return PluginsConfigurationProcessor.isInstilled(id);
	}
	
	/**
	 * 安装插件
	 */
	private void installPlugins() {
		// The update site is fixed here; retryInstallPlugins passes the same site again.
		final String urlStr = "http://update.example/test/plugin/";
		if(StringUtil.isNotBlank(urlStr)) {
			// 安装插件
			IRunnableWithProgress progressRunnable = new IRunnableWithProgress() {
	
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					// The progress runnable only builds and schedules this Job, so the progress
					// dialog returns at once while the install runs in the background.
					Job installJob = new Job("安装插件") {
	
						@Override
						public boolean belongsTo(Object family) {
							// Any Integer family with bit 0x100 set makes this job a member, and
							// an Integer without it is rejected; other family types fall back to
							// the default Job membership.
							if (family != null && family instanceof Integer) {
								if ((((Integer) family).intValue() & 0x100) != 0) {
									return true;
								}
								return false;
							}
							return super.belongsTo(family);
						}
	
						public IStatus run(IProgressMonitor jobMonitor) {
							jobMonitor.setTaskName("安装插件");
							// 安装是否成功
							boolean result = true;
							// A LinkedHashSet merges the features of all selected beans without
							// duplicates and keeps their order. Example: beans with {f1,f2} and
							// {f2,f3} give {f1,f2,f3}.
							Set<String> installFeatures = new LinkedHashSet<>();
							
							// beanList is read from this background thread after the dialog has
							// closed, so no check box can change it any longer.
							for(int beanIndex = 0; beanIndex < beanList.size(); beanIndex++) {
								FavoriteBean favoriteBean = beanList.get(beanIndex);
								for(int featureIndex = 0; featureIndex < favoriteBean.getFeatureNames().size(); featureIndex++) {
									installFeatures.add(favoriteBean.getFeatureNames().get(featureIndex));
								}
							}
							
							try {
								// The empty string is passed as the third argument to
								// installCommon; any exception it throws is logged and marks the
								// install as failed.
								PluginsConfigurationProcessor.installCommon(urlStr, installFeatures, "", jobMonitor);
								// A canceled install returns CANCEL_STATUS right away, so neither
								// the retry prompt nor the restart prompt is shown.
								if (jobMonitor.isCanceled()) {
									return Status.CANCEL_STATUS;
								}
							} catch (Exception e) {
								IdeLog.logError(UpgradeActivator.getDefault(), e);
								result = false;
							}
							jobMonitor.done();
	
							// Both outcomes are reported with asyncExec, because dialogs must be
							// opened on the UI thread while this code runs in the job thread.
							if(!result) {
								IWorkbench workbench = PlatformUI.getWorkbench();
								workbench.getDisplay().asyncExec(new Runnable() {
	
									@Override
									public void run() {
										// 安装失败
										if (PlatformUI.getWorkbench().isClosing()) {
											return;
										}
	
										// On failure, answer 1 applies the profile changes and
										// answer 2 starts retryInstallPlugins with the same
										// selection; any other answer does nothing.
										int retCode = RestartDialog.promptForRestart(
												ProvUI.getDefaultParentShell(), "连接服务异常 ，是否重新尝试安装插件？", true);
										if (retCode == 1) {
											applyProfileChanges();
										} else if(retCode == 2) {
											// 重新来一次安装
											retryInstallPlugins(beanList);
										}
									}
								});
							} else {
								IWorkbench workbench = PlatformUI.getWorkbench();
								workbench.getDisplay().asyncExec(new Runnable() {
									@Override
									public void run() {
										// 安装成功
										if (PlatformUI.getWorkbench().isClosing()) {
											return;
										}
										// On success, answer 1 applies the profile changes in
										// place and answer 2 restarts the workbench.
										int retCode = ApplyProfileChangesDialog.promptForRestart(ProvUI.getDefaultParentShell(), true);
										if (retCode == 1) {
											applyProfileChanges();
										} else if (retCode == 2) {
											PlatformUI.getWorkbench().restart();
										}
									}
								});
							}
							// The job returns OK even after a failure, because the failure is
							// reported through the dialog above rather than through the job
							// status.
							return Status.OK_STATUS;
						}
					};
					// The shared upgrade rule means the job scheduler won't run this job alongside
					// jobs whose rules conflict with it; setUser shows its progress to the user.
					installJob.setRule(UpgradeSchedulingRule.getSelfInstance());
					installJob.setUser(true);
					// The job is registered with the provisioning session before it is scheduled.
					ProvisioningUI.getDefaultUI().getSession().rememberJob(installJob);
					installJob.schedule();
				}
			};
	
			// The progress dialog forks and is cancelable; any failure of the runnable is only
			// logged.
			try {
				// show blocking, cancelable progress dialog
				new ProgressMonitorDialog(Display.getDefault().getActiveShell()).run(true, true, progressRunnable);
			} catch (Exception e) {
				IdeLog.logError(UpgradeActivator.getDefault(), e);
			}
	
		}
	}

	/**
	 * 卸载插件
	 * 
	 * @param ids
	 */
	private void uninstallPlugins(List<String> ids) {
		// A null or empty ID list returns before any job is created.
		if(ids == null || ids.isEmpty()) {
			return;
		}
		
		// 卸载插件
		IRunnableWithProgress progressRunnable = new IRunnableWithProgress() {

			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				Job uninstallJob = new Job("卸载插件") {

					@Override
					public boolean belongsTo(Object family) {
						if (family != null && family instanceof Integer) {
							if ((((Integer) family).intValue() & 0x100) != 0) {
								return true;
							}
							return false;
						}
						return super.belongsTo(family);
					}

					public IStatus run(IProgressMonitor jobMonitor) {
						jobMonitor.setTaskName("卸载插件");

						// The uninstall result is kept as an IStatus and decides which message is
						// shown once the job finishes.
						final IStatus status = PluginsConfigurationProcessor.uninstall(ids, jobMonitor);
						jobMonitor.done();

						// An ERROR status is logged and shown as an error dialog; an OK status
						// offers to apply or restart; a warning, info or cancel status shows
						// nothing.
						if (status.getSeverity() == IStatus.ERROR) {
							IWorkbench workbench = PlatformUI.getWorkbench();
							workbench.getDisplay().asyncExec(new Runnable() {
								@Override
								public void run() {
									// 卸载失败
									if (PlatformUI.getWorkbench().isClosing()) {
										return;
									}
									
									// Logging happens on the UI thread just before the error
									// dialog opens.
									IdeLog.log(UpgradeActivator.getDefault(), status);
									MessageDialog.openError(
											UIUtils.getActiveShell(),
											title,
											"卸载失败"
									);
								}
							});
						} else if (status.isOK()) {
							// This prompt works as in the install path: 1 applies the profile
							// changes and 2 restarts the workbench.
							IWorkbench workbench = PlatformUI.getWorkbench();
							workbench.getDisplay().asyncExec(new Runnable() {
								@Override
								public void run() {
									if (PlatformUI.getWorkbench().isClosing()) {
										return;
									}
									// 卸载成功
									int retCode = ApplyProfileChangesDialog.promptForRestart(ProvUI.getDefaultParentShell(), true);
									if (retCode == 1) {
										applyProfileChanges();
									} else if (retCode == 2) {
										PlatformUI.getWorkbench().restart();
									}
								}
							});
						}
						// The job ends with OK in every case, since the result has already been
						// passed to the UI.
						return Status.OK_STATUS;
					}
				};
				uninstallJob.setRule(UpgradeSchedulingRule.getSelfInstance());
				uninstallJob.setUser(true);
				ProvisioningUI.getDefaultUI().getSession().rememberJob(uninstallJob);
				uninstallJob.schedule();
			}
		};

		// Same blocking, cancelable progress dialog as installPlugins; errors are only logged.
		try {
			// show blocking, cancelable progress dialog
			new ProgressMonitorDialog(Display.getDefault().getActiveShell()).run(true, true, progressRunnable);
		} catch (Exception e) {
			IdeLog.logError(UpgradeActivator.getDefault(), e);
		}
	}
	
	/**
	 * 重试安装插件
	 * 
	 * @param beanList
	 */
	private void retryInstallPlugins(List<FavoriteBean> beanList) {
		// The retry checks for a running install job again, because the user may answer the retry
		// prompt while another job is in progress.
		if(!canInstall()) {
			return;
		}
		
		// 安装插件
		IRunnableWithProgress progressRunnable = new IRunnableWithProgress() {

			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				Job installJob = new Job("安装插件") {

					@Override
					public boolean belongsTo(Object family) {
						if (family != null && family instanceof Integer) {
							if ((((Integer) family).intValue() & 0x100) != 0) {
								return true;
							}
							return false;
						}
						return super.belongsTo(family);
					}

					public IStatus run(IProgressMonitor jobMonitor) {
						// This method repeats installPlugins with the bean list it was given, and
						// uses its own task name so the retry can be told apart in the progress
						// view.
						jobMonitor.setTaskName("重试安装插件");
						
						// 安装是否成功
						boolean result = true;
						Set<String> installFeatures = new LinkedHashSet<>();
						
						for(int beanIndex = 0; beanIndex < beanList.size(); beanIndex++) {
							FavoriteBean favoriteBean = beanList.get(beanIndex);
							for(int featureIndex = 0; featureIndex < favoriteBean.getFeatureNames().size(); featureIndex++) {
								installFeatures.add(favoriteBean.getFeatureNames().get(featureIndex));
							}
						}
						
						try {
							// The update site is the same as in installPlugins.
							PluginsConfigurationProcessor.installCommon("http://update.example/test/plugin/", installFeatures, "", jobMonitor);
							if (jobMonitor.isCanceled()) {
								return Status.CANCEL_STATUS;
							}
						} catch (Exception e) {
							IdeLog.logError(UpgradeActivator.getDefault(), e);
							result = false;
						}

						// A failed retry offers the same choices again, so answer 2 can lead to
						// any number of further retries, each scheduled as a new job.
						if(!result) {
							IWorkbench workbench = PlatformUI.getWorkbench();
							workbench.getDisplay().asyncExec(new Runnable() {

								@Override
								public void run() {
									// 安装失败
									if (PlatformUI.getWorkbench().isClosing()) {
										return;
									}

									int retCode = RestartDialog.promptForRestart(
											ProvUI.getDefaultParentShell(), "连接服务异常，是否重新尝试安装插件？", true);
									if (retCode == 1) {
										applyProfileChanges();
									} else if(retCode == 2) {
										// 重新来一次安装
										retryInstallPlugins(beanList);
									}
								}
							});
						} else {
							IWorkbench workbench = PlatformUI.getWorkbench();
							workbench.getDisplay().asyncExec(new Runnable() {
								@Override
								public void run() {
									// 安装成功
									if (PlatformUI.getWorkbench().isClosing()) {
										return;
									}
									
									int retCode = ApplyProfileChangesDialog.promptForRestart(ProvUI.getDefaultParentShell(), true);
									if (retCode == 1) {
										applyProfileChanges();
									} else if (retCode == 2) {
										PlatformUI.getWorkbench().restart();
									}
								}
							});
						}
						return Status.OK_STATUS;
					}
				};
				// The same rule, user flag and session registration as the first install apply
				// here.
				installJob.setRule(UpgradeSchedulingRule.getSelfInstance());
				installJob.setUser(true);
				ProvisioningUI.getDefaultUI().getSession().rememberJob(installJob);
				installJob.schedule();
			}
		};

		// Errors while running the progress dialog are logged and not shown to the user.
		try {
			// show blocking, cancelable progress dialog
			new ProgressMonitorDialog(Display.getDefault().getActiveShell()).run(true, true, progressRunnable);
		} catch (Exception e) {
			IdeLog.logError(UpgradeActivator.getDefault(), e);
		}
	
	}
	
	/**
	 * 应用配置变更
	 */
	private void applyProfileChanges() {
		// The p2 Configurator is looked up as an OSGi service and told to apply the new
		// configuration without restarting.
		Configurator configurator = (Configurator) ServiceHelper.getService(ProvUIActivator.getContext(), Configurator.class.getName());
		try {
			configurator.applyConfiguration();
		} catch (IOException e) {
			// An I/O failure is logged and shown in a blocking error dialog with the p2 message
			// for apply errors.
			ProvUI.handleException(e, ProvUIMessages.ProvUI_ErrorDuringApplyConfig, StatusManager.LOG | StatusManager.BLOCK);
		} catch (IllegalStateException e) {
			// An IllegalStateException turns into a WARNING status with the p2 cannot-apply
			// message, which is logged and shown the same way.
			IStatus illegalApplyStatus = new Status(IStatus.WARNING, "org.eclipse.equinox.p2.ui", 0, ProvUIMessages.ProvisioningOperationRunner_CannotApplyChanges, e); //$NON-NLS-1$
			ProvUI.reportStatus(illegalApplyStatus, StatusManager.LOG | StatusManager.BLOCK);
		}
	}

	/**
	 * 是否可以安装
	 * 
	 * @return
	 */
	private boolean canInstall() {
		// A non-empty name means an install job is already running; the number passed is kept as
		// it is.
		final String jobName = PluginsConfigurationProcessor.getInstallingJobName(640);
		if(StringUtil.isNotEmpty(jobName)) {
			// The message is sent with asyncExec, so it appears once the current event has been
			// handled. Example: a job named 安装插件 gives the text 正在安装插件，请等待此操作完成后重试.
			display.asyncExec(new Runnable() {
				@Override
				public void run() {
					// 正在安装，请稍后操作
					MessageDialog.openInformation(shell, "信息", "正在" + jobName + "，请等待此操作完成后重试");
				}
			});
			// Callers must stop on false; every install and uninstall path checks this before
			// closing the shell.
			return false;
		}
		return true;
	}
	
	/**
	 * Handles key releases coming from the shell and from every control this class registered.
	 * SWT.MOD3 is Alt, and the exact comparison below means a shortcut fires only when Alt is the
	 * sole modifier held.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		// 字符
		char key = e.character;
		// 快捷键
		boolean isCommandAlt = e.stateMask == SWT.MOD3;
		// Esc closes without returning; the letter checks that follow cannot match the Esc
		// character, so nothing else happens.
		if (key== SWT.ESC) {
			// 关闭
			close();
		}
		// Both cases are accepted, so the shortcuts also work with Shift or Caps Lock changing the
		// character.
		boolean isKey = (key == 'E') || (key == 'e');
		// 无按钮类型的弹窗没有链接，链接的快捷键不起作用
		if(isCommandAlt && isKey && installEclipseBtn != null) {
			// Firing Selection on the link reuses the click handler, so the shortcut acts the same
			// as clicking it.
			installEclipseBtn.notifyListeners(SWT.Selection, new Event());
			return;
		}
		
		isKey = (key == 'M') || (key == 'm');
		if(isCommandAlt && isKey && installEclipseMarketBtn != null) {
			installEclipseMarketBtn.notifyListeners(SWT.Selection, new Event());
			return;
		}
		
		isKey = (key == 'C') || (key == 'c');
		// Alt+C closes whether or not the button row exists, since it does not depend on the
		// cancel button.
		if(isCommandAlt && isKey) {
			close();
			return;
		}
		
		isKey = (key == 'I') || (key == 'i');
		if(isCommandAlt && isKey) {
			if(beanList.size() == 0) {
				MessageDialog.openInformation(null, "信息", "请选择安装内容");
				return;
			}
			if(!canInstall()) {
				return;
			}
			// 关闭面板
			shell.close();
			// 安装
			installPlugins();
			return;
		}
		
		isKey = (key == 'U') || (key == 'u');
		// Alt+U opens the installation details dialog like the uninstall link, but it is handled
		// here even when the dialog has no button row.
		if(isCommandAlt && isKey) {
			// 关闭面板
			shell.close();
			IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			InstallationDialog dialog = new InstallationDialog(getShell(), workbenchWindow);
			dialog.open();
			return;
		}
	}
}
