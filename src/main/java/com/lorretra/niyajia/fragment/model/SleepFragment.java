/*
 * Shows sleep progress against an hourly target, a chart of sleep segments and deep, light and
 * total sleep figures. initData posts 10001; onBackgroundEvent then loads the sleep segments and
 * the sleep stats for the current device from AppDB and posts 20001. The main-thread handler for
 * 20001 redraws the target hint, circle, chart and data items in that order, because the circle
 * step computes the totals that the data items read. The target comes from preferences (default
 * 8); tapping the hint picks a new value, saves it and redraws via event 2012.
 */
package com.lorretra.niyajia.fragment.model;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.applib.utils.TimeUtil;
import com.lorretra.applib.view.dialog.NumDialog;
import com.lorretra.niyajia.App;
import com.lorretra.niyajia.AppDB;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.bean.data.SleepModel;
import com.lorretra.niyajia.bean.data.SleepStatsModel;
import com.lorretra.niyajia.common.AppUtil;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.niyajia.fragment.BaseEventFragment;
import com.lorretra.niyajia.ui.DataItem;
import com.lorretra.niyajia.ui.chart.ChartData;
import com.lorretra.niyajia.ui.chart.SuperChart2;
import com.lorretra.niyajia.ui.circle.SuperCircle2;
import com.lorretra.sdk.Watch;
import com.lorretra.sdk.ble.BleCmd;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 睡眠显示Fragment
 */

