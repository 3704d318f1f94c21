/* Stand-in for the outside string helper. */
package com.aptana.core.util;

public class StringUtil {

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	public static boolean isNotBlank(String text) {
		return text != null && !text.trim().isEmpty();
	}
}
