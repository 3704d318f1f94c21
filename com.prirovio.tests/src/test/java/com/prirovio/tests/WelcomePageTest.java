/*
 * Covers the welcome composite and folder import. The first test builds the composite in a
 * throwaway shell, clicks the import image and reads the title of the wizard page that opens; it
 * then switches the theme and checks the shell's background. The second imports a new temporary
 * folder and checks that an open project of the same name points at it. The third calls the import
 * action's private page-setup step by reflection on a plain WizardPage that declares no
 * setDirectoryPath method.
 */
package com.prirovio.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.ResourceManager;
import org.junit.jupiter.api.Test;

import com.aptana.theme.Theme;
import com.aptana.theme.ThemePlugin;
import com.prirovio.ui.action.ImportFolderAction;
import com.prirovio.ui.widget.WelcomeWizardComposite;

/** Welcome page and opening a folder as a project. */
public class WelcomePageTest {

	@Test
	public void importImageOpensTheImportPageAndThemeRecoloursTheParent() {
		Shell shell = new Shell();
		shell.setLayout(new FillLayout());
		try {
			WelcomeWizardComposite welcome = new WelcomeWizardComposite(shell, SWT.NONE);
			Image importImage = ResourceManager.getPluginImage("com.prirovio.ui", "content/images/import.png");
			assertNotNull(importImage);
			// Matched by identity: ResourceManager caches images by bundle and path, so the
			// composite and the test hold the same Image instance.
			Label importLabel = UiTestUtil.find(welcome, Label.class).stream()
					.filter(label -> label.getImage() == importImage).findFirst().get();
			String[] pageTitle = new String[1];
			// Armed before the click because the wizard dialog is modal and the timer fires in its
			// event loop; a JFace Window stores itself as its shell's data, which is how the
			// WizardDialog is reached.
			UiTestUtil.answerNextDialog(dialogShell -> {
				WizardDialog dialog = (WizardDialog) dialogShell.getData();
				pageTitle[0] = dialog.getCurrentPage().getTitle();
				dialog.close();
			});
			importLabel.notifyListeners(SWT.MouseDown, new Event());
			assertEquals("打开目录", pageTitle[0]);

			ThemePlugin.getDefault().getThemeManager().setCurrentTheme(new Theme("dark", new RGB(30, 40, 50)));
			// Setting the theme is expected to recolour the composite's parent, here the test
			// shell, to 30,40,50.
			assertEquals(new RGB(30, 40, 50), shell.getBackground().getRGB());
		} finally {
			// Disposing the shell also disposes the composite and all its children.
			shell.dispose();
		}
	}

	@Test
	public void importFolderActionMakesTheFolderAProject() throws Exception {
		File folder = Files.createTempDirectory("prirovio-app").toFile();
		int shells = Display.getCurrent().getShells().length;
		new ImportFolderAction(folder).run();
		// No dialog may stay open after run(): the shell count matches the one taken before.
		assertEquals(shells, Display.getCurrent().getShells().length);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(folder.getName());
		assertTrue(project.isOpen());
		// Both paths are made canonical so that symbolic links or redundant parts cannot make the
		// same folder compare unequal.
		assertEquals(folder.getCanonicalFile(), project.getLocation().toFile().getCanonicalFile());
		// deleteContent is false, so only the workspace project goes and the folder stays on disk;
		// force is true.
		project.delete(false, true, null);
	}

	@Test
	public void pageWithoutSetDirectoryPathIsLeftUnchanged() throws Exception {
		WizardPage page = new WizardPage("plain", "原标题", null) {
			public void createControl(Composite parent) {
			}
		};
		Method setting = ImportFolderAction.class.getDeclaredMethod("settingMainPageByReflect", IWizardPage.class);
		setting.setAccessible(true);
		// The /tmp folder only provides an instance; an unchanged title shows the page was left
		// alone.
		setting.invoke(new ImportFolderAction(new File("/tmp")), page);
		assertEquals("原标题", page.getTitle());
	}
}
