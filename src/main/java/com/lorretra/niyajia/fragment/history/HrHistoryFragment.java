/*
 * Shows a heart-rate history for one chosen day or for that day's week. Loading and display are
 * split across two EventBus messages. Message 30002 runs on a background thread: it reads the day
 * and week heart records for App.getInstance().curMac from AppDB, builds adapter items and {max,
 * min, average} arrays into fields, and then posts 40002. The main-thread 40002 handler puts
 * either the day data or the week data into the views, depending on isOnWeek. curDay and mCalendar
 * together hold the selected date, so they are changed together.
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
import com.lorretra.niyajia.adapter.HistoryHrAdapter;
import com.lorretra.niyajia.bean.data.HeartModel;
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

public class HrHistoryFragment extends BaseEventFragment {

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
    @BindView(R.id.ll_data)
    LinearLayout llData;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.tv_line)
    TextView tvLine;
    @BindView(R.id.tb_back)
    ImageView tbBack;
    /**
     * Chooses which cached lists and statistics the 40002 handler shows; it starts false, so the
     * first render is the day view.
     */
    private boolean isOnWeek;
    private Calendar mCalendar;
    /**
     * Kept as "yyyy/MM/dd": the share click splits it on "/", and the background load replaces "/"
     * with "-" for the day query, so both depend on this format.
     */
    private String curDay;
    /**
     * The background handler replaces these lists rather than changing them; the adapter receives
     * the current one through setItemList only on 40002.
     */
    List<HistoryHrAdapter.Item> mDayItemList = new ArrayList<>();
    List<HistoryHrAdapter.Item> mWeekItemList = new ArrayList<>();
    HistoryHrAdapter mHistoryAdapter;
    /**
     * Each holds {max, min, average} from getStatisData, or is null until the first load finishes,
     * which setDataView skips.
     */
    private int[] dayStatis;
    private int[] weekStatis;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        root = inflater.inflate(R.layout.fragment_history_hr, container, false);
        ButterKnife.bind(this, root);
        // Ordered Monday to Sunday; getWeekItemList labels the i-th day list from getWeekHeart
        // with weeks[i] and drops any list past the seventh.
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
        tbShare.setVisibility(View.VISIBLE);
        mHistoryAdapter = new HistoryHrAdapter(mDayItemList);
        rvHistory.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvHistory.setAdapter(mHistoryAdapter);
        // Starts the first background load for today's date; that handler reads weeks, which
        // initView fills.
        AppUtil.getInstance().sendEventMsg(30002);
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
                // Only flips the view and redraws from the cached lists; nothing is queried again.
                isOnWeek = !isOnWeek;
                AppUtil.getInstance().sendEventMsg(40002);
            }
        });
        tbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns curDay into year, zero-based month and day for DateDialog; for example,
                // parts [y, "03", "05"] become {y, 2, 5}.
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
                        // mCalendar drives the week query and curDay drives the day query, so both
                        // get the same date before 30002 reloads.
                        mCalendar.set(year, month, day);
                        tbTitle.setText(curDay);
                        AppUtil.getInstance().sendEventMsg(30002);
                    }
                }).show();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        if (event.getWhat() == 40002) {
            tbTitle.setText(curDay);
            if (isOnWeek) {
                tvDate.setText(getString(R.string.hint_week));
                tvDay.setText(getString(R.string.hint_week_hr));
                mHistoryAdapter.setItemList(mWeekItemList);
                setDataView(weekStatis);
            } else {
                tvDate.setText(getString(R.string.hint_day));
                tvDay.setText(getString(R.string.hint_day_hr));
                mHistoryAdapter.setItemList(mDayItemList);
                setDataView(dayStatis);
            }
        }
    }

    private void setDataView(int[] dataStatis) {
        // Skips null arrays (before the first load) and any array without exactly three values.
        if (dataStatis != null && dataStatis.length == 3) {
            dataItem1.setItemData(getString(R.string.maxHeartRate)
                    , dataStatis[0] + "");
            dataItem2.setItemData(getString(R.string.minHeartRate)
                    , dataStatis[1] + "");
            dataItem3.setItemData(getString(R.string.averageHeartRate)
                    , dataStatis[2] + "");
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBackgroundEvent(EventMessage event) {
        if (event.getWhat() == 30002) {
            // The week's date strings come from mCalendar, while the day query uses curDay with
            // dashes.
            List<String> datelist = TimeUtil.dateToWeekString(mCalendar.getTime());
            List<HeartModel> dayHearts = AppDB.getInstance().getDayHeart(App.getInstance().curMac, curDay.replace("/", "-"));
            List<List<HeartModel>> weekHearts = AppDB.getInstance().getWeekHeart(App.getInstance().curMac, datelist);
            // Fields are filled before 40002 is posted, so the main-thread handler sees the new
            // lists and statistics.
            mDayItemList = getDayItemList(dayHearts);
            mWeekItemList = getWeekItemList(weekHearts, weeks);
            dayStatis = getStatisData(mDayItemList);
            weekStatis = getStatisData(mWeekItemList);
            AppUtil.getInstance().sendEventMsg(40002);
        }
    }

    /**
     * 数据格式化-显示天
     */
    private List<HistoryHrAdapter.Item> getWeekItemList(List<List<HeartModel>> weekHearts, String[] weeks) {
        // Makes one item per day list, even when the list is empty, using each record's heart rate
        // as a chart value.
        List<HistoryHrAdapter.Item> items = new ArrayList<>();
        for (int i = 0; i < weekHearts.size(); i++) {
            List<HeartModel> weekHeart = weekHearts.get(i);
            ArrayList<ChartData> mDataList = new ArrayList<>();
            for (int j = 0; j < weekHeart.size(); j++) {
                mDataList.add(new ChartData(weekHeart.get(j).getHeartRate()));
            }
            // Day lists beyond the seven labels are left out.
            if (i < weeks.length) {
                items.add(new HistoryHrAdapter.Item(weeks[i], mDataList));
            }
        }
        return items;
    }

    /**
     * 数据格式化-一天数据按每15条分组
     */
    private List<HistoryHrAdapter.Item> getDayItemList(List<HeartModel> dataList) {
        List<HistoryHrAdapter.Item> items = new ArrayList<>();
        ArrayList<ChartData> mDataList = new ArrayList<>();
        // Splits the day's records into chunks of 15, in order; temp holds the chunk index of the
        // previous record. With 32 records, i=15 closes records 0–14 (labelled by record 14), i=30
        // closes 15–29 (labelled by record 29), and i=31 closes 30–31, labelled by record 30. An
        // empty list gives no items.
        for (int i = 0, temp = 0; i < dataList.size(); i++) {
            int curHour = i / 15;
            // Reading i opens a new chunk, so the full chunk before it closes first.
            if (curHour != temp) {
                // The label is characters 11 to 15 of the heart date of the previous record.
                items.add(new HistoryHrAdapter.Item(dataList.get(i - 1).getHeartDate().substring(11, 16), mDataList));
                mDataList = new ArrayList<>();
            }
            mDataList.add(new ChartData(dataList.get(i).getHeartRate()));
            // The last record flushes the open chunk; Math.max keeps a one-record list on index 0
            // instead of reading index -1.
            if (i == dataList.size() - 1) {
                String time = dataList.get(Math.max(i - 1, 0)).getHeartDate().substring(11, 16);
                items.add(new HistoryHrAdapter.Item(time, mDataList));
                mDataList = new ArrayList<>();
            }
            temp = i / 15;
        }
        return items;
    }

    /**
     * 数据统计
     */
    private int[] getStatisData(List<HistoryHrAdapter.Item> itemList) {

        // A minHr of 0 means no minimum yet, so the next reading becomes it. For readings 72, 65
        // and 80: max 80, min 65, and average 217/3 = 72 by integer division.
        int maxHr = 0, minHr = 0, avgHr = 0, sumNum = 0;
        for (HistoryHrAdapter.Item item : itemList) {
            for (ChartData chartData : item.itemData) {
                int num = chartData.getChartValue();
                if (maxHr <= num) {
                    maxHr = num;
                }
                if (minHr == 0) {
                    minHr = num; //最小值赋值
                }
                if (minHr >= num) {
                    minHr = num;
                }
                avgHr += num;
                sumNum++;
            }
        }
        // With no readings, all three values stay 0 and no division happens.
        if (sumNum != 0)
            avgHr = avgHr / sumNum;

        return new int[]{maxHr, minHr, avgHr};

    }


}
