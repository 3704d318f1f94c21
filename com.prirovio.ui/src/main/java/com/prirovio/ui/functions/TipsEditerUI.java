package com.prirovio.ui.functions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;

/**
 * 提示编辑界面：一个 Browser，注册 getAllTips 函数
 */
public class TipsEditerUI {

	private final Browser browser;

	public TipsEditerUI(Composite parent) {
		browser = new Browser(parent, SWT.NONE);
		new TipsEditerGetAllFunction(this);
	}

	public Browser getBrowser() {
		return browser;
	}
}
