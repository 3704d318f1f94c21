/*
 * Blank means null, empty, or made only of characters that String.trim removes, that is, code
 * points up to U+0020.
 */
package com.prirovio.core.utils;

public class StringUtil {

	public static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}

	public static boolean isNotBlank(String text) {
		return !isBlank(text);
	}
}
