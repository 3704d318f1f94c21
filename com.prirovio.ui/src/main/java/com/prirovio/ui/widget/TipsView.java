/*
 * View hosting the tips page: createPartControl builds a TipsEditerUI in the parent and setFocus
 * passes focus to its Browser, so setFocus relies on createPartControl having run.
 */
package com.prirovio.ui.widget;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

import com.prirovio.ui.functions.TipsEditerUI;

/**
 * 提示视图
 */
public class TipsView extends ViewPart {

	private TipsEditerUI tipsEditerUI;

	@Override
	public void createPartControl(Composite parent) {
		tipsEditerUI = new TipsEditerUI(parent);
	}

	@Override
	public void setFocus() {
		tipsEditerUI.getBrowser().setFocus();
	}
}
