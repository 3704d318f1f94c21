/*
 * Holds the one value a page function returns; a later success call replaces an earlier one.
 */
package com.prirovio.cef3;

/**
 * 页面函数的回调：success 的值返回给页面
 */
public class BrowserFunctionCallback {

	/**
	 * Package-private so BrowserFunction can read it after the call; null until success is called.
	 */
	Object result;

	public void success(Object value) {
		result = value;
	}
}
