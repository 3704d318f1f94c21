/* Stand-in for the outside IDE logger: writes to the given plug-in's log. */
package com.aptana.core.logging;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public class IdeLog {

	public static void logError(Plugin plugin, Throwable t) {
		log(plugin, new Status(IStatus.ERROR, plugin.getBundle().getSymbolicName(), String.valueOf(t.getMessage()), t));
	}

	public static void log(Plugin plugin, IStatus status) {
		plugin.getLog().log(status);
	}
}
