/*
 * Helpers that run on the UI thread and take the Display from Display.getCurrent(), which is null
 * on any other thread. waitFor keeps events flowing while it polls a condition. find walks a
 * widget tree, and findBrowser applies it to every open shell. answerNextDialog uses display
 * timers to catch a shell that did not exist when it was called.
 */
package com.prirovio.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** Helpers for tests on the UI thread: wait while the event loop runs, find controls, answer modal dialogs. */
final class UiTestUtil {

	private UiTestUtil() {
	}

	static boolean waitFor(BooleanSupplier condition, long millis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		// The condition is tested before the deadline, so one already true returns at once; with
		// millis 5000 it is polled until it holds or 5 s pass, and then false is returned for the
		// caller to assert.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// readAndDispatch returns false when no event was waiting; sleeping 10 ms then keeps
			// the loop from spinning at full speed.
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		return true;
	}

	/**
	 * Pre-order depth-first: the root comes first if it matches, then each child's subtree in
	 * getChildren order.
	 */
	static <T extends Control> List<T> find(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	static Browser findBrowser(String urlEnd) {
		for (Shell shell : Display.getCurrent().getShells()) {
			for (Browser browser : find(shell, Browser.class)) {
				// getUrl gives the address currently loaded, so a Browser that has not navigated
				// yet is not matched; null is returned when no shell holds a match.
				if (browser.getUrl().endsWith(urlEnd)) {
					return browser;
				}
			}
		}
		return null;
	}

	/** Hands the next new shell (a modal dialog opened after this call) to the answer, which must close it. */
	static void answerNextDialog(Consumer<Shell> answer) {
		Display display = Display.getCurrent();
		// Shells already open are recorded so that only one created afterwards is handed over.
		List<Shell> before = List.of(display.getShells());
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					// A new shell is skipped until it is visible; while none qualifies, the timer
					// re-arms itself every 100 ms with no limit.
					if (!before.contains(shell) && shell.isVisible()) {
						answer.accept(shell);
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
	}
}
