/*
 * Activator of the UI bundle. start stores the running instance for getDefault and stop clears it,
 * so getDefault is null outside that span. The getImage methods load images lazily into a
 * plug-in's image registry, keyed by path.
 */
package com.prirovio.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class UiActivator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.prirovio.ui";

	private static UiActivator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static UiActivator getDefault() {
		return plugin;
	}

	/**
	 * 从插件的图片注册表取图片，第一次取时加载
	 */
	public static Image getImage(String path) {
		// Goes through this bundle's activator, so the bundle must be started.
		return getImage(getDefault(), path);
	}

	/**
	 * 从给定插件的图片注册表取它的图片，第一次取时加载
	 */
	public static Image getImage(AbstractUIPlugin plugin, String path) {
		Image image = plugin.getImageRegistry().get(path);
		if (image == null) {
			// The first request for a path registers a descriptor built from the bundle's symbolic
			// name and the path, then reads back the image the registry creates; later requests
			// are served from the registry, which owns the image, so callers must not dispose it.
			plugin.getImageRegistry().put(path, imageDescriptorFromPlugin(plugin.getBundle().getSymbolicName(), path));
			image = plugin.getImageRegistry().get(path);
		}
		return image;
	}
}
