/*
 * Read-only storage naming a page for the browser editor by a title and a url. getTutorialStorage
 * resolves the tutorial page in the UI bundle to a file URI. getContents opens the url as a
 * stream. getFullPath wraps the parsed path in a proxy so that its text stays the url. Equality
 * uses title and url and accepts nulls.
 */
package com.prirovio.core.wizard;

import com.prirovio.ui.UiActivator;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Objects;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wb.swt.ResourceManager;

/**
 * 浏览器编辑器的内容：标题和地址
 */
public class BrowserEditorStorage implements IStorage {

	/**
	 * 入门教程页面
	 */
	private static final String TUTORIAL_PAGE = "content/tutorial/index.html";

	private final String title;
	private final String url;

	public BrowserEditorStorage(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public static BrowserEditorStorage getTutorialStorage() {
		File page = ResourceManager.getFile(UiActivator.PLUGIN_ID, TUTORIAL_PAGE);
		// When the page cannot be resolved, the relative path itself becomes the url; having no
		// scheme, it makes getContents fail with a CoreException.
		return new BrowserEditorStorage("入门教程", page == null ? TUTORIAL_PAGE : page.toURI().toString());
	}

	@Override
	public InputStream getContents() throws CoreException {
		try {
			// Any failure, such as a malformed url or a missing file, becomes a CoreException
			// carrying the original cause.
			return new URL(url).openStream();
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, UiActivator.PLUGIN_ID, e.getMessage(), e));
		}
	}

	/**
	 * toString() 原样返回地址（Path 会把 "//" 合并）
	 */
	@Override
	public IPath getFullPath() {
		IPath path = IPath.fromPortableString(url);
		// Every call except toString goes to the parsed path, including equals and hashCode, which
		// java.lang.reflect.Proxy also routes through the handler; toString returns url exactly as
		// given.
		return (IPath) Proxy.newProxyInstance(IPath.class.getClassLoader(), new Class<?>[] { IPath.class },
				(proxy, method, args) -> "toString".equals(method.getName()) ? url : method.invoke(path, args));
	}

	@Override
	public String getName() {
		return title;
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof BrowserEditorStorage && Objects.equals(title, ((BrowserEditorStorage) obj).title)
				&& Objects.equals(url, ((BrowserEditorStorage) obj).url);
	}

	@Override
	public int hashCode() {
		return Objects.hash(title, url);
	}
}
