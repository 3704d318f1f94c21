/*
 * A composite whose only child is a Browser that fills it; progress listeners, url and focus calls
 * are passed on to that Browser. registerFunction exposes Java handlers to page scripts under a
 * name. The functions map keeps at most one live BrowserFunction per name.
 */
package com.prirovio.view.browser.views;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * 包着一个 Browser 的面板，页面脚本可调用注册的函数
 */
public class BrowserComposite extends Composite {

	/**
	 * Receives the page's arguments; the return value goes back to the script, so it must be a
	 * type SWT can convert, such as null, String, Number, Boolean or Object[].
	 */
	public interface IScriptHandler {
		Object handle(Object[] arguments);
	}

	private final Browser browser;

	private final Map<String, BrowserFunction> functions = new HashMap<>();

	public BrowserComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		browser = new Browser(this, SWT.NONE);
	}

	public void addProgressListener(ProgressListener listener) {
		browser.addProgressListener(listener);
	}

	public void setURL(String url) {
		browser.setUrl(url);
	}

	@Override
	public boolean setFocus() {
		return browser.setFocus();
	}

	@Override
	public boolean forceFocus() {
		return browser.forceFocus();
	}

	/**
	 * 以 name 把 handler 注册给页面；同名的再注册时替换前一个
	 */
	public void registerFunction(String name, final IScriptHandler handler) {
		// Disposing the previous function first means registering a name again replaces its
		// handler rather than leaving two functions under one name.
		BrowserFunction old = functions.remove(name);
		if (old != null && !old.isDisposed()) {
			old.dispose();
		}
		functions.put(name, new BrowserFunction(browser, name) {
			@Override
			public Object function(Object[] arguments) {
				return handler.handle(arguments);
			}
		});
	}
}
