/*
 * An editor input wrapping one IStorage, taking its name and tooltip from it. The tooltip is the
 * storage's full path text, which for BrowserEditorStorage is the exact url. The input reports
 * that it does not exist and offers no image, adapter or persistable element, so the workbench
 * cannot save and restore it.
 */
package com.prirovio.core.wizard;

import org.eclipse.core.resources.IStorage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * 浏览器编辑器的输入
 */
public class BrowserEditorInput implements IEditorInput {

	/**
	 * Must not be null: getName, getToolTipText, equals and hashCode all call it.
	 */
	private final IStorage storage;

	public BrowserEditorInput(IStorage storage) {
		this.storage = storage;
	}

	public IStorage getStorage() {
		return storage;
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return storage.getName();
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return storage.getFullPath().toString();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hash follow the storage, so two inputs over equal storages (same title and
		// url) count as one editor input.
		return obj instanceof BrowserEditorInput && storage.equals(((BrowserEditorInput) obj).storage);
	}

	@Override
	public int hashCode() {
		return storage.hashCode();
	}
}
