/*
 * Builds a welcome page with three stacked rows: a logo, a row of four clickable images with
 * captions under them, and a row of six underlined links separated by bars. One listener handles
 * every image and caption on mouse down, matching the clicked widget to open a new-project wizard
 * by id or to run an import-folder or open-app action. A second listener handles every link on
 * mouse up, reading the target stored under the "url" data key and opening it in the external
 * browser. The hand cursor, the two cached fonts and the theme listener are set up in the
 * constructor and released together when the composite is disposed. Listeners are attached only
 * after every widget field has been assigned, and theme changes recolour the parent's background.
 */
package com.prirovio.ui.widget;

import com.aptana.core.logging.IdeLog;
import com.aptana.core.util.PlatformUtil;
import com.aptana.core.util.StringUtil;
import com.aptana.theme.IThemeChangeListener;
import com.aptana.theme.Theme;
import com.aptana.theme.ThemePlugin;
import com.prirovio.ui.UiActivator;
import com.prirovio.ui.action.ImportFolderAction;
import com.prirovio.ui.action.OpenAppAction;

import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.actions.NewWizardShortcutAction;
import org.eclipse.ui.wizards.IWizardDescriptor;
import org.eclipse.wb.swt.ResourceManager;

public class WelcomeWizardComposite extends Composite {

	/**
	 * One cursor is shared by every clickable image, caption and link below.
	 */
	private Cursor handCursor = new Cursor(null, SWT.CURSOR_HAND);
	/**
	 * Image and caption fields are compared by identity in ImageMouseListener, so each image must
	 * stay paired with the caption that has the same prefix.
	 */
	private Label webImage;
	private Label mobileImage;
	private Label importImage;
	private Label openImage;
	private Label webText;
	private Label mobileText;
	private Label importText;
	private Label openText;

	/**
	 * These are kept as fields only so that initListener can attach the link listener to each one.
	 */
	private StyledText aboutUrl;
	private StyledText codeUrl;
	private StyledText greenUrl;
	private StyledText syntaxUrl;
	private StyledText moreUrl;
	private StyledText thanksUrl;

	/**
	 * The constructor declares locals with these same names, but it fills them from the getters,
	 * which store into these fields, so the dispose listener still finds and frees the fonts.
	 */
	Font imageFont;
	Font urlFont;

