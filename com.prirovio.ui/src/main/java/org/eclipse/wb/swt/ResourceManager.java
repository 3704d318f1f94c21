/*
 * Finds entries in installed bundles. getPluginImage loads an entry as an Image and caches it
 * under bundleId/path. getFile turns an entry into a local File. Both log through logError and
 * return null when the bundle or entry is missing or loading fails.
 */
package org.eclipse.wb.swt;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * 插件里的图片（缓存）和文件
 */
public class ResourceManager {

	/**
	 * Images stay cached and are never disposed here; for a key, the same undisposed instance
	 * comes back each time, so callers may compare by identity.
	 */
	private static final Map<String, Image> imageMap = new HashMap<>();

	public static Image getPluginImage(String bundleId, String path) {
		String key = bundleId + '/' + path;
		Image image = imageMap.get(key);
		// A disposed cached image is reloaded and replaces the entry; Display.getCurrent() makes
		// this a UI-thread call.
		if (image == null || image.isDisposed()) {
			URL url = getEntry(bundleId, path);
			if (url == null) {
				return null;
			}
			try (InputStream stream = url.openStream()) {
				image = new Image(Display.getCurrent(), stream);
				imageMap.put(key, image);
			} catch (Exception e) {
				logError(key, e);
				return null;
			}
		}
		return image;
	}

	/**
	 * 插件里的文件；插件或文件不存在时为 null
	 */
	public static File getFile(String bundleId, String path) {
		URL url = getEntry(bundleId, path);
		if (url == null) {
			return null;
		}
		try {
			// toFileURL yields a file: URL, extracting the entry to a cache when the bundle is
			// packed, so the result names a real file on disk.
			return new File(FileLocator.toFileURL(url).getPath());
		} catch (Exception e) {
			logError(bundleId + '/' + path, e);
			return null;
		}
	}

	private static URL getEntry(String bundleId, String path) {
		Bundle bundle = Platform.getBundle(bundleId);
		URL url = bundle == null ? null : bundle.getEntry(path);
		if (url == null) {
			// A missing bundle or entry is logged with no exception attached.
			logError(bundleId + '/' + path, null);
		}
		return url;
	}

	private static void logError(String resource, Exception e) {
		ILog.of(ResourceManager.class).log(new Status(IStatus.ERROR, "com.prirovio.ui",
				NLS.bind(Messages.SWTResourceManager_ErrorMessage, resource), e));
	}
}
