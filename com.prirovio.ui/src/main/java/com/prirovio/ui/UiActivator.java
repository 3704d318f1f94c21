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
		Image image = getDefault().getImageRegistry().get(path);
		if (image == null) {
			getDefault().getImageRegistry().put(path, imageDescriptorFromPlugin(PLUGIN_ID, path));
			image = getDefault().getImageRegistry().get(path);
		}
		return image;
	}
}
