/*
 * View hosting the welcome page: createPartControl builds a WelcomeWizardComposite and setFocus
 * hands focus to it, which needs createPartControl to have run first.
 */
package com.prirovio.ui.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * 欢迎页视图
 */
public class WelcomeView extends ViewPart {

	private WelcomeWizardComposite composite;

	@Override
	public void createPartControl(Composite parent) {
		composite = new WelcomeWizardComposite(parent, SWT.NONE);
	}

	@Override
	public void setFocus() {
		composite.setFocus();
	}
}
