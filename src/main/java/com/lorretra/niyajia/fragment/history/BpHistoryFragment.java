/*
 * Shows a daily or weekly history of stored Bp readings for the current device on a chosen date,
 * using event codes 30003 and 40003. onBackgroundEvent handles 30003 off the main thread and
 * queries AppDB for curDay and for mCalendar's week. It builds one list item per reading and one
 * per weekday average, computes statistics for both, and posts 40003. The main-thread handler
 * reacts only to 40003 and gives the single HistoryBpAdapter whichever list isOnWeek selects, so
 * toggling the date label redraws without reloading. curDay and mCalendar hold the same chosen
 * date and are changed together.
 */
package com.lorretra.niyajia.fragment.history;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorretra.applib.utils.TimeUtil;
import com.lorretra.applib.view.dialog.DateDialog;
import com.lorretra.niyajia.App;
import com.lorretra.niyajia.AppDB;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.adapter.HistoryBpAdapter;
import com.lorretra.niyajia.bean.data.BpModel;
import com.lorretra.niyajia.common.AppUtil;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.niyajia.fragment.BaseEventFragment;
import com.lorretra.niyajia.ui.DataItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BpHistoryFragment extends BaseEventFragment {


    @BindView(R.id.tb_back)
    ImageView tbBack;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.tb_share)
    ImageView tbShare;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.tv_line)
    TextView tvLine;
    @BindView(R.id.data_item1)
    DataItem dataItem1;
    @BindView(R.id.data_item2)
    DataItem dataItem2;
    @BindView(R.id.data_item3)
    DataItem dataItem3;
    @BindView(R.id.ll_data)
    LinearLayout llData;
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;
    @BindView(R.id.tv_unit)
    TextView tvUnit;

    /**
     * Chosen date as yyyy/MM/dd; the calendar click splits it on slashes and the day query
     * replaces them with dashes.
     */
    private String curDay;
    private Calendar mCalendar;
    /**
     * {max, min, count, average Hp, average Lp} from getStatisData; null until the first load
     * finishes.
     */
    private int[] dayStatis;
    private int[] weekStatis;
    private boolean isOnWeek;
    /**
     * One adapter serves both views; only its item list is swapped.
     */
    HistoryBpAdapter mHistoryAdapter;

    List<HistoryBpAdapter.Item> mDayItemList = new ArrayList<>();//数据展示
    List<HistoryBpAdapter.Item> mWeekItemList = new ArrayList<>();//数据展示
    String[] weeks;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        root = inflater.inflate(R.layout.fragment_history_bp, container, false);
        ButterKnife.bind(this, root);
        weeks = new String[]{getString(R.string.hint_monday)
                , getString(R.string.hint_tuesday)
                , getString(R.string.hint_wednesday)
                , getString(R.string.hint_thursday)
                , getString(R.string.hint_friday)
                , getString(R.string.hint_saturday)
                , getString(R.string.hint_sunday)};
        return root;
    }

    @Override
    protected void initVariables() {
        mCalendar = Calendar.getInstance();/*取当前日期。*/
        curDay = new SimpleDateFormat("yyyy/MM/dd").format(mCalendar.getTime());
        //adapter
        mHistoryAdapter = new HistoryBpAdapter(mDayItemList);
        rvHistory.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvHistory.setAdapter(mHistoryAdapter);
        tbShare.setVisibility(View.VISIBLE);

        // Starts the first background load, for today's date.
        AppUtil.getInstance().sendEventMsg(30003);
    }

    @Override
    protected void initListener() {
        //返回点击事件
        tbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        //时间切换
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOnWeek = !isOnWeek;
                // Posts only the redraw code, reusing the lists already built.
                AppUtil.getInstance().sendEventMsg(40003);
            }
        });
        //日历选择
        tbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] strs = curDay.split("/");
                // The month is made zero-based for the dialog.
                int[] times = {Integer.parseInt(strs[0]), Integer.parseInt(strs[1]) - 1, Integer.parseInt(strs[2])};
                new DateDialog(getActivity(), times, "", new DateDialog.DateDialogListener() {
                    @Override
                    public void getTime(int year, int monthOfYear, int dayOfMonth) {
                        // Rebuilt in the slash order the split above parses, with the month back
                        // to one-based.
                        curDay = year + "/" + TimeUtil.zero(monthOfYear + 1) + "/" + TimeUtil.zero(dayOfMonth);
                        // Keeps the week query on the picked date.
                        mCalendar.set(year, monthOfYear, dayOfMonth);
                        tbTitle.setText(curDay);
                        AppUtil.getInstance().sendEventMsg(30003);
                    }
                }).show();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // Other codes, including the 30003 load request, are ignored here.
        if (event.getWhat() == 40003) {
            tbTitle.setText(curDay);

            if (isOnWeek) {
                tvDate.setText(getString(R.string.hint_week));
                tvDay.setText(getString(R.string.hint_week_bp));
                // Week items are weekday averages shown through the same adapter as the day
                // readings.
                mHistoryAdapter.setItemList(mWeekItemList);
                setDataView(weekStatis);

            } else {
                tvDate.setText(getString(R.string.hint_day));
                tvDay.setText(getString(R.string.hint_day_bp));
                mHistoryAdapter.setItemList(mDayItemList);
                setDataView(dayStatis);

            }
        }
    }


    /**
     * Needs the five-element array from getStatisData and skips while it is null. The average is
     * shown as Hp/Lp, e.g. 125/82.
     */
    private void setDataView(int[] dataStatis) {
        if (dataStatis != null && dataStatis.length == 5) {
            dataItem1.setItemData(getString(R.string.highestBloodPressure), dataStatis[0] + "");
            dataItem2.setItemData(getString(R.string.lowestBloodPressure), dataStatis[1] + "");
            dataItem3.setItemData(getString(R.string.testTimes), dataStatis[2] + "");
            tvData.setText(dataStatis[3] + "/" + dataStatis[4]);
        }
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBackgroundEvent(EventMessage event) {
        // Runs on an EventBus background thread so the queries stay off the main thread; the
        // redraw is posted as 40003 at the end.
        if (event.getWhat() == 30003) {
            List<String> dateList = TimeUtil.dateToWeekString(mCalendar.getTime());
            List<BpModel> dayDatas = AppDB.getInstance().getDayBp(App.getInstance().curMac, curDay.replace("/", "-"));
            List<List<BpModel>> weekDatas = AppDB.getInstance().getWeekBp(App.getInstance().curMac, dateList);
            mDayItemList = getDayItemList(dayDatas);
            mWeekItemList = getWeekItemList(weekDatas, weeks);
            dayStatis = getStatisData(mDayItemList);
            // The same statistics run over the weekday averages, so the count there is days with a
            // nonzero Hp average.
            weekStatis = getStatisData(mWeekItemList);
            AppUtil.getInstance().sendEventMsg(40003);
        }
    }


    /**
     * Integer means of each day's Hp and Lp, truncated: Hp 121 and 124 give 245/2 = 122. A day
     * with no readings gives a 0/0 item, and only the first seven days get items, labelled Monday
     * first.
     */
    private List<HistoryBpAdapter.Item> getWeekItemList(List<List<BpModel>> weekDatas, String[] weeks) {
        List<HistoryBpAdapter.Item> itemList = new ArrayList<>();
        for (int i = 0; i < weekDatas.size(); i++) {
            int avgHp = 0;
            int avgLp = 0;
            int index = 0;
            List<BpModel> weekData = weekDatas.get(i);
            for (BpModel bpModel : weekData) {
                avgHp += bpModel.getBpHp();
                avgLp += bpModel.getBpLp();
                index++;
            }
            if (index != 0) {
                avgHp /= index;
                avgLp /= index;
            }
            if (weeks.length > i) {
                itemList.add(new HistoryBpAdapter.Item(weeks[i], avgHp, avgLp));
            }
        }
        return itemList;
    }

    /**
     * One item per reading, labelled with characters 11–15 of getBpDate and carrying its Hp and
     * Lp.
     */
    private List<HistoryBpAdapter.Item> getDayItemList(List<BpModel> dayDatas) {
        List<HistoryBpAdapter.Item> itemList = new ArrayList<>();
        for (BpModel dayData : dayDatas) {
            itemList.add(new HistoryBpAdapter.Item(dayData.getBpDate().substring(11, 16), dayData.getBpHp(), dayData.getBpLp()));
        }
        return itemList;
    }

    /**
     * Max is taken over itemData and min over nonzero itemData2. Until num, which counts items
     * with nonzero itemData, becomes nonzero, min is overwritten by every itemData2. Both sums
     * include every item but divide by num. E.g. (120, 80) and (130, 85) give {130, 80, 2, 125,
     * 82}, since 165/2 truncates to 82. Empty input gives all zeros.
     */
    private int[] getStatisData(List<HistoryBpAdapter.Item> itemList) {
        int max = 0;
        int min = 0;
        int num = 0;
        int avgHp = 0;
        int avgLp = 0;
        for (int i = 0; i < itemList.size(); i++) {
            HistoryBpAdapter.Item item = itemList.get(i);
            if (num == 0) min = item.itemData2;
            if (item.itemData2 != 0) {
                if (min >= item.itemData2) {
                    min = item.itemData2;
                }
            }
            if (max <= item.itemData) {
                max = item.itemData;
            }
            avgHp += item.itemData;
            avgLp += item.itemData2;
            if (item.itemData != 0) num++;
        }
        if (num != 0) {
            avgHp /= num;
            avgLp /= num;
        }
        return new int[]{max, min, num, avgHp, avgLp};
    }




}
