/*
 * Bundle activator of the input-method UI plug-in. It holds the running instance in a static field
 * from start to stop, and the plug-in reaches it through getDefault for logging and image loading.
 */
package com.prirovio.inputmethod.ui;

import com.prirovio.ui.UiActivator;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class InputMethodsActivator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.prirovio.inputmethod.ui";

	private static InputMethodsActivator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start succeeds, so getDefault is null until then.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static InputMethodsActivator getDefault() {
		return plugin;
	}

	/**
	 * 从插件的图片注册表取图片，第一次取时加载
	 */
	public static Image getImage(String path) {
		return UiActivator.getImage(getDefault(), path);
	}
}
