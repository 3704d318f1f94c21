/*
 * Exposes a JavaScript function named openURL in the given browser; it opens its first argument in
 * the workbench's external browser and returns a boolean for success.
 */
package com.prirovio.inputmethod.ui;

import com.prirovio.core.log.HBLog;

import java.net.URL;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.ui.PlatformUI;

/**
 * 页面函数 openURL(url)：用工作台的外部浏览器打开地址
 */
public class OpenURLFunction extends BrowserFunction {

	public OpenURLFunction(Browser browser) {
		super(browser, "openURL");
	}

	@Override
	public Object function(Object[] arguments) {
		try {
			// No argument, text that is not a valid URL, or a browser-support failure all reach
			// the catch and yield false.
			PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(String.valueOf(arguments[0])));
			return Boolean.TRUE;
		} catch (Exception e) {
			HBLog.logError(InputMethodsActivator.getDefault(), e);
			return Boolean.FALSE;
		}
	}
}
