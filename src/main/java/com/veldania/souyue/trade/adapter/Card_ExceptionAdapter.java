/*
 * Shows attendance records in a list and exposes its row binding, so a single record can be shown
 * outside a list. setDatas copies the records into the adapter's own list and notifies the view.
 * getView reuses or inflates a row and fills it through bind, which sets the date, time and
 * address. bind also derives the status text, its colour and the bracketed exception label from
 * isException and examType.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.liuqingbo.R;
import com.veldania.souyue.trade.model.Card_CalendarItem.AttenceRecords;
import com.veldania.souyue.trade.util.CardExceptionHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * Attendance records, one trade_card_history_list_item each.
 */
public class Card_ExceptionAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<AttenceRecords> datas = new ArrayList<AttenceRecords>();

	public Card_ExceptionAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Copies rather than keeps the caller's list, so later changes to that list don't reach the
	 * adapter.
	 */
	public void setDatas(List<AttenceRecords> records) {
		datas.clear();
		datas.addAll(records);
		notifyDataSetChanged();
	}

	public void clearData() {
		datas.clear();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; rows carry no stable id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so bind re-sets every field, including the empty label for normal
		// records; no text from an earlier record stays on a reused row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.trade_card_history_list_item, parent, false);
		}
		bind(convertView, datas.get(position));
		return convertView;
	}

	/** Fills a trade_card_history_list_item: "0" is normal, anything else an exception. */
	public static void bind(View view, AttenceRecords record) {
		((TextView) view.findViewById(R.id.tv_card_date)).setText(record.cardDay);
		((TextView) view.findViewById(R.id.tv_card_time)).setText(record.cardTime);
		((TextView) view.findViewById(R.id.tv_card_address)).setText(record.position);
		TextView status = (TextView) view.findViewById(R.id.tv_card_status);
		TextView type = (TextView) view.findViewById(R.id.tv_card_exception_statue);
		boolean normal = "0".equals(record.isException);
		status.setText(normal ? R.string.trade_card_normal : R.string.trade_card_exception);
		status.setTextColor(view.getResources().getColor(normal ? R.color.trade_card_normal_textcolor
				: R.color.trade_card_error_textcolor));
		type.setText(normal ? "" : "(" + CardExceptionHandle.getCardExamType(record.examType) + ")");
	}
}
