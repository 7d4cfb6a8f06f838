/*
 * Shows a daily or weekly history of stored Bo readings for the current device (App.curMac) on a
 * chosen date. Loading and display are split across two EventBus handlers. Event 30004 is sent at
 * start-up and after a date is picked; it makes onBackgroundEvent query AppDB off the main thread,
 * build the day groups, the weekday averages and their statistics, and then post 40004. The
 * main-thread handler then shows whichever set isOnWeek selects. Tapping the date label only flips
 * isOnWeek and posts 40004, so switching views reuses the lists already built. curDay and
 * mCalendar hold the same chosen date and are changed together.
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
import com.lorretra.niyajia.adapter.HistoryBoAdapter;
import com.lorretra.niyajia.adapter.HistoryStepAdapter;
import com.lorretra.niyajia.bean.data.BoModel;
import com.lorretra.niyajia.common.AppUtil;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.niyajia.fragment.BaseEventFragment;
import com.lorretra.niyajia.ui.DataItem;
import com.lorretra.niyajia.ui.chart.ChartData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoHistoryFragment extends BaseEventFragment {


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

    /**
     * Chosen date as yyyy/MM/dd; the calendar click splits it on slashes and the day query turns
     * it into yyyy-MM-dd, so it must keep this format.
     */
    private String curDay;
    /**
     * Holds the same date as curDay; its date is passed to TimeUtil.dateToWeekString to pick the
     * dates for the week query.
     */
    private Calendar mCalendar;
    /**
     * Statistics as {max, min, count, average}, written by onBackgroundEvent and read by
     * setDataView; null until the first load finishes.
     */
    private float[] dayStatis;
    private float[] weekStatis;
    /**
     * False at start, so the day view shows first; flipped each time tvDate is tapped.
     */
    private boolean isOnWeek;
    HistoryBoAdapter mHistoryAdapter;
    HistoryStepAdapter mHistoryWeekAdapter;

    /**
     * Replaced by new list objects on each load, which the main handler then hands to the
     * adapters.
     */
    List<HistoryBoAdapter.Item> mDayItemList = new ArrayList<>();//数据展示
    List<HistoryStepAdapter.Item> mWeekItemList = new ArrayList<>();//数据展示
    String[] weeks;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        root = inflater.inflate(R.layout.fragment_history_bo, container, false);
        ButterKnife.bind(this, root);
        // Weekday labels, Monday first; week item i is labelled weeks[i].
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
        mHistoryAdapter = new HistoryBoAdapter(mDayItemList);
        mHistoryWeekAdapter = new HistoryStepAdapter(mWeekItemList);
        rvHistory.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvHistory.setAdapter(mHistoryAdapter);
        tbShare.setVisibility(View.VISIBLE);

        // Starts the first background load, for today's date.
        AppUtil.getInstance().sendEventMsg(30004);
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
                // Posts only the redraw code, so no database query runs on a toggle.
                AppUtil.getInstance().sendEventMsg(40004);
            }
        });
        //日历选择
        tbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] strs = curDay.split("/");
                // The month is made zero-based for the dialog, so a stored month of 03 becomes 2.
                int[] times = {Integer.parseInt(strs[0]), Integer.parseInt(strs[1]) - 1, Integer.parseInt(strs[2])};
                new DateDialog(getActivity(), times, "", new DateDialog.DateDialogListener() {
                    @Override
                    public void getTime(int year, int monthOfYear, int dayOfMonth) {
                        // The month is turned back to one-based, and both parts pass through
                        // TimeUtil.zero, keeping the slash order that the split above parses.
                        curDay = year + "/" + TimeUtil.zero(monthOfYear + 1) + "/" + TimeUtil.zero(dayOfMonth);
                        // Moves mCalendar to the same date so the week query follows the picked
                        // day.
                        mCalendar.set(year, monthOfYear, dayOfMonth);
                        tbTitle.setText(curDay);
                        AppUtil.getInstance().sendEventMsg(30004);
                    }
                }).show();
            }
        });

    }

    /**
     * Does not check the event code, so it redraws on any EventMessage it receives. It shows the
     * lists and statistics last stored by onBackgroundEvent; setDataView leaves the panel
     * unchanged while they are still null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        tbTitle.setText(curDay);

        if (isOnWeek) {
            tvDate.setText(getString(R.string.hint_week));
            tvDay.setText(getString(R.string.hint_week_bo));
            // The list is handed over again because onBackgroundEvent assigns new list objects
            // rather than filling the ones the adapters were built with.
            mHistoryWeekAdapter.setItemList(mWeekItemList);
            rvHistory.setAdapter(mHistoryWeekAdapter);
            setDataView(weekStatis);

        } else {
            tvDate.setText(getString(R.string.hint_day));
            tvDay.setText(getString(R.string.hint_day_bo));
            mHistoryAdapter.setItemList(mDayItemList);
            rvHistory.setAdapter(mHistoryAdapter);
            setDataView(dayStatis);

        }
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBackgroundEvent(EventMessage event) {
        // Runs on an EventBus background thread so the database queries stay off the main thread,
        // then posts 40004 so the UI is updated on the main thread.
        if (event.getWhat() == 30004) {
            List<String> dateList = TimeUtil.dateToWeekString(mCalendar.getTime());
            // The day query takes the date with dashes, as yyyy-MM-dd.
            List<BoModel> dayDatas = AppDB.getInstance().getDayBo(App.getInstance().curMac, curDay.replace("/", "-"));
            List<List<BoModel>> weekDatas = AppDB.getInstance().getWeekBo(App.getInstance().curMac, dateList);
            mDayItemList = getDayItemList(dayDatas);
            mWeekItemList = getWeekItemList(weekDatas, weeks);

            dayStatis = getStatisData(mDayItemList);
            weekStatis = getWeekStatisData(mWeekItemList);

            AppUtil.getInstance().sendEventMsg(40004);
        }
    }


    /**
     * Averages each day's Bo rates in tenths. avg += f * 10 stores back into an int, dropping any
     * fraction of the running sum. E.g. readings 97.5 and 98.3 give 975 + 983 = 1958, /2 = 979,
     * item value 97.9. A day with no readings gets 0, and days beyond the seven labels get no
     * item.
     */
    private List<HistoryStepAdapter.Item> getWeekItemList(List<List<BoModel>> weekDatas, String[] weeks) {
        List<HistoryStepAdapter.Item> itemList = new ArrayList<>();
        for (int i = 0; i < weekDatas.size(); i++) {
            int avg = 0;
            int index = 0;
            List<BoModel> weekData = weekDatas.get(i);
            for (BoModel boModel : weekData) {
                float f = Float.parseFloat(boModel.getBoRate());
                avg += (f * 10);
                index++;
            }
            if (index != 0) avg /= index;

            if (weeks.length > i) {
                itemList.add(new HistoryStepAdapter.Item(weeks[i], (float) (avg / 10D), 100f));
            }
        }
        return itemList;
    }

    /**
     * Splits the day's readings into groups of 15 chart points. Each value is stored as the rate
     * times ten, truncated (97.5 becomes 975), and each group carries its average from
     * getHintData. With 20 readings: readings 0–14 form a group labelled with reading 14's time,
     * and readings 15–19 close at the last reading, labelled with reading 18's time. Labels are
     * characters 11–15 of getBoDate. Empty input gives an empty list.
     */
    private List<HistoryBoAdapter.Item> getDayItemList(List<BoModel> dayDatas) {
        List<HistoryBoAdapter.Item> itemList = new ArrayList<>();
        int index = 0;
        ArrayList<ChartData> mDataList = new ArrayList<>();
        for (int i = 0; i < dayDatas.size(); i++) {
            double d = Double.parseDouble(dayDatas.get(i).getBoRate());
            // groups of 15 readings, labelled with the time of the preceding reading; reading i
            // opens a new group, so the full one before it closes first
            if (i / 15 != index) {
                itemList.add(new HistoryBoAdapter.Item(dayDatas.get(i - 1).getBoDate().substring(11, 16), mDataList, getHintData(mDataList)));
                mDataList = new ArrayList<>();
            }
            mDataList.add(new ChartData((int) (d * 10)));
            if (i == dayDatas.size() - 1) {
                // Math.max keeps a single-reading day from indexing -1; that label uses reading 0.
                String time = dayDatas.get(Math.max(i - 1, 0)).getBoDate().substring(11, 16);
                itemList.add(new HistoryBoAdapter.Item(time, mDataList, getHintData(mDataList)));
                mDataList = new ArrayList<>();
            }
            index = i / 15;
        }
        return itemList;
    }


    /**
     * Walks every chart point of every group. Max covers all values, while min and num count only
     * nonzero ones; min is overwritten by every value until a nonzero one is seen. The average
     * sums all values but divides by num. E.g. 975, 0, 980 give max 980, min 975, num 2, avg
     * 1955/2 = 977, so {98.0, 97.5, 2, 97.7}. All zeros give {0, 0, 0, 0}.
     */
    private float[] getStatisData(List<HistoryBoAdapter.Item> itemList) {
        int max = 0;
        int min = 0;
        int num = 0;
        int avg = 0;

        for (HistoryBoAdapter.Item item : itemList) {
            for (ChartData chartData : item.itemData) {
                int value = chartData.getChartValue();
                if (num == 0) min = value;
                if (value != 0) {
                    if (min >= value) {
                        min = value;
                    }
                    num++;
                }
                if (max <= value) {
                    max = value;
                }
                avg += value;
            }
        }
        if (num != 0) avg /= num;
        return new float[]{max / 10f, min / 10f, num, avg / 10f};
    }


    /**
     * Applies the same rules as getStatisData to the day averages, each scaled to tenths with
     * (int)(itemData * 10). The count is therefore days with a nonzero average, not readings.
     */
    private float[] getWeekStatisData(List<HistoryStepAdapter.Item> mWeekItemList) {
        int max = 0;
        int min = 0;
        int num = 0;
        int avg = 0;

        for (HistoryStepAdapter.Item item : mWeekItemList) {
            int value = (int) (item.itemData * 10);
            if (num == 0) min = value;
            if (value != 0) {
                if (min >= value) {
                    min = value;
                }
                num++;
            }
            if (max <= value) {
                max = value;
            }
            avg += value;
        }
        if (num != 0) avg /= num;
        return new float[]{max / 10f, min / 10f, num, avg / 10f};
    }


    /**
     * Integer mean of a group's tenth-values, scaled back: 975 and 980 give 977, then 97.7. An
     * empty group gives 0.
     */
    private float getHintData(ArrayList<ChartData> chartDatas) {
        int avg = 0;
        for (ChartData chartData : chartDatas) {
            avg += chartData.getChartValue();
        }
        if (chartDatas.size() != 0) {
            avg /= chartDatas.size();
        }
        return (float) (avg / 10D);
    }


    /**
     * Fills max, min, count (shown as an int) and average; does nothing for a null array, i.e.
     * before the first load.
     */
    private void setDataView(float[] dataStatis) {
        if (dataStatis != null && dataStatis.length == 4) {
            dataItem1.setItemData(getString(R.string.hint_max), dataStatis[0] + "");
            dataItem2.setItemData(getString(R.string.hint_min), dataStatis[1] + "");
            dataItem3.setItemData(getString(R.string.testTimes), (int) dataStatis[2] + "");
            tvData.setText(dataStatis[3] + "");
        }
    }


}
