/*
 * Base for card fragments that share a progress dialog and a loading view with retry, and that
 * post form data through AQueryHelper. Subclasses supply onLoadingError, which the loading view
 * calls when the user retries after netWorkError has shown the error state.
 */
package com.veldania.souyue.trade.fragment;

import android.app.Activity;
import android.view.View;

import com.androidquery.AQuery;
import com.veldania.liuqingbo.R;
import com.veldania.souyue.fragment.BaseFragment;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.ui.CommonProgressDialog;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

public abstract class CardBaseFragment extends BaseFragment {

	protected CommonProgressDialog progressDialog;
	protected LoadingHelp loadingHelp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		progressDialog = CommonProgressDialog.createDialog(context);
		// onAttach runs before the fragment's own view exists, so load_root is looked up through
		// context; loadingHelp stays null when it is absent, and both postCardData and
		// netWorkError need it set.
		View view = context.findViewById(R.id.load_root);
		if (view != null)
			loadingHelp = new LoadingHelp(view, new LoadingHelp.LoadingClickListener() {

				@Override
				public void onLoadFromError(LoadingHelp loadingHelp) {
					onLoadingError(loadingHelp);
				}
			}, true);

	}

	protected abstract void onLoadingError(LoadingHelp loadingHelp);

	protected void postCardData(AQuery aQuery, String posturl,
			List<NameValuePair> datas, String callback) {
		try {
			loadingHelp.onLoading();
			HttpEntity entity = new UrlEncodedFormEntity(datas, "UTF-8");
			Map<String, Object> params = new HashMap<String, Object>();
			// Under the %entity key the form entity becomes the request body instead of separate
			// parameters.
			params.put("%entity", entity);
			AQueryHelper.loadOrHistoryData(aQuery, posturl, params, this,
					callback, true);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	protected void netWorkError() {
		loadingHelp.onError();
	}
}
