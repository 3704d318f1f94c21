/*
 * Shows an upgrade description in a modal dialog. The constructor stores the text, and when JFace
 * builds the dialog area the text is converted to an HTML file under the bundle's data folder,
 * then loaded into an embedded browser.
 */
package com.prirovio.rcp.upgrade;

import com.aptana.core.logging.IdeLog;
import com.prirovio.core.utils.MarkdownUtils;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class UpgradeDescDialog extends Dialog {

    /**
     * Markdown source that is only read when the dialog area is created.
     */
    private String upgradeDesc;

    public UpgradeDescDialog(Shell parentShell, String upgradeDesc) {
        super(parentShell);
        this.upgradeDesc = upgradeDesc;
    }

    @Override
    protected int getShellStyle() {
        // Title bar and border, blocking input to the rest of the application while open.
        return SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
    }

    /**
     * 设置窗体标题和背景
     *
     * @param newShell
     */
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("版本说明"); // 窗体 TITLE
        // INHERIT_FORCE makes child controls take this copied parent background as well.
        newShell.setBackground(getParentShell().getBackground());
        newShell.setBackgroundMode(SWT.INHERIT_FORCE);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        layout.marginWidth = 0;
        layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
        composite.setLayout(layout);
        GridData data = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(data);
        applyDialogFont(composite);

        Browser browser = new Browser(composite, SWT.NONE);
        // The browser asks for 800 by 600 pixels inside the fill-both composite.
        browser.setLayoutData(GridDataFactory.swtDefaults().hint(800, 600).create());
        applyDialogFont(composite);
        try {
            // If the lookup or conversion throws, the error is logged, the browser stays blank and
            // the dialog still opens.
            File targetFolder = UpgradeActivator.getDefault().getBundle().getDataFile("updesc");
            File html = MarkdownUtils.markdownToHtmlFolder(this.upgradeDesc, targetFolder);
            // A null or absent file leaves the browser empty instead of loading a bad URL.
            if (html != null && html.exists()) {
                browser.setUrl(html.toURI().toString());
            }
        } catch (Exception e) {
            IdeLog.logError(UpgradeActivator.getDefault(), e);
        }

        return composite;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // OK is the default button, so Enter selects it.
        createButton(parent, IDialogConstants.OK_ID, "更新", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

}
