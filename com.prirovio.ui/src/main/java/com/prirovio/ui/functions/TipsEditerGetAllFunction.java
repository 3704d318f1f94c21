package com.prirovio.ui.functions;

import com.prirovio.cef3.BrowserFunction;
import com.prirovio.cef3.BrowserFunctionCallback;

import org.eclipse.wb.swt.ResourceManager;

public class TipsEditerGetAllFunction extends BrowserFunction {

	private static final String FUNCTION_NAME = "getAllTips";
	public TipsEditerGetAllFunction(TipsEditerUI tipsEditerUI) {
		super(tipsEditerUI.getBrowser(), FUNCTION_NAME);
	}

	/**
	 * The callback always reports success with whatever getAllTips returns, which here is always
	 * null.
	 */
	@Override
	public void function(Object[] arguments, BrowserFunctionCallback callback) {
		callback.success(getAllTips(arguments));
	}
	
	public Object getAllTips(Object[] arguments){
		ResourceManager.getFile("com.prirovio.starters", "/Tips.txt");
		return null;
	}

}
