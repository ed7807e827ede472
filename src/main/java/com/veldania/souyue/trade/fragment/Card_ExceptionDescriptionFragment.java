/*
 * Shows one attendance record as a single row. The record arrives serialized under "datas" in the
 * arguments and is filled in by the adapter's bind method, so its layout and status rules match
 * the list rows exactly.
 */
package com.veldania.souyue.trade.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldania.liuqingbo.R;
import com.veldania.souyue.fragment.BaseFragment;
import com.veldania.souyue.trade.adapter.Card_ExceptionAdapter;
import com.veldania.souyue.trade.model.Card_CalendarItem;

/**
 * One record, given as "datas": its date, time, address, status and exception type.
 */
public class Card_ExceptionDescriptionFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.trade_card_history_list_item, container, false);
		Card_ExceptionAdapter.bind(root,
				(Card_CalendarItem.AttenceRecords) getArguments().getSerializable("datas"));
		return root;
	}
}
