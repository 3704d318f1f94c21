/*
 * Drives the favourite plugins dialog on the UI thread. Each test gets a freshly opened dialog
 * from open(), and close() closes it afterwards, so nothing carries over between tests. Controls
 * are found by walking the dialog's widget tree with UiTestUtil.find and matching their text.
 * Clicks and ticks are simulated by sending SWT events straight to those controls. The reply that
 * install shows in a second dialog is captured by pressInstall, which arms
 * UiTestUtil.answerNextDialog before pressing.
 */
package com.prirovio.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.prirovio.rcp.upgrade.favoritePlugins.FavoriteBean;
import com.prirovio.rcp.upgrade.favoritePlugins.InstallJsonService;
import com.prirovio.rcp.upgrade.favoritePlugins.PluginsManagerDialog;
import com.prirovio.ui.widget.HButton;

/** Favourite plugins. */
public class PluginsManagerDialogTest {

	/**
	 * Set anew by open() before each test; the helpers read its shell, so they only work between
	 * open() and close().
	 */
	private PluginsManagerDialog dialog;

	@BeforeEach
	public void open() {
		// the dialog centres itself on the active shell: without a window manager, focus is not given back by itself
		Shell workbench = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
		workbench.forceActive();
		// Keeps the event loop running for at most 5 s until some shell is active; the boolean
		// result is not checked, so setup goes on after the timeout either way.
		UiTestUtil.waitFor(() -> Display.getCurrent().getActiveShell() != null, 5000);
		dialog = new PluginsManagerDialog(Display.getCurrent(), "常用插件", "选择要安装的插件",
				PluginsManagerDialog.DIALOG_TYPE_INFORMATION, null, null);
		dialog.open();
	}

	@AfterEach
	public void close() {
		dialog.close();
	}

	/**
	 * Returns the first Button whose text equals text exactly; Optional.get throws
	 * NoSuchElementException when none matches, which fails the calling test.
	 */
	private Button button(String text) {
		return UiTestUtil.find(dialog.getShell(), Button.class).stream().filter(b -> text.equals(b.getText())).findFirst()
				.get();
	}

	/** Presses 安 装(I) and gives back the message of the dialog that answers. */
	private String pressInstall() {
		String[] message = new String[1];
		// Armed before the click because notifyListeners runs the install listener synchronously.
		// If that listener opens a blocking message box, the timer fires inside its nested event
		// loop, joins the text of every Label with no separator and closes the box so the click
		// can return.
		UiTestUtil.answerNextDialog(shell -> {
			message[0] = UiTestUtil.find(shell, Label.class).stream().map(Label::getText).collect(Collectors.joining());
			shell.close();
		});
		HButton install = UiTestUtil.find(dialog.getShell(), HButton.class).stream()
				.filter(b -> b.getText().startsWith("安")).findFirst().get();
		// HButton reacts to mouse-up, so a MouseUp event with no details stands for a click.
		install.notifyListeners(SWT.MouseUp, null);
		// Covers a reply that opens without blocking; on timeout message[0] stays null and the
		// caller's assertEquals fails.
		UiTestUtil.waitFor(() -> message[0] != null, 5000);
		return message[0];
	}

	@Test
	public void listsEveryFavouriteWithTheControlItsStateCallsFor() {
		List<FavoriteBean> favorites = InstallJsonService.getInstallDetailsList();
		assertEquals(2, favorites.size());
		for (FavoriteBean favorite : favorites) {
			assertTrue(UiTestUtil.find(dialog.getShell(), Label.class).stream()
					.anyMatch(label -> favorite.getName().equals(label.getText())), favorite.getName());
		}
		Button choose = button("选择");
		// 选择 must carry the SWT.CHECK style bit and be enabled, while 已安装 is disabled; only the
		// first button with each text is checked.
		assertTrue((choose.getStyle() & SWT.CHECK) != 0 && choose.isEnabled());
		assertFalse(button("已安装").isEnabled());
	}

	@Test
	public void installWithNothingTickedAsksToChoose() {
		assertEquals("请选择安装内容", pressInstall());
		assertFalse(dialog.getShell().isDisposed());
	}

	@Test
	public void installIsRefusedWhileAJobOfFamily640Runs() throws Exception {
		// running holds the test until the job is inside run(); release keeps the job there until
		// finally, so it is busy while install is pressed and always ends, even after a failed
		// assertion.
		CountDownLatch running = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		Job job = new Job("安装别的插件") {
			@Override
			public boolean belongsTo(Object family) {
				// The family must be the Integer 640: Integer.equals is false for a Long of the
				// same value.
				return Integer.valueOf(640).equals(family);
			}

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				running.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
		running.await();
		try {
			Button choose = button("选择");
			// setSelection fires no Selection event in SWT, so the event is sent by hand for the
			// dialog's listener to see the tick.
			choose.setSelection(true);
			choose.notifyListeners(SWT.Selection, null);
			assertEquals("正在安装别的插件，请等待此操作完成后重试", pressInstall());
			assertFalse(dialog.getShell().isDisposed());
		} finally {
			release.countDown();
		}
	}

	@Test
	public void aListIsInstalledOnlyWhenEveryIdIs() throws Exception {
		// isInstalled(List) is private and is reached by reflection; invoke boxes its boolean
		// result for assertEquals.
		Method isInstalled = PluginsManagerDialog.class.getDeclaredMethod("isInstalled", List.class);
		isInstalled.setAccessible(true);
		// An empty list counts as not installed, and so does a list in which one id is missing.
		assertEquals(false, isInstalled.invoke(dialog, List.of()));
		assertEquals(false, isInstalled.invoke(dialog, List.of("com.prirovio.ui", "com.prirovio.missing")));
	}
}
