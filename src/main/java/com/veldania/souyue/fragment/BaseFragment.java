/*
 * Keeps the attaching Activity as context, so subclasses can read strings and build views; it is
 * null before onAttach.
 */
package com.veldania.souyue.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	protected Activity context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	protected String getRes4String(int resId) {
		return context.getString(resId);
	}
}
