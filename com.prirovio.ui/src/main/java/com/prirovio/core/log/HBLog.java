/*
 * Writes ERROR entries to a plug-in's log, using the bundle's symbolic name as the status plug-in
 * id.
 */
package com.prirovio.core.log;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * 写插件日志
 */
public class HBLog {

	public static void logError(Plugin plugin, Throwable t) {
		// A null message becomes the text "null" through String.valueOf; t itself must not be
		// null.
		logError(plugin, String.valueOf(t.getMessage()), t);
	}

	public static void logError(Plugin plugin, String message, Throwable t) {
		plugin.getLog().log(new Status(IStatus.ERROR, plugin.getBundle().getSymbolicName(), message, t));
	}
}
