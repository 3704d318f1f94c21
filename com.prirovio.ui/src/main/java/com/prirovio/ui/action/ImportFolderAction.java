/*
 * Opens the workbench's promote-to-project import wizard inside an import-mode ImportExportWizard
 * dialog, and can preset a folder for it. run looks up the wizard, gives the dialog saved
 * settings, builds the target wizard's pages and shows its starting page. It then writes the
 * folder path into that page through reflection. With confirmation the dialog opens for the user;
 * without it the wizard finishes at once with the preset folder.
 */
package com.prirovio.ui.action;

import com.aptana.ui.util.UIUtils;

import java.io.File;
import java.lang.reflect.Method;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.dialogs.ImportExportWizard;
import org.eclipse.ui.wizards.IWizardDescriptor;

public class ImportFolderAction extends Action {
	/**
	 * Stays null for the text-only and no-argument constructors, and then no directory is preset.
	 */
	private File folder = null;
	private boolean needConfirm = false;

	public ImportFolderAction(String text) {
		super(text);
		needConfirm = true;
	}
	
	public ImportFolderAction() {
		needConfirm = true;
	}

	/**
	 * A folder given without a flag finishes the import without showing the dialog.
	 */
	public ImportFolderAction(File folder){
		this(folder, false);
	}
	
	public ImportFolderAction(File folder, boolean needConfirm){
		this.folder = folder;
		this.needConfirm = needConfirm;
	}
	
	@Override
	public void run() {
		// When no wizard is registered under this id, run does nothing.
		IWizardDescriptor wizardDesc = PlatformUI.getWorkbench().getImportWizardRegistry().findWizard("com.aptana.projects.internal.wizards.PromoteToProjectWizard");  
		if (wizardDesc != null) {  

			ImportExportWizard wizard = new ImportExportWizard("import");  
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);  
			IDialogSettings workbenchSettings = WorkbenchPlugin.getDefault().getDialogSettings();  
			// Reusing the section keeps the import dialog's saved choices across runs; it is
			// created on first use.
			IDialogSettings wizardSettings = workbenchSettings.getSection("ImportExportAction"); //$NON-NLS-1$  
			if (wizardSettings == null) {  
				wizardSettings = workbenchSettings.addNewSection("ImportExportAction"); //$NON-NLS-1$  
			}  
			wizard.setDialogSettings(wizardSettings);  
			wizard.setForcePreviousAndNextButtons(true);  
			WizardDialog dialog = new WizardDialog(UIUtils.getActiveShell(), wizard);  

			try {  
				dialog.create();
				IWorkbenchWizard iwizard = wizardDesc.createWizard();
				iwizard.addPages();
				dialog.showPage(iwizard.getStartingPage());  

				// Must come after addPages, because the starting page exists only once the pages
				// are added.
				settingMainPageByReflect(iwizard.getStartingPage());
				
				if(needConfirm){
					dialog.open();  
				}else{
					iwizard.performFinish();
				}

			} catch (CoreException e) {  
				e.printStackTrace();  
			} finally {
				// open() closes its own dialog; one that was not opened, or failed, is closed here
				if (dialog.getShell() != null) {
					dialog.close();
				}
			}
		}  
	}
	
	private void settingMainPageByReflect(IWizardPage startingPage) {
		if(folder==null||startingPage==null){
			return;
		}
		try {
			// getMethod finds only public methods; a page without setDirectoryPath(String) throws,
			// which is printed and leaves the page unset.
			Method method = startingPage.getClass().getMethod("setDirectoryPath", String.class);
			method.invoke(startingPage, folder.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
