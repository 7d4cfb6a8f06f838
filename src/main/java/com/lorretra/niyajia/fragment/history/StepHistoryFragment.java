/*
 * Shows the step history of the current device for a chosen day or its week: a list of labelled
 * step counts plus totals for steps, distance and calories. Loading runs over EventBus.
 * initVariables and the date picker post message 30000, whose background handler queries AppDB and
 * builds both lists and both sums, then posts 40000. The main-thread handler for 40000 picks the
 * day or week data by isOnWeek and fills the views. mCalendar and curDay must name the same date,
 * because the week query reads mCalendar and the day query reads curDay.
 */
package com.lorretra.niyajia.fragment.history;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorretra.applib.utils.CheckUtil;
import com.lorretra.applib.utils.SPUtil;
import com.lorretra.applib.utils.TimeUtil;
import com.lorretra.applib.view.dialog.DateDialog;
import com.lorretra.niyajia.App;
import com.lorretra.niyajia.AppDB;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.adapter.HistoryStepAdapter;
import com.lorretra.niyajia.bean.data.StepModel;
import com.lorretra.niyajia.common.AppUtil;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.niyajia.fragment.BaseEventFragment;
import com.lorretra.niyajia.ui.DataItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StepHistoryFragment extends BaseEventFragment {
    //一天中的计步数据
    List<HistoryStepAdapter.Item> mDayItemList = new ArrayList<>();
    //一周中的计步数据
    List<HistoryStepAdapter.Item> mWeekItemList = new ArrayList<>();
    HistoryStepAdapter mHistoryAdapter;
    private Calendar mCalendar;
    /**
     * Selected date in slash form (year/month/day). It is split back into numbers for the date
     * dialog and turned into dashes for the day query.
     */
    private String curDay;
    /**
     * Distance unit from shared preferences, default 0. A value of 1 shows miles, anything else
     * kilometres.
     */
    private int curUnit;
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
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.data_item1)
    DataItem dataItem1;
    @BindView(R.id.data_item2)
    DataItem dataItem2;
    @BindView(R.id.data_item3)
    DataItem dataItem3;
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;
    /**
     * False shows the day view, true the week view. Only the tvDate click flips it.
     */
    private boolean isOnWeek;
    //当日总计
    private volatile StepModel daySumStep;
    //当周总计
    private volatile StepModel weekSumStep;

    /**
     * Week labels starting at Monday, matched to week rows by position. A row past the seventh
     * gets an hour label instead.
     */
    String[] weeks;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        root = inflater.inflate(R.layout.fragment_history_step, container, false);
        ButterKnife.bind(this, root);
        weeks = new String[]{getString(R.string.hint_monday),
                getString(R.string.hint_tuesday),
                getString(R.string.hint_wednesday),
                getString(R.string.hint_thursday),
                getString(R.string.hint_friday),
                getString(R.string.hint_saturday),
                getString(R.string.hint_sunday),
        };
        return root;
    }

    @Override
    protected void initVariables() {
        mCalendar = Calendar.getInstance();
        curDay = new SimpleDateFormat("yyyy/MM/dd").format(mCalendar.getTime());
        curUnit = (int) SPUtil.get(getAppliaction(), "data_setting_unit", 0);
        mHistoryAdapter = new HistoryStepAdapter(mDayItemList);
        rvHistory.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvHistory.setAdapter(mHistoryAdapter);
        tbShare.setVisibility(View.VISIBLE);
        //获取数据
        AppUtil.getInstance().sendEventMsg(30000);
    }

    @Override
    protected void initListener() {
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only redraws from lists already loaded. Posting 40000 skips the database query
                // that 30000 would trigger.
                isOnWeek = !isOnWeek;
                AppUtil.getInstance().sendEventMsg(40000);
            }
        });
        tbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });

        tbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns curDay back into numbers for the dialog's initial selection, with the
                // month made zero-based to follow Calendar.
                String[] strs = curDay.split("/");
                int[] times = {Integer.parseInt(strs[0]),
                        Integer.parseInt(strs[1]) - 1,
                        Integer.parseInt(strs[2])};
                new DateDialog(getActivity(), times, "", new DateDialog.DateDialogListener() {
                    @Override
                    public void getTime(int mYear, int mMonth, int mDay) {
                        // mMonth arrives zero-based, so it gets +1 for the text. mCalendar is
                        // moved as well so the week query follows the new day.
                        curDay = mYear + "/" + TimeUtil.zero(mMonth + 1) + "/" + TimeUtil.zero(mDay);
                        mCalendar.set(mYear, mMonth, mDay);
                        tbTitle.setText(curDay);
                        //获取数据
                        AppUtil.getInstance().sendEventMsg(30000);
                    }
                }).show();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBackgroundEvent(EventMessage event) {
        // Runs on an EventBus background thread, so database work stays off the UI thread.
        if (event.getWhat() == 30000) {
            //获取当周
            List<String> dateList = TimeUtil.dateToWeekString(mCalendar.getTime());
            List<StepModel> daySteps = AppDB.getInstance().getDaySectionStep(App.getInstance().curMac, curDay.replace("/", "-"));
            List<StepModel> weekSteps = AppDB.getInstance().getWeekSectionStep(App.getInstance().curMac, dateList);
            // Fields are replaced with new lists rather than changed in place. The adapter only
            // receives them later, in the main-thread handler.
            mDayItemList = getItemList(daySteps, null);
            mWeekItemList = getItemList(weekSteps, weeks);
            // The sums are volatile because they are written here and read on the main thread.
            // They stay null until this first load finishes.
            daySumStep = getSumData(daySteps);
            weekSumStep = getSumData(weekSteps);
            AppUtil.getInstance().sendEventMsg(40000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        Log.d(TAG, "onEventMainThread() called with: event = [" + event.toString() + "]");
        if (event.getWhat() == 40000) {
            tbTitle.setText(curDay);
            if (isOnWeek) {
                tvDate.setText("周");
                tvDay.setText("本周步行");
                mHistoryAdapter.setItemList(mWeekItemList);
                setDataView(weekSumStep);
            } else {
                tvDate.setText("日");
                tvDay.setText("今日步行");
                mHistoryAdapter.setItemList(mDayItemList);
                setDataView(daySumStep);
            }
        }
    }



    /**
     * The first pass finds the largest step count, which stays 0 for an empty list, and every item
     * carries it. With labels, each row within the label count is kept, even zero rows. Without
     * labels, rows with zero steps are dropped and each label is an hour range.
     */
    private List<HistoryStepAdapter.Item> getItemList(List<StepModel> steps, String[] labels) {
        List<HistoryStepAdapter.Item> itemList = new ArrayList<>();
        int max = 0;
        for (StepModel step : steps) {
            int num = step.getStepNum();
            // A count equal to the current max still passes and is stored, which gives the same
            // result.
            if (max > num) {
                continue;
            }
            max = num;
        }
        for (int i = 0; i < steps.size(); i++) {
            StepModel step = steps.get(i);
            if (labels != null && i < labels.length) {
                itemList.add(new HistoryStepAdapter.Item(labels[i], step.getStepNum(), max));
            } else {
                int num = step.getStepNum();
                if (num == 0) {
                    continue;
                }
                String str = ":00";
                // Reads the two characters at positions 11–12 of stepDate as the hour. For hour 9
                // the label is "9:00-10:00", with no leading zero, and for hour 23 it is
                // "23:00-24:00".
                int hour = Integer.parseInt(step.getStepDate().substring(11, 13));
                itemList.add(new HistoryStepAdapter.Item(hour + str + "-" + (hour + 1) + str, num, max));
            }
        }
        return itemList;
    }

    /**
     * Adds up step count, mileage and calories across all rows into a new StepModel. An empty list
     * returns the new model unchanged.
     */
    private StepModel getSumData(List<StepModel> stepList) {
        StepModel model = new StepModel();
        for (StepModel stepModel : stepList) {
            model.setStepNum(model.getStepNum() + stepModel.getStepNum());
            model.setStepMileage(model.getStepMileage() + stepModel.getStepMileage());
            model.setStepCalorie(model.getStepCalorie() + stepModel.getStepCalorie());
        }
        return model;
    }

    private void setDataView(StepModel stepModel) {
        // Guards the 40000 path when it runs before any background load has set the sums.
        if (stepModel == null) return; // 首次加载尚未完成
        tvData.setText(stepModel.getStepNum() + "");
        dataItem1.setItemData("步", stepModel.getStepNum() + "");
        String s = curUnit == 1 ? "英里" : "公里";
        dataItem2.setItemData(s, miToKm(stepModel.getStepMileage(), curUnit));
        dataItem3.setItemData("卡路里", stepModel.getStepCalorie() + "");
    }

    /**
     * 米和千米转换
     *
     * @param mi   /m
     * @param unit 0/1  0公制 1英制
     */
    public String miToKm(int mi, int unit) {
        // mi is in metres and dividing by 1000.0 gives kilometres, formatted to one decimal. For
        // example, 2500 with unit 0 gives "2.5". Unit 1 converts through CheckUtil.kmToMi first.
        // Locale.US keeps the decimal point a dot.
        return unit == 1 ? String.format(Locale.US, "%.1f", CheckUtil.kmToMi(mi / 1000.0)) : String.format(Locale.US, "%.1f", mi / 1000.0);
    }
}
