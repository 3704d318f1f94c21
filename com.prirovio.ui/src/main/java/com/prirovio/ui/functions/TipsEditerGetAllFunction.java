package com.prirovio.ui.functions;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.aptana.core.logging.IdeLog;
import com.prirovio.cef3.BrowserFunction;
import com.prirovio.cef3.BrowserFunctionCallback;
import com.prirovio.ui.UiActivator;

import org.eclipse.wb.swt.ResourceManager;

public class TipsEditerGetAllFunction extends BrowserFunction {

	private static final String FUNCTION_NAME = "getAllTips";
	public TipsEditerGetAllFunction(TipsEditerUI tipsEditerUI) {
		super(tipsEditerUI.getBrowser(), FUNCTION_NAME);
	}

	/**
	 * The callback always reports success with whatever getAllTips returns: the text of
	 * com.prirovio.starters/Tips.txt, or null when that file is missing or can't be read.
	 */
	@Override
	public void function(Object[] arguments, BrowserFunctionCallback callback) {
		callback.success(getAllTips(arguments));
	}
	
	public Object getAllTips(Object[] arguments){
		File file = ResourceManager.getFile("com.prirovio.starters", "/Tips.txt");
		if (file == null) {
			return null;
		}
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			IdeLog.logError(UiActivator.getDefault(), e);
			return null;
		}
	}

}
