/*
 * Shows today's date, a clock and the user's punch records for today, and lets the user punch
 * on-work and off-work. onResume snapshots the location from MapLocationManager and reloads
 * today's records, and the record count decides which punch button is enabled. A confirmed button
 * press stores currentWorkStatus and sends a punch, whose callback shows the result, reloads the
 * records and updates the buttons. The list adapter reads the cardHistoryItems field directly, so
 * replacing that list and notifying the adapter is enough to refresh the rows.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liuqingbo.R;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.MyAnalogClock;
import com.veldania.souyue.trade.ui.MyListView;
import com.veldania.souyue.trade.ui.helper.DialogHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.CardExceptionHandle;
import com.veldania.souyue.trade.util.MapLocationManager;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardHomeFragment extends Fragment implements ILoadData,
        View.OnClickListener, LoadingHelp.LoadingClickListener, AdapterView.OnItemClickListener {
    private View rootView;
    private TextView currentYear;
    private TextView currentMonth;
    private TextView currentDay;
    private TextView currentDate;
    private ImageButton onWork, offWork;
    private LinearLayout clockLayout;
    private MyListView cardHistoryList;
    private MapLocationManager mapLocationManager;
    private AQuery aquery;
    /**
     * Location captured in onResume; punch sends these values, so a punch uses the position from
     * the last resume.
     */
    private double locationLat;
    private double locationLong;
    private String currentAddress;
    private LoadingHelp loadingHelp;
    private CardUser cardUser;
    private Calendar mCalendar;
    private LinearLayout rotateDateLayout;
    private CardHistoryListAdapter cardHistoryListAdapter;
    /**
     * Today's records for the list; its size drives the button state: 0 enables on-work, 1 enables
     * off-work, 2 or more disables both.
     */
    private List<Card_CalendarItem.AttenceRecords> cardHistoryItems = new ArrayList<>();
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Calendar numbers Sunday as 1.
     */
    private String[] weeks = { "Sunday", "Monday", "Tuesday", "Wednesday",
            "Thursday", "Friday", "Saturday" };
    /**
     * Set to 1 or 2 by the confirm dialogs just before punch, so the punch callback knows which
     * button was pressed.
     */
    private int currentWorkStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Helpers are built before initView, which needs mCalendar; the records themselves are
        // loaded later in onResume.
        rootView = View.inflate(getActivity(), R.layout.trade_card_home, null);
        mapLocationManager = MapLocationManager
                .getInstance(getActivity());
        aquery = new AQuery(getActivity());
        // This fragment is its own retry listener, so tapping the error view leads to
        // onLoadFromError.
        loadingHelp = new LoadingHelp(rootView.findViewById(R.id.load_root), this, true);
        mCalendar = Calendar.getInstance();
        cardUser = CardUser.getCardUser();
        initView(rootView);
        return rootView;
    }

    /**
     * Maps the record count to a changeImageButtonStatus code; for example one on-work record
     * gives 2, leaving only off-work clickable.
     */
    private void initCardButtonStatus() {
        if (cardHistoryItems.size() == 0) {
            changeImageButtonStatus(1);
        } else if (cardHistoryItems.size() == 1) {
            changeImageButtonStatus(2);
        } else {
            changeImageButtonStatus(0);
        }
    }

    @Override
    public void onResume() {

        currentAddress = mapLocationManager.getAddress();
        locationLat = mapLocationManager.getMapLat();
        locationLong = mapLocationManager.getMapLong();

        // Each resume reloads today's records, which also resets the button state when the reply
        // arrives.
        loadOrHistoryData();

        super.onResume();
    }

    @SuppressLint("NewApi")
    private void initView(View rootView) {

        rotateDateLayout = (LinearLayout) rootView.findViewById(R.id.rotatell_date);

        // Tilts the date block ten degrees counter-clockwise; setRotation needs API 11, which the
        // NewApi suppression covers.
        rotateDateLayout.setRotation(-10);

        currentYear = (TextView) rootView.findViewById(R.id.tv_year);
        currentMonth = (TextView) rootView.findViewById(R.id.tv_month);
        currentDay = (TextView) rootView.findViewById(R.id.tv_day);
        currentDate = (TextView) rootView.findViewById(R.id.tv_date);
        currentYear.setText(mCalendar.get(Calendar.YEAR) + "年");
        // Calendar.MONTH is zero-based; the int sum runs before the string concatenation, so month
        // index 2 prints as 3月.
        currentMonth.setText(mCalendar.get(Calendar.MONTH) + 1 + "月");
        currentDay.setText(mCalendar.get(Calendar.DAY_OF_MONTH) + "");
        currentDate.setText(weeks[mCalendar.get(Calendar.DAY_OF_WEEK) - 1]);

        onWork = (ImageButton) rootView.findViewById(R.id.on_work_switch);
        offWork = (ImageButton) rootView.findViewById(R.id.off_work_switch);
        // On a fresh fragment the list is still empty here, so the on-work button starts as the
        // only clickable one until records load.
        if (cardHistoryItems.size() == 0) {
            changeImageButtonStatus(1);
        } else if (cardHistoryItems.size() == 1) {
            changeImageButtonStatus(2);
        } else {
            changeImageButtonStatus(0);
        }

        onWork.setOnClickListener(this);
        offWork.setOnClickListener(this);

        cardHistoryList = (MyListView) rootView
                .findViewById(R.id.lv_card_history);
        cardHistoryList.setOnItemClickListener(this);
        clockLayout = (LinearLayout) rootView.findViewById(R.id.ll_analogClock);
        cardHistoryListAdapter = new CardHistoryListAdapter(getActivity());
        cardHistoryList.setAdapter(cardHistoryListAdapter);
        MyAnalogClock clock = new MyAnalogClock(getActivity());
        clockLayout.addView(clock, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Sends a punch; workStatus is 1 for on-work and 2 for off-work. When no CardUser exists, uid
     * "1" is sent.
     */
    private void punch(int workStatus) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",
                CardUser.getCardUser() == null ? "1" : CardUser.getCardUser().uid);
        params.put("weidu", String.valueOf(locationLat));
        params.put("jingdu", String.valueOf(locationLong));
        params.put("position", currentAddress);
        // shangban carries the integer 1 or 2 unchanged, while the coordinates are sent as
        // strings.
        params.put("shangban", workStatus);
        // The reply goes to onloadOrHistoryDataCallback, named here as a string, so that method's
        // name must stay in step with it.
        AQueryHelper.loadOrHistoryData(aquery,
                TradeUrlConfig.CARD_HOME_URL, params, this,
                "onloadOrHistoryDataCallback", true);
    }

    @Override
    public void loadOrHistoryData() {

        // Shows loading and empties the list first, so rows from an earlier load are not shown
        // while the request runs or after it fails.
        loadingHelp.onLoading();
        cardHistoryItems.clear();
        cardHistoryListAdapter.notifyDataSetChanged();
        // A fresh Calendar makes the query use the current day, even if the fragment stayed open
        // past midnight.
        mCalendar = Calendar.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",
                CardUser.getCardUser() == null ? "1" : CardUser.getCardUser().uid);
        // The day is sent as year-MM-dd; for example month index 2 and day 5 give the parts 03 and
        // 05 through addStr.
        params.put("day", mCalendar.get(Calendar.YEAR) + "-"
                + addStr((mCalendar.get(Calendar.MONTH) + 1) + "") + "-"
                + addStr(mCalendar.get(Calendar.DAY_OF_MONTH) + ""));
        AQueryHelper.loadOrHistoryData(aquery,
                TradeUrlConfig.CURRENT_CARD_INFO, params, this,
                "onCurrentCardInfoCallback", true);

    }

    /**
     * Left-pads a one-character value with 0, judged after trimming: 7 becomes 07, and 12 is
     * returned unchanged.
     */
    public String addStr(String date) {
        return date.trim().length() == 1 ? "0" + date : date;

    }

    @Override
    public void onloadOrHistoryDataCallback(String url, File cacheFile,
            AjaxStatus status) {
        // A non-200 reply only changes the loading text to the retry prompt; no dialog is shown
        // and the buttons keep their state.
        if (status.getCode() != 200) {
            loadingHelp.setText(R.string.load_retry);
        } else {
            try {
                // 字符串解析部分
                String info = TradeFileUtils.readDataFromFile(cacheFile);
                JSONObject jsonObject = new JSONObject(info);
                String isException = jsonObject.getString("isException");// 0 正常，1 异常
                // -1 shows a fixed failure message and leaves the list and buttons as they are.
                if ("-1".equals(isException)) {// 打卡失败
                    DialogHelper.showAlert(getActivity(),
                            CardExceptionHandle.getCardException("-1"), "提示",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {

                    @SuppressWarnings("unused")
                    String status1 = jsonObject.getString("status");
                    String time = jsonObject.getString("time");// 打卡时间
                    // The result text fills the trade_card_result format with the punch time and
                    // the description CardExceptionHandle gives for the isException code.
                    String resultMessage = String
                            .format(getString(R.string.trade_card_result),
                                    time,
                                    CardExceptionHandle
                                            .getCardException(isException));
                    // 打卡信息提示框
                    DialogHelper.showAlert(getActivity(), resultMessage, "提示",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            });
                    // 刷新数据
                    if (!"-1".equals(isException)) {
                        // Reloading clears the list and later re-derives the buttons from the
                        // server's records in onCurrentCardInfoCallback, overriding the immediate
                        // change below.
                        loadOrHistoryData();
                    }
                    // 修改按钮状态
                    if (currentWorkStatus == 1) {
                        changeImageButtonStatus(2);
                        onWork.setClickable(false);
                    } else if (currentWorkStatus == 2) {
                        changeImageButtonStatus(0);
                        offWork.setClickable(false);
                    }
                }

            } catch (JSONException e) {
                // A reply missing any of the keys read above lands here and is only logged, so the
                // user sees no result dialog.
                e.printStackTrace();
            }
        }

    }

    public void onCurrentCardInfoCallback(String url, File cacheFile,
            AjaxStatus status) {
        // The loading view is dismissed even on failure; the list then stays cleared and the
        // buttons keep their previous state.
        loadingHelp.dismiss();
        if (status.getCode() == 200) {

            // The parser returns a new list that replaces the field; the adapter reads the field
            // on every call, so notifying it is enough.
            String info = TradeFileUtils.readDataFromFile(cacheFile);
            Card_CalendarItem calendarItem = new Card_CalendarItem();
            cardHistoryItems = calendarItem.getExceptionDetailsItemList(info);
            cardHistoryListAdapter.notifyDataSetChanged();
            // 修改按钮状态
            initCardButtonStatus();
        }

    }

    /**
     * 0 disables both buttons, 1 enables only on-work, and 2 enables only off-work; in each case a
     * button is selected exactly when it cannot be pressed. Other values leave the buttons
     * untouched.
     */
    public void changeImageButtonStatus(int status) {
        switch (status) {
        case 0:
            onWork.setSelected(true);
            offWork.setSelected(true);
            onWork.setClickable(false);
            offWork.setClickable(false);
            break;
        case 1:
            onWork.setSelected(false);
            offWork.setSelected(true);
            onWork.setClickable(true);
            offWork.setClickable(false);

            break;
        case 2:
            onWork.setClickable(false);
            offWork.setClickable(true);
            onWork.setSelected(true);
            offWork.setSelected(false);
            break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Both buttons ask for confirmation first; only the positive answer records the status and
        // punches.
        case R.id.on_work_switch:
            DialogHelper.showAlert(getActivity(),
                    R.string.trade_card_confirm, R.string.trade_card_rule_dialog_title,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            currentWorkStatus = 1;
                            punch(1);
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            break;
        case R.id.off_work_switch:
            DialogHelper.showAlert(getActivity(),
                    R.string.trade_card_confirm, R.string.trade_card_rule_dialog_title,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            currentWorkStatus = 2;
                            punch(2);
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            break;

        default:
            break;
        }

    }

    @Override
    public void onLoadFromError(LoadingHelp loadingHelp) {
        loadOrHistoryData();

    }

    /**
     * Inner class so it can read the outer cardHistoryItems field; item ids are simply positions.
     */
    public class CardHistoryListAdapter extends BaseAdapter {

        private LayoutInflater mInflate;

        public CardHistoryListAdapter(Context ctx) {
            mInflate = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return cardHistoryItems.size();
        }

        @Override
        public Object getItem(int position) {
            return cardHistoryItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and tags a new row only when no recycled view is given; recycled rows reuse
            // the holder kept in their tag.
            if (convertView == null) {
                convertView = mInflate.inflate(
                        R.layout.trade_card_history_list_item, parent, false);
                holder = onCreateViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            bindViewHolder(holder, position);

            return convertView;

        }

        /**
         * Holds the row's text views so recycled rows skip findViewById; the fields stay null when
         * no view is given.
         */
        protected class ViewHolder {
            public TextView tvTime, tvAddress, tvDate, tv_card_status,
                    tvExceptionDescrip;

            public ViewHolder(View view, int position) {
                if (view != null) {
                    tvTime = (TextView) view.findViewById(R.id.tv_card_time);
                    tvAddress = (TextView) view
                            .findViewById(R.id.tv_card_address);
                    tvDate = (TextView) view.findViewById(R.id.tv_card_date);
                    tv_card_status = (TextView) view
                            .findViewById(R.id.tv_card_status);
                    tvExceptionDescrip = (TextView) view
                            .findViewById(R.id.tv_card_exception_statue);

                }
            }
        }

        protected ViewHolder onCreateViewHolder(View convertView) {
            return new ViewHolder(convertView, 0);
        }

        protected void bindViewHolder(ViewHolder holder, final int position) {

            holder.tvTime.setText(cardHistoryItems.get(position).cardTime);
            holder.tvAddress.setText(cardHistoryItems.get(position).position);
            holder.tvDate.setText(cardHistoryItems.get(position).cardDay);

            // isException 0 shows the normal label and clears the description; any other value,
            // including null, shows the exception label with the examType description in
            // parentheses.
            if ("0".equals(cardHistoryItems.get(position).isException)) {// 正常
                holder.tv_card_status.setText(getResources().getString(
                        R.string.trade_card_normal));
                holder.tv_card_status.setTextColor(getResources().getColor(
                        R.color.trade_card_normal_textcolor));
                holder.tvExceptionDescrip.setText("");
            } else {
                holder.tv_card_status.setText(getResources().getString(
                        R.string.trade_card_exception));
                holder.tv_card_status.setTextColor(getResources().getColor(
                        R.color.trade_card_error_textcolor));
                holder.tvExceptionDescrip.setText("("
                        + CardExceptionHandle
                                .getCardExamType(cardHistoryItems.get(position).examType)
                        + ")");

            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Records judged processable by CardExceptionHandle open the exception description with
        // the whole record; all others open the day's detail screen keyed by cardDay.
        Card_CalendarItem.AttenceRecords detailsItem = cardHistoryItems.get(position);
        if (detailsItem != null) {
            if (CardExceptionHandle.canProcessException(
                    detailsItem.isException, detailsItem.examType)) {
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources()
                        .getString(R.string.trade_card_exception_descrip));
                bundle.putSerializable("datas", detailsItem);
                Card_CalenderCommonActivity.startActivity(getActivity(),
                        Card_ExceptionDescriptionFragment.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("date", detailsItem.cardDay);
                bundle.putString("title",
                        getResources().getString(R.string.trade_card_detail));
                Card_CalenderCommonActivity.startActivity(getActivity(),
                        Card_ExceptionDetailFragment.class, bundle);
            }
        }

    }
}
