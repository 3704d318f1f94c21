/*
 * Builds the tips page inside a parent composite. It creates a Browser, registers the page
 * function through TipsEditerGetAllFunction, and then loads content/tips/index.html from the UI
 * bundle.
 */
package com.prirovio.ui.functions;

import java.io.File;

import com.prirovio.ui.UiActivator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wb.swt.ResourceManager;

/**
 * 提示编辑界面：一个 Browser，注册 getAllTips 函数，显示提示页面
 */
public class TipsEditerUI {

	private final Browser browser;

	public TipsEditerUI(Composite parent) {
		browser = new Browser(parent, SWT.NONE);
		// Registered before the url is set so that the page's script can call it once loaded.
		new TipsEditerGetAllFunction(this);
		File page = ResourceManager.getFile(UiActivator.PLUGIN_ID, "/content/tips/index.html");
		// If the page file is not found, the browser is left empty.
		if (page != null) {
			browser.setUrl(page.toURI().toString());
		}
	}

	public Browser getBrowser() {
		return browser;
	}
}
