/*
 * Bundle activator of the upgrade plug-in; it keeps the running instance in a static field from
 * start to stop for getDefault.
 */
package com.prirovio.rcp.upgrade;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class UpgradeActivator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.prirovio.rcp.upgrade";

	private static UpgradeActivator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so getDefault returns null from then on.
		plugin = null;
		super.stop(context);
	}

	public static UpgradeActivator getDefault() {
		return plugin;
	}
}
