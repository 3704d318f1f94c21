/*
 * Reports whether the running platform is macOS by comparing Platform.getOS() with
 * Platform.OS_MACOSX.
 */
package com.prirovio.core.utils;

import org.eclipse.core.runtime.Platform;

public class PlatformUtil {

	public static boolean isMac() {
		return Platform.OS_MACOSX.equals(Platform.getOS());
	}
}
