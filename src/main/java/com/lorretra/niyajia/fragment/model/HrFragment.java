/*
 * Shows heart-rate readings in a circle, a chart and three summary items, using stored history at
 * first and live readings from the watch once a measurement runs. initData posts 10002;
 * onBackgroundEvent then loads the latest reading and the reading list from AppDB and posts 20002,
 * and the main-thread handler redraws all three views from curHeart and curHeartList. The notify
 * listener writes the same two fields as readings arrive, so writers and the 20002 redraw all hold
 * the lock on this fragment. The measure button toggles the watch test mode, and events 910 and
 * 920 switch the title and button label between measuring and idle.
 */
package com.lorretra.niyajia.fragment.model;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lorretra.niyajia.App;
import com.lorretra.niyajia.AppDB;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.bean.data.HeartModel;
import com.lorretra.niyajia.common.AppUtil;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.niyajia.fragment.BaseEventFragment;
import com.lorretra.niyajia.ui.DataItem;
import com.lorretra.niyajia.ui.chart.ChartData;
import com.lorretra.niyajia.ui.chart.SuperChart3;
import com.lorretra.niyajia.ui.circle.SuperCircle3;
import com.lorretra.sdk.Watch;
import com.lorretra.sdk.ble.BleCmd;
import com.lorretra.sdk.callback.BleCallback;
import com.lorretra.sdk.callback.BleNotifyListener;
import com.lorretra.sdk.exception.BleException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HrFragment extends BaseEventFragment {
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.sc_circular)
    SuperCircle3 scCircular;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.rl_circular)
    RelativeLayout rlCircular;
    @BindView(R.id.bt_measure)
    Button btMeasure;
    @BindView(R.id.data_item1)
    DataItem dataItem1;
    @BindView(R.id.data_item2)
    DataItem dataItem2;
    @BindView(R.id.data_item3)
    DataItem dataItem3;
    @BindView(R.id.ll_data)
    LinearLayout llData;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.rl_hint)
    RelativeLayout rlHint;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    @BindView(R.id.sc_chart)
    SuperChart3 scChart;

    private int maxHr, minHr, avgHr;
    private long animTime = 1000;
    /**
     * Chart point buffer, reused on each redraw: it is cleared and refilled from curHeartList
     * rather than reallocated.
     */
    private ArrayList<ChartData> mDataList = new ArrayList();
    private HeartModel curHeart;
    private List<HeartModel> curHeartList = new ArrayList<>();

    /**
     * True while curHeartList holds stored history or a finished measurement, so the next live
     * reading starts a fresh list; it starts true and event 920 sets it back.
     */
    private boolean isTestData = true;
    /**
     * Its only assignment is this initializer, so setCircularView always passes false to the
     * circle.
     */
    private boolean isAnim = false;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        root = inflater.inflate(R.layout.fragment_hr, container, false);
        // Fills the @BindView fields through HrFragment_ViewBinding; btMeasure and the other views
        // are null until this runs.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void initVariables() {
    }


    @Override
    protected void initListener() {
        Watch.getInstance().setHrNotifyListener(new BleNotifyListener() {
            @Override
            public void onNotify(Object o) {
                // Each notify payload is parsed as JSON into a HeartModel and becomes the reading
                // shown in the circle. The lock keeps the list whole while the main thread redraws.
                synchronized (HrFragment.this) {
                    curHeart = new Gson().fromJson(o.toString(), HeartModel.class);
                    // the first live reading replaces the history loaded from the database
                    if (isTestData)
                        curHeartList = new ArrayList<>();
                    isTestData = false;
                    curHeartList.add(curHeart);
                }
                // 910 puts the title and button into the measuring state; 20002 makes the
                // main-thread handler redraw from the fields just updated under the lock.
                EventBus.getDefault().post(new EventMessage(910));
                EventBus.getDefault().post(new EventMessage(20002));
            }
        });
        btMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label stands in for the measuring state: the start label sends
                // setHrTest(2), and any other label sends setHrTest(0).
                if (btMeasure.getText().equals(getString(R.string.startMeasurement))){
                    Watch.getInstance().sendCmd(BleCmd.setHrTest(2),new BleCallback(){
                        @Override
                        public void onSuccess(Object o) {
                            // 910 is sent only after the watch accepts the start command, so the
                            // label changes to stop only on success.
                            AppUtil.getInstance().sendEventMsg(910);
                        }

                        @Override
                        public void onFailure(BleException e) {

                        }
                    });
                }else {
                    Watch.getInstance().sendCmd(BleCmd.setHrTest(0),new BleCallback(){
                        @Override
                        public void onSuccess(Object o) {
                        }

                        @Override
                        public void onFailure(BleException e) {

                        }
                    });
                    // 920 is sent straight after the stop command, without waiting for its
                    // callback, so the UI returns to idle even if the command fails.
                    AppUtil.getInstance().sendEventMsg(920);
                }
            }
        });
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // The handler for 10002 runs on a background thread, so the database read in
        // onBackgroundEvent stays off the main thread.
        AppUtil.getInstance().sendEventMsg(10002);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        if (msg.getWhat() == 1203)
            return;
        if (msg.getWhat() == 20002) {
            // Holding the lock stops the notify listener from replacing or appending to
            // curHeartList while the three views iterate it.
            synchronized (this) {
                setCircularView();
                updateChartView();
                setDataItem();
            }
        } else if (msg.getWhat() == 910) {
            tvTitle.setText(getString(R.string.hintChecking));
            btMeasure.setText(getString(R.string.hintStopCheck));
        } else if (msg.getWhat() == 920) {
            tvTitle.setText(getString(R.string.hintLastCheck));
            btMeasure.setText(getString(R.string.startMeasurement));
            // The next live reading will then start a new list instead of appending to this
            // measurement.
            isTestData = true;
        }
    }

    private void setDataItem() {
        minHr = 0;
        maxHr = 0;
        avgHr = 0;
        if (curHeartList.size() > 0) {
            // maxHr starts at 0 and minHr at curHeart's rate, so curHeart must be non-null
            // whenever the list is non-empty. For rates 70, 80, 90 with curHeart at 90, min is 70,
            // max is 90 and avg is 240 / 3 = 80.
            minHr = curHeart.getHeartRate();
            for (HeartModel heartModel : curHeartList) {
                int heartRate = heartModel.getHeartRate();
                avgHr += heartRate;
                maxHr = maxHr > heartRate ? maxHr : heartRate;
                minHr = minHr < heartRate ? minHr : heartRate;
            }
            // Integer division truncates: rates 70 and 81 give 151 / 2 = 75.
            avgHr = avgHr / curHeartList.size();
            // Keeps the date text from index 11 onward; a date string shorter than 11 characters
            // throws StringIndexOutOfBoundsException.
            String startTime = curHeartList.get(0).getHeartDate().substring(11);
            String endTime = curHeartList.get(curHeartList.size() - 1).getHeartDate().substring(11);
            tvStart.setText(startTime);
            tvEnd.setText(endTime);
        }
        dataItem1.setItemData(getString(R.string.maxHeartRate), "" + maxHr);
        dataItem2.setItemData(getString(R.string.minHeartRate), "" + minHr);
        dataItem3.setItemData(getString(R.string.averageHeartRate), "" + avgHr);
    }

    private void updateChartView() {
        if (curHeartList != null) {
            mDataList.clear();
            for (HeartModel heartModel : curHeartList) {
                // One chart point per reading, in list order.
                mDataList.add(new ChartData(heartModel.getHeartRate()));
            }
            scChart.setDataList(mDataList, true);
        }
    }

    private void setCircularView() {
        if (curHeart != null) {
            int num = curHeart.getHeartRate();
            tvTitle.setText(getString(R.string.time) + " " + curHeart.getHeartDate().substring(11));
            tvContent.setText("" + num);
            // The circle is scaled to 200: a rate of 80 gives 0.4. Rates above 200 give a value
            // over 1, passed on unclamped.
            scCircular.setProgress((float) (num / 200.0), isAnim);
        }
    }


    @Override
    public void onDestroyView() {
        // Otherwise the watch keeps this listener; initListener sets it again when the view is made anew.
        Watch.getInstance().setHrNotifyListener(null);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBackgroundEvent(EventMessage msg) {
        if (msg.getWhat() == 10002) {
            String mac = App.getInstance().curMac;
            // This runs off the main thread. The fields are read on the main thread after 20002 is
            // posted, and are set under the lock once the list is ready.
            HeartModel heart = AppDB.getInstance().getLastHeart(mac);
            List<HeartModel> heartList = AppDB.getInstance().getLastsHeart(mac);
            // Reversing flips the order AppDB returned; setDataItem takes index 0 as the start
            // time and the last element as the end time.
            Collections.reverse(heartList);
            synchronized (this) {
                curHeart = heart;
                curHeartList = heartList;
            }
            EventBus.getDefault().post(new EventMessage(20002));
        }
    }

}
