/*
 * Loads data and receives the answer as a file with its status.
 */
package com.veldania.souyue.trade.net;

import com.androidquery.callback.AjaxStatus;

import java.io.File;

public interface ILoadData {
	void loadOrHistoryData();

	void onloadOrHistoryDataCallback(String url, File file, AjaxStatus status);
}
