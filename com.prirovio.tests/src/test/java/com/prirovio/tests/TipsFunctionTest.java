package com.prirovio.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.prirovio.ui.functions.TipsEditerUI;

/** J9 tips browser function. */
public class TipsFunctionTest {

	@Test
	public void pageCallToGetAllTipsAnswersTheTipsFile() throws Exception {
		String tips;
		try (InputStream in = Platform.getBundle("com.prirovio.starters").getEntry("/Tips.txt").openStream()) {
			tips = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Shell shell = new Shell();
		shell.setLayout(new FillLayout());
		try {
			Browser browser = new TipsEditerUI(shell).getBrowser();
			shell.open();
			browser.setText("<html><body>tips</body></html>");
			assertTrue(UiTestUtil.waitFor(() -> browser.getText().contains("tips"), 20000));
			assertEquals("function", browser.evaluate("return typeof getAllTips"));
			assertEquals(tips, browser.evaluate("return getAllTips()"));
		} finally {
			shell.dispose();
		}
	}
}
