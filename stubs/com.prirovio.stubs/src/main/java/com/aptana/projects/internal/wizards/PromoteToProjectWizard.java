/* Stand-in for the outside "promote folder to project" import wizard: Finish makes the chosen folder a workspace project at that location. */
package com.aptana.projects.internal.wizards;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class PromoteToProjectWizard extends Wizard implements IImportWizard {

	private final PromoteToProjectPage page = new PromoteToProjectPage();

	public PromoteToProjectWizard() {
		setWindowTitle("打开目录");
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public void addPages() {
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		File folder = new File(page.getDirectoryPath());
		if (!folder.isDirectory()) {
			page.setErrorMessage("目录不存在");
			return false;
		}
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(folder.getName());
		IProjectDescription description = workspace.newProjectDescription(project.getName());
		IPath location = IPath.fromOSString(folder.getAbsolutePath());
		if (!workspace.getRoot().getLocation().append(project.getName()).equals(location)) {
			description.setLocation(location);
		}
		try {
			if (!project.exists()) {
				project.create(description, null);
			}
			project.open(null);
			return true;
		} catch (CoreException e) {
			page.setErrorMessage(e.getMessage());
			return false;
		}
	}

	public static class PromoteToProjectPage extends WizardPage {

		private String directoryPath = "";
		private Text directoryText;

		public PromoteToProjectPage() {
			super("promoteToProject", "打开目录", null);
			setDescription("选择一个目录，作为项目打开");
		}

		public void createControl(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(3, false));
			new Label(composite, SWT.NONE).setText("目录:");
			directoryText = new Text(composite, SWT.BORDER);
			directoryText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			directoryText.setText(directoryPath);
			directoryText.addModifyListener(e -> directoryPath = directoryText.getText());
			Button browse = new Button(composite, SWT.PUSH);
			browse.setText("浏览...");
			browse.addListener(SWT.Selection, e -> {
				String chosen = new DirectoryDialog(getShell()).open();
				if (chosen != null) {
					setDirectoryPath(chosen);
				}
			});
			setControl(composite);
		}

		public void setDirectoryPath(String path) {
			directoryPath = path;
			if (directoryText != null && !directoryText.isDisposed()) {
				directoryText.setText(path);
			}
		}

		public String getDirectoryPath() {
			return directoryPath;
		}
	}
}
