/*
 * Draws one month as a header over rows of seven cells, all built in code. The header has previous
 * and next buttons around a yyyy-MM title. The month field holds the first day of the shown month:
 * the buttons move it and redraw the grid. Each day cell carries its day number as an Integer tag,
 * which both onClick and setCardStatus use to find it. Only day cells listen for clicks, so the
 * blank cells before and after the month do nothing.
 */
package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.liuqingbo.R;
import com.veldania.souyue.trade.model.Card_CalendarItem;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * A month grid under previous and next controls. Each day's cell is tagged with its day of the
 * month; setCardStatus colours the listed days of the shown month.
 */
public class CustomCalendarView extends LinearLayout implements View.OnClickListener {
	private final Calendar month;
	private final TextView title;
	private final View previous, next;
	private final LinearLayout grid;
	private OnItemClickListener onItemClickListener;
	private OnLeftOrRightClickListener onLeftOrRightClickListener;

	public interface OnItemClickListener {
		void OnItemClick(Date date);
	}

	public interface OnLeftOrRightClickListener {
		/** date: the first day of the month now shown */
		void onLeftOrRightClick(Date date);
	}

	public CustomCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		Calendar now = Calendar.getInstance();
		// Kept on day 1, so DAY_OF_WEEK gives the weekday the month starts on and adding months
		// never rolls past a short month.
		month = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
		LinearLayout header = new LinearLayout(context);
		previous = addButton(header, "<");
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		header.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		next = addButton(header, ">");
		addView(header);
		grid = new LinearLayout(context);
		grid.setOrientation(VERTICAL);
		addView(grid);
		showMonth();
	}

	private View addButton(LinearLayout header, String text) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(this);
		header.addView(button);
		return button;
	}

	private void showMonth() {
		title.setText(getCardYearAndmonth());
		grid.removeAllViews();
		// The number of blank cells before day 1, with Sunday first: a month starting on a
		// Wednesday (DAY_OF_WEEK 4) gets 3 blanks.
		int blank = month.get(Calendar.DAY_OF_WEEK) - 1;
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		LinearLayout week = null;
		// Rounds the cell count up to whole weeks: 3 blanks + 31 days = 34, and (34 + 6) / 7 * 7 =
		// 35 cells in five rows.
		for (int i = 0; i < (blank + days + 6) / 7 * 7; i++) {
			if (i % 7 == 0) {
				week = new LinearLayout(getContext());
				grid.addView(week);
			}
			TextView cell = new TextView(getContext());
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, 16, 0, 16);
			// Maps a cell index to a day: with 3 blanks, cell 3 is day 1. Cells outside 1..days
			// stay untagged and empty.
			int day = i - blank + 1;
			if (day >= 1 && day <= days) {
				cell.setText(String.valueOf(day));
				cell.setTag(day);
				cell.setOnClickListener(this);
			}
			week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/** The shown month, yyyy-MM. */
	public String getCardYearAndmonth() {
		return String.format(Locale.US, "%tY-%<tm", month);
	}

	/** Colours each listed day of the shown month: isnormal 1 all normal, 2 any exception. */
	public void setCardStatus(List<Card_CalendarItem.Days> days) {
		for (Card_CalendarItem.Days day : days) {
			// Only days of the shown month count. substring(8) takes the day digits of yyyy-MM-dd,
			// and Integer.valueOf matches the Integer tags, so a daynum ending in "-05" finds the
			// cell tagged 5.
			View cell = day.daynum.startsWith(getCardYearAndmonth() + "-")
					? grid.findViewWithTag(Integer.valueOf(day.daynum.substring(8))) : null;
			if (cell != null) {
				cell.setBackgroundResource(day.isnormal == 1 ? R.color.trade_card_normal_textcolor
						: R.color.trade_card_error_textcolor);
				((TextView) cell).setTextColor(Color.WHITE);
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnLeftOrRightClickListener(OnLeftOrRightClickListener listener) {
		onLeftOrRightClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v == previous || v == next) {
			// Redrawing rebuilds every cell, so colours from setCardStatus are gone; the listener
			// gets the new month's first day.
			month.add(Calendar.MONTH, v == previous ? -1 : 1);
			showMonth();
			if (onLeftOrRightClickListener != null) {
				onLeftOrRightClickListener.onLeftOrRightClick(month.getTime());
			}
		} else if (onItemClickListener != null) {
			// A copy, so setting the day leaves month on its first day.
			Calendar day = (Calendar) month.clone();
			day.set(Calendar.DAY_OF_MONTH, (Integer) v.getTag());
			onItemClickListener.OnItemClick(day.getTime());
		}
	}
}
