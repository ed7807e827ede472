package com.veldania.souyue.trade.ui.helper;

import android.view.View;
import android.widget.TextView;

import com.veldania.liuqingbo.R;

/**
 * Drives a loading view (a TextView): loading, the error to tap for a retry, or hidden.
 */
public class LoadingHelp {
	private final TextView view;

	public interface LoadingClickListener {
		void onLoadFromError(LoadingHelp loadingHelp);
	}

	/** With clickToRetry, a tap on the view calls the listener. */
	public LoadingHelp(View view, final LoadingClickListener listener, boolean clickToRetry) {
		// The view must be a TextView, or this cast throws.
		this.view = (TextView) view;
		// Without clickToRetry the listener is never called and may be null.
		if (clickToRetry) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onLoadFromError(LoadingHelp.this);
				}
			});
		}
	}

	public void onLoading() {
		setText(R.string.loading);
	}

	public void onError() {
		setText(R.string.load_retry);
	}

	public void setText(int resId) {
		view.setText(resId);
		// Every text shows the view again. Only dismiss hides it.
		view.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		view.setVisibility(View.GONE);
	}
}
