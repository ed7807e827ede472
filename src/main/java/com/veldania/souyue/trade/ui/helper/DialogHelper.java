/*
 * Shows alert dialogs built from a message and a title. One takes strings and has only an OK
 * button; the other takes string resource ids and has OK and Cancel. A listener may be null, in
 * which case its button just dismisses the dialog.
 */
package com.veldania.souyue.trade.ui.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;

public class DialogHelper {

	public static void showAlert(Context context, String message, String title, OnClickListener ok) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, ok).show();
	}

	public static void showAlert(Context context, int message, int title, OnClickListener ok,
			OnClickListener cancel) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, ok)
				.setNegativeButton(android.R.string.cancel, cancel).show();
	}
}
