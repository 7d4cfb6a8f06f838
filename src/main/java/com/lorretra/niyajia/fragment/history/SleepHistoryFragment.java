/*
 * Shows a sleep history for one chosen day or for that day's week. Message 30001 loads on a
 * background thread: it reads the day's sleep segments and the week's per-day records from AppDB,
 * builds adapter items and summed SleepModels, and then posts 40001. The main-thread 40001 handler
 * shows either the day data or the week data, depending on isOnWeek. The day view lists each
 * segment by its start and end time and its type. The week view shows deep plus light sleep for
 * each weekday against a target taken from SPUtil.
 */
package com.lorretra.niyajia.fragment.history;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.applib.utils.TimeUtil;
import com.lorretra.applib.view.dialog.DateDialog;
import com.lorretra.niyajia.App;
import com.lorretra.niyajia.AppDB;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.adapter.HistorySleepAdapter;
import com.lorretra.niyajia.bean.data.SleepModel;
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

public class SleepHistoryFragment extends BaseEventFragment {

    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.tb_share)
    ImageView tbShare;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;
    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.data_item1)
    DataItem dataItem1;
    @BindView(R.id.data_item2)
    DataItem dataItem2;
    @BindView(R.id.data_item3)
    DataItem dataItem3;
    @BindView(R.id.tb_back)
    ImageView tbBack;
    @BindView(R.id.tv_data)
    TextView tvData;
    /**
     * Selects the week or day lists and totals when 40001 renders; false at start, so the day view
     * shows first.
     */
    private boolean isOnWeek;
    private Calendar mCalendar;
    /**
     * Stays in "yyyy/MM/dd": it is split on "/" for the dialog and has "/" replaced with "-" for
     * the day query.
     */
    private String curDay;
    List<HistorySleepAdapter.Item> mDayItemList = new ArrayList<>();
    List<HistorySleepAdapter.Item> mWeekItemList = new ArrayList<>();
    HistorySleepAdapter mHistoryAdapter;
    /**
     * Set by the 30001 handler before it posts 40001; null until the first load ends.
     */
    private volatile SleepModel daySumData, weekSumData;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        root = inflater.inflate(R.layout.fragment_history_sleep, container, false);
        ButterKnife.bind(this, root);
        weeks = new String[]{
                getString(R.string.hint_monday), getString(R.string.hint_tuesday), getString(R.string.hint_wednesday),
                getString(R.string.hint_thursday), getString(R.string.hint_friday), getString(R.string.hint_saturday),
                getString(R.string.hint_sunday)};
        return root;
    }

    @Override
    protected void initVariables() {
        mCalendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        curDay = dateFormat.format(mCalendar.getTime());
        // The adapter starts on the empty initial list; every 40001 swaps in the list currently
        // held in the field.
        mHistoryAdapter = new HistorySleepAdapter(mDayItemList);
        rvHistory.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvHistory.setAdapter(mHistoryAdapter);
        tbShare.setVisibility(View.VISIBLE);
        // Starts the first load for today; the handler labels week rows with weeks, which initView
        // fills.
        AppUtil.getInstance().sendEventMsg(30001);
    }
    String[] weeks;
    @Override
    protected void initListener() {
        tbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only toggles the view and reposts 40001 with the cached data, without querying
                // again.
                isOnWeek = !isOnWeek;
                AppUtil.getInstance().sendEventMsg(40001);
            }
        });
        tbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts curDay to year, zero-based month and day for DateDialog, matching the
                // month + 1 done when a date is picked.
                String[] strs = curDay.split("/");
                int[] times = new int[]{
                        Integer.parseInt(strs[0]),
                        Integer.parseInt(strs[1]) - 1,
                        Integer.parseInt(strs[2])
                };
                new DateDialog(getActivity(), times, "", new DateDialog.DateDialogListener() {
                    @Override
                    public void getTime(int year, int month, int day) {
                        //设置日期
                        curDay = (year + "/" + TimeUtil.zero(month + 1) + "/" + TimeUtil.zero(day));
                        // Updates mCalendar together with curDay, because the week query reads
                        // mCalendar and the day query reads curDay.
                        mCalendar.set(year, month, day);
                        tbTitle.setText(curDay);
                        AppUtil.getInstance().sendEventMsg(30001);
                    }
                }).show();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        if (event.getWhat() == 40001) {
            tbTitle.setText(curDay);
            if (isOnWeek) {
                tvDate.setText(getString(R.string.hint_week));
                mHistoryAdapter.setItemList(mWeekItemList);
                setDataView(weekSumData);
            } else {
                tvDate.setText(getString(R.string.hint_day));
                mHistoryAdapter.setItemList(mDayItemList);
                setDataView(daySumData);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBackgroundEvent(EventMessage event) {
        if (event.getWhat() == 30001) {
            // Reads the stored sleep target, which is 8 when nothing is saved; it is multiplied by
            // 60 for each week item, so 8 becomes 480.
            int curTarget = (int) SPUtil.get(getAppliaction(), "data_target_sleep", 8);
            List<String> dateList = TimeUtil.dateToWeekString(mCalendar.getTime());
            List<SleepModel> dayDatas = AppDB.getInstance().getDaySleeps(App.getInstance().curMac, curDay.replace("/", "-"));
            List<SleepModel> weekDatas = AppDB.getInstance().getWeekSleeps(App.getInstance().curMac, dateList);
            // Built as new lists and handed over whole, so the adapter's list is never changed
            // off the main thread; 40001 passes them to the adapter.
            List<HistorySleepAdapter.Item> dayItemList = new ArrayList<>();
            for (SleepModel dayData : dayDatas) {
                // Removes the first 11 characters of each timestamp and joins what remains of the
                // start and end with "-" to form the row label.
                String time = dayData.getSleepStartTime().substring(11) + "-" + dayData.getSleepEndTime().substring(11);
                dayItemList.add(new HistorySleepAdapter.Item(time, dayData.getSleepDataType()));
            }
            List<HistorySleepAdapter.Item> weekItemList = new ArrayList<>();
            for (int i = 0; i < weekDatas.size(); i++) {
                // Only the first seven day records get a row, one per weekday label.
                if (weeks.length > i) {
                    // Each week row's value is that day's deep plus light sleep.
                    int sum = weekDatas.get(i).getSleepDeep() + weekDatas.get(i).getSleepLight();
                    weekItemList.add(new HistorySleepAdapter.Item(weeks[i], sum, (curTarget * 60)));
                }
            }
            mDayItemList = dayItemList;
            mWeekItemList = weekItemList;
            // Totals for the whole day's segments and for the whole week are both built with
            // getSumData before 40001 is posted.
            daySumData = getSumData(dayDatas);
            weekSumData = getSumData(weekDatas);
            AppUtil.getInstance().sendEventMsg(40001);
        }
    }

    /**
     * Deep and light sleep are shown through getHourDouble; the total goes through getHourString.
     * Null before the first load is skipped.
     */
    private void setDataView(SleepModel model) {
        if (model == null) return;
        double deep = TimeUtil.getHourDouble(model.getSleepDeep());
        double light = TimeUtil.getHourDouble(model.getSleepLight());
        dataItem1.setItemData(getString(R.string.deepSleep)
                , deep + "");
        dataItem2.setItemData(getString(R.string.lowSleep)
                , light + "");
        dataItem3.setItemData(getString(R.string.hint_unit_sleep)
                , TimeUtil.getHourString(model.getSleepNum()));
    }


    /**
     * Adds deep and light sleep from every record onto a new SleepModel, then sets sleepNum to
     * their sum; for example, deep 120 plus light 200 gives 320. An empty list returns the new
     * model unchanged except for that sum.
     */
    private SleepModel getSumData(List<SleepModel> datas) {
        SleepModel model = new SleepModel();
        for (SleepModel data : datas) {
            model.setSleepDeep(model.getSleepDeep() + data.getSleepDeep());
            model.setSleepLight(model.getSleepLight() + data.getSleepLight());
        }
        model.setSleepNum(model.getSleepDeep() + model.getSleepLight());
        return model;
    }

}
