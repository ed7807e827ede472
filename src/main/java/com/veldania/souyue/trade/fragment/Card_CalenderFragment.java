/*
 * Shows a month calendar marked with each day's attendance status and a list of that month's
 * attendance records. onResume and each month change post the user id and the calendar's
 * year-month; allStatusSuccess stores the days for later clicks, paints the calendar and fills the
 * list. Tapping a past or current day with status 1 or 2 opens that day's detail screen, and
 * tapping a list row opens that record's description.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liuqingbo.R;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.adapter.Card_ExceptionAdapter;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.CustomCalendarView;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint({ "InflateParams", "SimpleDateFormat" })

public class Card_CalenderFragment extends CardBaseFragment implements
        CustomCalendarView.OnItemClickListener, CustomCalendarView.OnLeftOrRightClickListener,
        AdapterView.OnItemClickListener {
    private CustomCalendarView calendar;
    private ListView exception_listview;
    private Card_ExceptionAdapter adapter;
    // Reset on each resume; day taps and month changes are compared against it.
    private Date today;
    private String uid;
    private SimpleDateFormat format;
    // Copy of the last loaded month's day statuses, searched by OnItemClick.
    private ArrayList<Card_CalendarItem.Days> daysList = new ArrayList<Card_CalendarItem.Days>();
    private ArrayList<Card_CalendarItem.AttenceRecords> attenceRecordsList = new ArrayList<Card_CalendarItem.AttenceRecords>();
    private AQuery aQuery;
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.trade_card_calender_fragment, null);
        aQuery = new AQuery(context);
        initView(root);
        return root;
    }

    private void initView(View root) {
        CardUser user = CardUser.getCardUser();
        // Without a CardUser the queries use uid 1.
        this.uid = user == null ? "1" : user.uid;
        format = new SimpleDateFormat("yyyy-MM-dd");
        calendar = (CustomCalendarView) root.findViewById(R.id.calendar);
        today = new Date(); // 当前时间
        exception_listview = (ListView) root.findViewById(R.id.exception);
        adapter = new Card_ExceptionAdapter(context);
        exception_listview.setAdapter(adapter);
        exception_listview.setOnItemClickListener(this);
        calendar.setOnItemClickListener(this);
        calendar.setOnLeftOrRightClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        today = new Date();
        queryMonth();
    }

    private void queryMonth() {
        List<NameValuePair> datas = new ArrayList<NameValuePair>();
        datas.add(new BasicNameValuePair("uid", uid));
        // The request covers the month the calendar currently shows, so after a month change it
        // follows the new month.
        datas.add(new BasicNameValuePair("date", calendar.getCardYearAndmonth()));// 年月 请求参数
        // allStatusSuccess is named here as a string callback, so renaming that method breaks the
        // reply.
        postCardData(aQuery, TradeUrlConfig.TRADE_CARD_ALLBYMONTH, datas,
                "allStatusSuccess");
    }

    public void allStatusSuccess(String url, File cacheFile, AjaxStatus status) {
        if (status.getCode() != 200) {
            netWorkError();
        } else {
            try {
                String json = TradeFileUtils.readDataFromFile(cacheFile);
                // The loading view is closed only for a non-empty body; an empty body leaves it
                // showing.
                if (!TextUtils.isEmpty(json)) {
                    loadingHelp.dismiss();// 有数据关闭加载提示
                }
                Card_CalendarItem calendarItem = new Card_CalendarItem();
                List<Card_CalendarItem.Days> dataList_days = calendarItem
                        .getDaysList(json);
                List<Card_CalendarItem.AttenceRecords> dataList_attence = calendarItem
                        .getAttenceRecordsList(json);
                // Clears and refills the existing lists instead of replacing them, keeping the
                // same list object that is handed to the adapter.
                daysList.clear();
                daysList.addAll(dataList_days);
                calendar.setCardStatus(dataList_days);// 设置每天的考勤状态

                attenceRecordsList.clear();
                attenceRecordsList.addAll(dataList_attence);
                adapter.setDatas(attenceRecordsList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLeftOrRightClick(Date date) {
        // The list is emptied on every month change, but a new query runs only when the given date
        // is not after today, so future months stay blank.
        adapter.clearData();
        adapter.notifyDataSetChanged();
        if (date.compareTo(today) <= 0) {
            queryMonth();
        }
    }

    /**
     * 某天考勤异常的描述
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Bundle bundle = new Bundle();
        // The position indexes attenceRecordsList directly, which is the list given to the
        // adapter.
        bundle.putSerializable("datas", attenceRecordsList.get(position));// 传递某天数据
        bundle.putString("title",
                getRes4String(R.string.trade_card_exception_descrip));
        Card_CalenderCommonActivity.startActivity(context,
                Card_ExceptionDescriptionFragment.class, bundle);

    }

    /**
     * 日历
     */
    @Override
    public void OnItemClick(Date downDate) {
        // Null dates and days after today are ignored.
        if (downDate != null && today.compareTo(downDate) >= 0) {
            String down_date = format.format(downDate);
            int isnormal = 0;// 默认初始状态
            if (daysList != null && daysList.size() > 0) {
                // Matches the formatted yyyy-MM-dd string against daynum; with duplicates the last
                // match wins, and no match leaves 0, which opens nothing.
                for (int i = 0; i < daysList.size(); i++) {
                    if (daysList.get(i).daynum.equals(down_date)) {
                        isnormal = daysList.get(i).isnormal;
                    }
                }
            }
            if (isnormal == 1 || isnormal == 2) // 正常和异常考勤有数据，点击流程
            {
                itemClickevents(down_date);
            }

        }
    }

    /**
     * 点击日历 具体的一天的考勤信息
     * 
     * @param down_date
     */
    private void itemClickevents(String down_date) {
        // The detail screen receives only the date string and a title.
        Bundle bundle = new Bundle();
        bundle.putString("date", down_date);
        bundle.putString("title",
                getRes4String(R.string.trade_card_detail));
        Card_CalenderCommonActivity.startActivity(context,
                Card_ExceptionDetailFragment.class, bundle);
    }

    @Override
    protected void onLoadingError(LoadingHelp loadingHelp) {
        // Retry from the error view repeats the month query.
        queryMonth();
    }

}