public class SleepFragment extends BaseEventFragment {

    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.sc_circular)
    SuperCircle2 scCircular;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.rl_circular)
    RelativeLayout rlCircular;
    @BindView(R.id.rl_hint)
    RelativeLayout rlHint;
    @BindView(R.id.ll_data)
    LinearLayout llData;
    @BindView(R.id.data_item1)
    DataItem dataItem1;
    @BindView(R.id.data_item2)
    DataItem dataItem2;
    @BindView(R.id.data_item3)
    DataItem dataItem3;
    @BindView(R.id.sc_chart)
    SuperChart2 scChart;
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;

    /**
     * Written by onBackgroundEvent on a background thread and read by the main-thread handler
     * after 20001 is posted.
     */
    private List<SleepModel> curSleeps;
    /**
     * Target in hours: 8 by default, and 1 to 24 when chosen in the dialog.
     */
    private int curTarget;
    private boolean isAnim;
    private SleepStatsModel curSleepStats;
    private ArrayList<ChartData> mDataList = new ArrayList<>();

    /**
     * Totals recomputed by updateCircularView on each redraw and compared against curTarget * 60,
     * so they are in minutes.
     */
    int sleepSum = 0;
    int sleepLight = 0;
    int sleepDeep = 0;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        root = inflater.inflate(R.layout.fragment_sleep, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void initVariables() {
        // The stored value is read back as an Integer, matching what the dialog saves.
        curTarget = (Integer) SPUtil.get(getAppliaction(), "data_target_sleep", 8);
    }


    @Override
    protected void initListener() {
        tvHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NumDialog(mActivity, getSleepTargets(), "" + curTarget, "", new NumDialog.NumDialogListener() {
                    @Override
                    public void getNum(String num) {
                        // The dialog options come from getSleepTargets, all digit strings "1" to
                        // "24", so parseInt gets a number.
                        curTarget = Integer.parseInt(num);
                        SPUtil.put(getAppliaction(), "data_target_sleep", curTarget);
                        // 2012 is handled in onBackgroundEvent, which reposts 20001 so the circle
                        // redraws against the new target.
                        AppUtil.getInstance().sendEventMsg(2012);
                    }
                }).show();
            }
        });
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sends the sleep history request to the watch; no reply is handled in this
                // class.
                Watch.getInstance().sendCmd(BleCmd.getHistory(BleCmd.HISTORY_SLEEP));
            }
        });

    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        AppUtil.getInstance().sendEventMsg(10001);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        if (msg.getWhat() == 1102)
            return;
        if (msg.getWhat() == 20001) {
            tvHint.setText(getString(R.string.object) + " " + curTarget + "小时");
            // Must run before updateDataItem, which reads the sleepSum, sleepLight and sleepDeep
            // values this sets.
            updateCircularView();
            updateChartView();
            updateDataItem();
        }
    }


    private void updateDataItem() {
        double deep = TimeUtil.getHourDouble(sleepDeep);
        double light = TimeUtil.getHourDouble(sleepLight);
        if (curSleeps != null && curSleeps.size() != 0) {
            String startTime = curSleeps.get(0).getSleepStartTime().substring(11);
            String endTime = curSleeps.get(curSleeps.size() - 1).getSleepEndTime().substring(11);
            tvStart.setText(startTime);
            tvEnd.setText(endTime);
        }
        dataItem1.setItemData(getString(R.string.deepSleep), "" + deep);
        dataItem2.setItemData(getString(R.string.lowSleep), "" + light);
        dataItem3.setItemData(getString(R.string.duration), TimeUtil.getHourString(sleepSum));
    }

    private void updateChartView() {
        if (curSleeps == null || curSleeps.size() == 0)
            return;
        mDataList.clear();
        for (SleepModel curSleep : curSleeps) {
            int y=0;
            int type = curSleep.getSleepDataType();
            // Type 1 plots deep minutes, 2 light and 3 awake; any other type plots 0 but keeps its
            // type on the point.
            if (type==1){
                y=curSleep.getSleepDeep();
            }else if (type==2){
                y=curSleep.getSleepLight();
            }else if (type==3){
                y=curSleep.getSleepAwake();
            }
            mDataList.add(new ChartData(y).setChartType(type));
        }
        scChart.setDataList(mDataList, isAnim);
    }

    private void updateCircularView() {
        sleepSum = 0;
        sleepLight = 0;
        sleepDeep = 0;
        if (curSleeps != null && curSleeps.size() != 0) {
            for (SleepModel sleep : curSleeps) {
                sleepLight+=sleep.getSleepLight();
                sleepDeep+=sleep.getSleepDeep();
            }
            // Awake time is not counted: 200 light plus 100 deep gives 300.
            sleepSum += sleepLight+sleepDeep;
        }
        // When stats exist they replace the totals summed from the segments.
        if (curSleepStats != null) {
            sleepSum = curSleepStats.getSleepSum();
            sleepDeep = curSleepStats.getSleepDeep();
            sleepLight = curSleepStats.getSleepLight();
        }
        // For 360 minutes against an 8-hour target, progress = 360 / 480 = 0.75, shown as 75%. The
        // text is capped at 100% while the circle gets the uncapped value.
        float progress = (float) sleepSum / (curTarget * 60);
        scCircular.setProgress( progress, isAnim);
        int per = (int) (progress * 100) <= 100 ? (int) (progress * 100) : 100;
        tvContent.setText(per + "%");
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBackgroundEvent(EventMessage msg) {
        if (msg.getWhat() == 10001) {
            // Both events set isAnim before reposting 20001, so the circle and chart animate on
            // these redraws.
            isAnim = true;
            String curMac = App.getInstance().curMac;
            curSleeps = AppDB.getInstance().getCurSleeps(curMac);
            curSleepStats = AppDB.getInstance().getCurSleepStats(curMac);
            AppUtil.getInstance().sendEventMsg(20001);
        } else if (msg.getWhat() == 2012) {
            isAnim = true;
            AppUtil.getInstance().sendEventMsg(20001);
        }
    }

    private String[] getSleepTargets() {
        // Options "1" to "24", the hour choices shown in the target dialog.
        String[]str = new String[24];
        for (int i = 0; i < str.length; i++) {
            str[i] = (i + 1) + "";
        }
        return str;
    }
}
