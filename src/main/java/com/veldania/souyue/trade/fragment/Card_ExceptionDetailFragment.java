/*
 * Lists one day's attendance records, fetched from the server. onCreateView builds a ListView with
 * an adapter and starts the query. The query posts uid and day to the day address through
 * postCardData, passing the name of detailSuccess to receive the answer file. onLoadingError runs
 * the query again.
 */
package com.veldania.souyue.trade.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.trade.adapter.Card_ExceptionAdapter;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The records of the day given as "date" (yyyy-MM-dd).
 */
public class Card_ExceptionDetailFragment extends CardBaseFragment {
	private Card_ExceptionAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ListView list = new ListView(context);
		adapter = new Card_ExceptionAdapter(context);
		list.setAdapter(adapter);
		query();
		return list;
	}

	private void query() {
		List<NameValuePair> datas = new ArrayList<NameValuePair>();
		// With no signed-in user, the uid falls back to "1".
		datas.add(new BasicNameValuePair("uid",
				CardUser.getCardUser() == null ? "1" : CardUser.getCardUser().uid));
		datas.add(new BasicNameValuePair("day", getArguments().getString("date")));
		postCardData(new AQuery(context), TradeUrlConfig.CURRENT_CARD_INFO, datas, "detailSuccess");
	}

	public void detailSuccess(String url, File cacheFile, AjaxStatus status) {
		// Any code other than 200 goes to netWorkError. On 200 the loading view is hidden before
		// the rows are set.
		if (status.getCode() != 200) {
			netWorkError();
		} else {
			loadingHelp.dismiss();
			// A file that can't be read gives null, and getExceptionDetailsItemList turns that or
			// any parse failure into an empty list, so the screen shows no rows instead of
			// failing.
			adapter.setDatas(new Card_CalendarItem()
					.getExceptionDetailsItemList(TradeFileUtils.readDataFromFile(cacheFile)));
		}
	}

	@Override
	protected void onLoadingError(LoadingHelp loadingHelp) {
		query();
	}
}
