/*
 * Checks in the running workbench that the three bundles have started and that their contributions
 * are present. getDefault() is non-null only after an activator's start has run. The editor, view
 * and new-wizard ids are looked up in the workbench registries, which return null for unknown ids.
 * Commands are checked with isDefined, since ICommandService.getCommand hands back an undefined
 * Command for an unknown id rather than null.
 */
package com.prirovio.tests;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.junit.jupiter.api.Test;

import com.prirovio.inputmethod.ui.InputMethodsActivator;
import com.prirovio.rcp.upgrade.UpgradeActivator;
import com.prirovio.ui.UiActivator;
import com.prirovio.ui.startpage.BrowserEditor;

/** The three plug-ins start and what their plugin.xml files register is there. */
public class RegistrationTest {

	@Test
	public void activatorsStartAndContributionsAreRegistered() {
		assertNotNull(UiActivator.getDefault());
		assertNotNull(UpgradeActivator.getDefault());
		assertNotNull(InputMethodsActivator.getDefault());
		assertNotNull(PlatformUI.getWorkbench().getEditorRegistry().findEditor(BrowserEditor.EDITOR_ID));
		assertNotNull(PlatformUI.getWorkbench().getViewRegistry().find("com.prirovio.ui.views.welcome"));
		assertNotNull(PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("com.prirovio.projects.ui.wizards.NewHMobileProjectWizard"));
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		for (String id : new String[] { "com.prirovio.ui.commands.viewLog", "com.prirovio.ui.commands.tutorial",
				"com.prirovio.ui.commands.nbsp", "com.prirovio.rcp.upgrade.checkUpdate",
				"com.prirovio.rcp.upgrade.favoritePlugins", "com.prirovio.inputmethod.ui.contentAssist" }) {
			// The id is the failure message, naming the command that is missing.
			assertTrue(commands.getCommand(id).isDefined(), id);
		}
	}
}