	/**
	 * Create the composite.
	 */
	public WelcomeWizardComposite(Composite parent, int style) {
		super(parent, style);

        // Registered here and removed on dispose; without the removal the theme manager would keep
        // calling into a disposed widget. The cursor and the two fonts are released there too.
        ThemePlugin.getDefault().getThemeManager()
        .addThemeChangeListener(themeChangeListener);

		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
		        ThemePlugin.getDefault().getThemeManager()
		        .removeThemeChangeListener(themeChangeListener);
				handCursor.dispose();
				if (imageFont != null) {
					imageFont.dispose();
				}
				if (urlFont != null) {
					urlFont.dispose();
				}
			}
		});

		// Zero margins and spacing stack the three rows edge to edge, so the gaps between them
		// come only from each row's own marginTop.
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		setLayout(gridLayout);

		Composite composite = new Composite(this, SWT.NONE);
		// The height hint of 280 less the marginTop of 150 leaves exactly the 130 pixels that the
		// logo's height hint asks for.
		GridData gd_composite = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gd_composite.heightHint = 280;
		composite.setLayoutData(gd_composite);
		GridLayout gl_composite = new GridLayout(1, true);
		gl_composite.marginTop = 150;
		gl_composite.marginWidth = 0;
		gl_composite.marginHeight = 0;
		gl_composite.horizontalSpacing = 0;
		composite.setLayout(gl_composite);

		Label logo = new Label(composite, SWT.NONE);
		GridData gd_logo = new GridData(SWT.FILL, SWT.BOTTOM, false, false, 1, 1);
		gd_logo.heightHint = 130;
		logo.setLayoutData(gd_logo);
		logo.setImage(ResourceManager.getPluginImage("com.prirovio.ui", "content/images/logo.png"));

		Composite imageComposite = new Composite(this, SWT.NONE);
		// Four equal columns: the four images fill the first row and the four captions the second,
		// so creation order decides which caption sits under which image.
		GridLayout imageCompositeGly = new GridLayout(4, true);
		imageCompositeGly.verticalSpacing = 20;
		imageCompositeGly.marginTop = 100;
		imageCompositeGly.marginWidth = 0;
		imageCompositeGly.marginHeight = 0;
		imageCompositeGly.horizontalSpacing = 0;
		imageComposite.setLayout(imageCompositeGly);
		// With zero horizontal spacing, the 650-pixel width hint splits into four equal columns of
		// about 162 pixels each.
		GridData imageCompositeGd = new GridData(SWT.CENTER, SWT.BOTTOM, false, false, 1, 1);
		imageCompositeGd.widthHint = 650;
		imageCompositeGd.heightHint = 200;
		imageComposite.setLayoutData(imageCompositeGd);

		// One grey colour is shared by every caption, link and spacer.
		Color fontColor = new Color(null, new RGB(102, 102, 102));
		Font imageFont = getImageFont();

		// Only this cell sets grabExcessHorizontalSpace to true; the other three cells do not.
		webImage = new Label(imageComposite, SWT.NONE);
		webImage.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
		webImage.setImage(ResourceManager.getPluginImage("com.prirovio.ui", "content/images/web.png"));
		webImage.setCursor(handCursor);

		mobileImage = new Label(imageComposite, SWT.NONE);
		mobileImage.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		mobileImage.setImage(ResourceManager.getPluginImage("com.prirovio.ui", "content/images/mobile.png"));
		mobileImage.setCursor(handCursor);

		importImage = new Label(imageComposite, SWT.NONE);
		importImage.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		importImage.setImage(ResourceManager.getPluginImage("com.prirovio.ui", "content/images/import.png"));
		importImage.setCursor(handCursor);

		openImage = new Label(imageComposite, SWT.NONE);
		openImage.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		openImage.setImage(ResourceManager.getPluginImage("com.prirovio.ui", "content/images/open.png"));
		openImage.setCursor(handCursor);

		webText = new Label(imageComposite, 1);
		webText.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		webText.setText("新建Web项目");
		webText.setForeground(fontColor);
		webText.setFont(imageFont);
		webText.setCursor(handCursor);

		mobileText = new Label(imageComposite, SWT.NONE);
		mobileText.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		mobileText.setText("新建移动App");
		mobileText.setForeground(fontColor);
		mobileText.setFont(imageFont);
		mobileText.setCursor(handCursor);

		importText = new Label(imageComposite, SWT.NONE);
		importText.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		importText.setText("打开目录");
		importText.setForeground(fontColor);
		importText.setFont(imageFont);
		importText.setCursor(handCursor);

		openText = new Label(imageComposite, SWT.NONE);
		openText.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		openText.setText("打开项目");
		openText.setForeground(fontColor);
		openText.setFont(imageFont);
		openText.setCursor(handCursor);

		Composite urlComposite = new Composite(this, SWT.NONE);
		// Eleven columns hold six links plus the five "|" spacers between them; adding or removing
		// a link means changing this count.
		GridLayout urlCompositeGly = new GridLayout(11, false);
		urlCompositeGly.marginTop = 100;
		urlCompositeGly.horizontalSpacing = 10;
		urlCompositeGly.marginWidth = 0;
		urlCompositeGly.verticalSpacing = 0;
		urlCompositeGly.marginHeight = 0;
		urlComposite.setLayout(urlCompositeGly);
		GridData urlCompositeGd = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		urlCompositeGd.heightHint = 138;
		urlComposite.setLayoutData(urlCompositeGd);

		Font urlFont = getUrlFont();

		// Each link is followed by a spacer except the last one, which gives the sequence of six
		// links and five bars that the eleven columns expect.
		aboutUrl = createUrlText("了解HBuilder", "http://ask.vendor.example/article/95", fontColor, urlComposite, urlFont);
		createUrlTextSpacer(fontColor, urlComposite, urlFont);
		codeUrl = createUrlText("代码助手，飞一样的编码", "http://ask.vendor.example/article/95#title1", fontColor, urlComposite, urlFont);
		createUrlTextSpacer(fontColor, urlComposite, urlFont);
		greenUrl = createUrlText("绿柔，保护你的眼睛", "http://ask.vendor.example/article/95#title2", fontColor, urlComposite, urlFont);
		createUrlTextSpacer(fontColor, urlComposite, urlFont);
		syntaxUrl = createUrlText("最全语法库和浏览器兼容数据", "http://ask.vendor.example/article/95#title3", fontColor, urlComposite, urlFont);
		createUrlTextSpacer(fontColor, urlComposite, urlFont);
		moreUrl = createUrlText("更多挖宝", "http://ask.vendor.example/article/95#title4", fontColor, urlComposite, urlFont);
		createUrlTextSpacer(fontColor, urlComposite, urlFont);
		thanksUrl = createUrlText("感谢", "http://www.vendor.example/readme#thanks", fontColor, urlComposite, urlFont);

		// This call must come after every widget field is assigned, because initListener
		// dereferences each field and would throw a NullPointerException on any that is still
		// unset.
		initListener();
	}

    /**
     * Builds one underlined, read-only link; the target is kept under the "url" key that
     * UrlMouseListener reads back.
     */
    private StyledText createUrlText(String text, String url, Color fontColor, Composite urlComposite, Font urlFont) {
        StyledText urlText = new StyledText(urlComposite, SWT.NONE);
        urlText.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
        urlText.setText(text);
        // The key must match the one UrlMouseListener reads, or clicking this link opens nothing.
        urlText.setData("url", url);
        urlText.setFont(urlFont);
        urlText.setForeground(fontColor);
        urlText.setCursor(handCursor);
        StyleRange styleRange = new StyleRange();
        // The range starts at offset 0 by default, so with the text's length it underlines the
        // whole link.
        styleRange.length = urlText.getText().length();
        styleRange.underline = true;
        urlText.setStyleRange(styleRange);
        // Making the link read-only stops a click from letting the user edit its text; the caret
        // that still appears is hidden by UrlMouseListener.
        urlText.setEditable(false);
        return urlText;
    }

    private void createUrlTextSpacer(Color fontColor, Composite urlComposite, Font urlFont) {
        Label spacer = new Label(urlComposite, SWT.NONE);
        // Unlike the links, the spacer fills its cell horizontally.
        spacer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        spacer.setText("|");
        spacer.setFont(urlFont);
        spacer.setForeground(fontColor);
    }

	private void initListener() {
		// A single instance serves all eight widgets because it tells them apart by the event
		// source.
		ImageMouseListener imageMouseListener = new ImageMouseListener();
		webImage.addMouseListener(imageMouseListener);
		webText.addMouseListener(imageMouseListener);
		mobileImage.addMouseListener(imageMouseListener);
		mobileText.addMouseListener(imageMouseListener);
		importImage.addMouseListener(imageMouseListener);
		importText.addMouseListener(imageMouseListener);
		openImage.addMouseListener(imageMouseListener);
		openText.addMouseListener(imageMouseListener);

		// As with the images, one shared instance handles all six links and picks each link's
		// target from the clicked widget's data.
		UrlMouseListener urlMouseListener = new UrlMouseListener();
		aboutUrl.addMouseListener(urlMouseListener);
		codeUrl.addMouseListener(urlMouseListener);
		greenUrl.addMouseListener(urlMouseListener);
		syntaxUrl.addMouseListener(urlMouseListener);
		moreUrl.addMouseListener(urlMouseListener);
		thanksUrl.addMouseListener(urlMouseListener);
	}

	/**
	 * Created once and cached in the field, so every caption shares the same Font instance; size
	 * and face depend on whether the platform is Windows.
	 */
	private Font getImageFont() {
		// The font is created on the first call only, so the dispose listener frees exactly one
		// instance however many widgets use it.
		if (imageFont == null) {
			// On Windows the caption font is 10-point bold; on other platforms it is a 15-point
			// bold face.
			if (PlatformUtil.isWindows()) {
				imageFont = new Font(getDisplay(), "微软雅黑", 10, SWT.BOLD);
			} else {
				imageFont = new Font(getDisplay(), "consolas", 15, SWT.BOLD);
			}
		}

		return imageFont;
	}

	/**
	 * Cached like the image font and shared by all links and spacers.
	 */
	private Font getUrlFont() {
		// On Windows the link font is 9-point bold; on other platforms it is 12-point bold.
		if (urlFont == null) {
			if (PlatformUtil.isWindows()) {
				urlFont = new Font(getDisplay(), "微软雅黑", 9, SWT.BOLD);
			} else {
				urlFont = new Font(getDisplay(), "consolas", 12, SWT.BOLD);	
			}
		}

		return urlFont;
	}

    /**
     * Opens the new-project wizard registered under the given id, if any.
     */
    protected void openWizardDialog(String wizardId) {
        // A null or empty id returns without doing anything.
        if (StringUtil.isEmpty(wizardId)) {
            return;
        }

        // The registry returns null when no wizard is registered under the id, and in that case
        // the click does nothing.
        IWizardDescriptor wizardDesc = WorkbenchPlugin.getDefault().getNewWizardRegistry().findWizard(wizardId);
        if (wizardDesc != null) {
            // The wizard opens against the currently active workbench window.
            NewWizardShortcutAction shortcutAction = new NewWizardShortcutAction(PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow(), wizardDesc);
            shortcutAction.run();
        }
    }

	/**
	 * Matches the event source by identity, so an image and its caption lead to the same action;
	 * any other source is ignored.
	 */
	private class ImageMouseListener extends MouseAdapter {

		@Override
		public void mouseDown(MouseEvent e) {
			Object source = e.getSource();
			// Each branch tests both the caption and the image, so a click on either one gives the
			// same result.
			if (source == webText || source == webImage) {
                openWizardDialog("com.aptana.ui.wizards.NewWebProject");
			} else if (source == mobileText || source == mobileImage) {
                openWizardDialog("com.prirovio.projects.ui.wizards.NewHMobileProjectWizard");
			} else if(source == importText || source == importImage) {
				// A new action is created and run on every click, so no state carries over from
				// one click to the next.
				ImportFolderAction action = new ImportFolderAction();
				action.run();
			} else if (source == openText || source == openImage) {
				OpenAppAction openAppAction = new OpenAppAction("打开应用...");
				openAppAction.run();
			}
		}

	}

	/**
	 * Fires on mouseUp, while the image listener fires on mouseDown.
	 */
	private class UrlMouseListener extends MouseAdapter {

		@Override
		public void mouseUp(MouseEvent e) {
			Object source = e.getSource();
			// The type check guards the cast below; a source that is not a Widget is ignored
			// entirely.
			if (source instanceof Widget) {
				Widget label = (Widget) source;
				// Widgets without a "url" entry give null here, which the blank check skips.
				String url = (String) label.getData("url");
				// Null, empty and whitespace-only values are all skipped.
				if (StringUtil.isNotBlank(url)) {
					// Catching Exception covers both a malformed URL and a failure to open the
					// browser; the error is logged and not rethrown, so a bad link never breaks
					// the click handling.
					try {
						PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(url));
					} catch (Exception ex) {
						IdeLog.logError(UiActivator.getDefault(), ex);
					}
				}

				// Clicking a StyledText shows its caret; hiding it keeps the link looking like
				// plain text.
				if (label instanceof StyledText) {
					((StyledText) label).getCaret().setVisible(false);
				}
			}
		}
	}

	/**
	 * Instance field initialisers run right after super() and before the rest of the constructor
	 * body, so this listener is already non-null when the constructor registers it, even though it
	 * is declared at the end of the class.
	 */
	final IThemeChangeListener themeChangeListener = new IThemeChangeListener() {

		public void themeChanged(Theme theme) {
			// A new Color is built from the theme's background RGB on every theme change.
			RGB rgb = theme.getBackground();
			// Recolours the parent, not this composite, so the welcome page follows the theme
			// background set around it.
			getParent().setBackground(new Color(Display.getDefault(), rgb));
		}

		// Font changes are ignored; only the background follows the theme.
		public void fontChanged(Font font) {
		}
	};
}
