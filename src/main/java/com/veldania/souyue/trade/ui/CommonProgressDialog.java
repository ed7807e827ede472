/*
 * A plain ProgressDialog; the constructor is private, so instances come only from createDialog.
 */
package com.veldania.souyue.trade.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class CommonProgressDialog extends ProgressDialog {

	private CommonProgressDialog(Context context) {
		super(context);
	}

	public static CommonProgressDialog createDialog(Context context) {
		return new CommonProgressDialog(context);
	}
}
