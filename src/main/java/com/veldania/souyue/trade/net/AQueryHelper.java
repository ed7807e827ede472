package com.veldania.souyue.trade.net;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;

import java.io.File;
import java.util.Map;

public class AQueryHelper {

	/**
	 * Posts the params and hands the answer as a File to the handler's method named callback,
	 * taking (String url, File file, AjaxStatus status).
	 */
	public static void loadOrHistoryData(AQuery aq, String url, Map<String, Object> params,
			Object handler, String callback, boolean refresh) {
		AjaxCallback<File> cb = new AjaxCallback<File>();
		// The handler is held weakly, so a handler that has been collected is not called back.
		cb.url(url).type(File.class).params(params).weakHandler(handler, callback).refresh(refresh);
		aq.ajax(cb);
	}
}
