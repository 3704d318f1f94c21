/* Stand-in for the outside platform helper. */
package com.aptana.core.util;

import org.eclipse.core.runtime.Platform;

public class PlatformUtil {

	public static boolean isWindows() {
		return Platform.OS_WIN32.equals(Platform.getOS());
	}
}
