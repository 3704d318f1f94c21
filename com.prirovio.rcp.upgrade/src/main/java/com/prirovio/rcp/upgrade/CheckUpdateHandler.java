/*
 * Checks for product updates with p2. A user-visible background job resolves the update operation,
 * then the UI thread reports the outcome. When updates exist, their release notes are shown first,
 * and installing starts only if that dialog is confirmed.
 */
package com.prirovio.rcp.upgrade;

import com.aptana.ui.util.UIUtils;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.operations.Update;
import org.eclipse.equinox.p2.operations.UpdateOperation;
import org.eclipse.equinox.p2.ui.ProvisioningUI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * 检查更新：有更新时先显示版本说明，用户选择更新后再安装
 */
public class CheckUpdateHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		final ProvisioningUI ui = ProvisioningUI.getDefaultUI();
		final UpdateOperation operation = ui.getUpdateOperation(null, null);
		// Captured on the calling thread, so the job, which runs elsewhere, can post its result
		// back to the UI.
		final Display display = Display.getDefault();
		Job job = new Job("检查更新") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				final IStatus status = operation.resolveModal(monitor);
				// Dialogs must open on the UI thread, so the outcome is handed over
				// asynchronously.
				display.asyncExec(() -> showUpdates(ui, operation, status));
				// Returns OK whatever the resolution result, since showUpdates reports errors
				// itself.
				return Status.OK_STATUS;
			}
		};
		job.setUser(true);
		job.schedule();
		return null;
	}

	private void showUpdates(ProvisioningUI ui, UpdateOperation operation, IStatus status) {
		Shell shell = UIUtils.getActiveShell();
		// Checked before the error test, so a product that is already up to date gets its own
		// message.
		if (status.getCode() == UpdateOperation.STATUS_NOTHING_TO_UPDATE) {
			MessageDialog.openInformation(shell, "检查更新", "已是最新版本");
			return;
		}
		if (status.getSeverity() == IStatus.ERROR || !operation.hasResolved()) {
			MessageDialog.openError(shell, "检查更新", status.getMessage());
			return;
		}
		// 版本说明：每个更新的名称、版本和 p2 的说明（Markdown）
		StringBuilder notes = new StringBuilder();
		// Builds Markdown with one heading per replacement unit (its name, then its version),
		// followed by its description when present. Each block ends in a blank line.
		for (Update update : operation.getSelectedUpdates()) {
			IInstallableUnit unit = update.replacement;
			notes.append("## ").append(unit.getProperty(IInstallableUnit.PROP_NAME, null)).append(' ')
					.append(unit.getVersion()).append("\n\n");
			String description = unit.getProperty(IInstallableUnit.PROP_DESCRIPTION, null);
			if (description != null) {
				notes.append(description).append("\n\n");
			}
		}
		if (new UpgradeDescDialog(shell, notes.toString()).open() == Window.OK) {
			// p2 在安装完成后询问应用更改或重启
			ui.schedule(operation.getProvisioningJob(null), StatusManager.SHOW | StatusManager.LOG);
		}
	}
}
