/*
 * Adapts a page function to a callback style. The constructor registers an SWT BrowserFunction
 * under name. Each call from the page makes a fresh BrowserFunctionCallback, runs the subclass's
 * function with it synchronously, and returns whatever was last passed to success, or null if
 * success was never called.
 */
package com.prirovio.cef3;

import org.eclipse.swt.browser.Browser;

/**
 * 以 name 注册到 Browser 上的页面函数；页面调用时执行 function，回调 success 的值返回给页面
 */
public abstract class BrowserFunction {

	public BrowserFunction(Browser browser, String name) {
		new org.eclipse.swt.browser.BrowserFunction(browser, name) {
			@Override
			public Object function(Object[] arguments) {
				BrowserFunctionCallback callback = new BrowserFunctionCallback();
				// Reached only when the page calls the function, never from the constructor, so
				// subclass fields are set by then.
				BrowserFunction.this.function(arguments, callback);
				return callback.result;
			}
		};
	}

	public abstract void function(Object[] arguments, BrowserFunctionCallback callback);
}
