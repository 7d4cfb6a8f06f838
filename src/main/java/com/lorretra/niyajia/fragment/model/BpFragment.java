/*
 * Shows the watch's readings of two values, high and low: a two-part ring for the latest pair, a
 * chart of the recent pairs, and items for the high value, the low value and the time. The load
 * path matches the other model screen: initData posts 10003, and the background subscriber reads
 * the latest record and the recent list from AppDB for the current MAC. Live readings come from
 * the notify listener. Both paths store curBp and curBpList under the fragment's lock and post
 * 20003, and the main-thread subscriber redraws every part under the same lock. The events 911 and
 * 921 switch the labels between measuring and idle.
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
import com.lorretra.niyajia.bean.data.BpModel;
import com.lorretra.niyajia.common.AppUtil;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.niyajia.fragment.BaseEventFragment;
import com.lorretra.niyajia.ui.DataItem;
import com.lorretra.niyajia.ui.chart.ChartData;
import com.lorretra.niyajia.ui.chart.SuperChart4;
import com.lorretra.niyajia.ui.circle.SuperCircle4;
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

public class BpFragment extends BaseEventFragment {
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.sc_circular)
    SuperCircle4 scCircular;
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
    @BindView(R.id.rl_hint) RelativeLayout rlHint;
    @BindView(R.id.tv_start) TextView tvStart;
    @BindView(R.id.tv_end) TextView tvEnd;
    @BindView(R.id.rl_time) RelativeLayout rlTime;
    @BindView(R.id.sc_chart) SuperChart4 scChart;
    private long animTime = 1000;
    /**
     * Reused chart buffer that each redraw clears, refills from curBpList and hands to scChart.
     */
    private ArrayList<ChartData> mDataList = new ArrayList<>();
    BpModel curBp;
    /**
     * Starts as an empty list, so the redraw has a list to read before any load or reading
     * arrives.
     */
    List<BpModel> curBpList = new ArrayList<>();
    /**
     * True means the next live reading starts a new list. It starts true and the 921 event sets it
     * true again, so a new measurement replaces the loaded history.
     */
    boolean isTestData = true;
    private boolean isAnim;


    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // attachToRoot is false because the fragment machinery adds the returned view.
        View view = inflater.inflate(R.layout.fragment_bp, container, false);
        root = view;
        // Fills the @BindView fields through BpFragment_ViewBinding. They are null before this
        // call.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initListener() {
        Watch.getInstance().setBpNotifyListener(new BleNotifyListener() {
            @Override
            public void onNotify(Object json) {
                // Runs in the SDK callback and touches no view. The 20003 event makes the
                // MAIN-thread subscriber redraw; the lock keeps the list whole while it does.
                synchronized (BpFragment.this) {
                    // Gson parses the notification's string form into a BpModel, which becomes the
                    // latest reading.
                    curBp = new Gson().fromJson(json.toString(), BpModel.class);
                    // the first result of a new measurement starts a fresh list
                    if (isTestData) {
                        curBpList = new ArrayList<>();
                    }
                    isTestData = false;
                    curBpList.add(curBp);
                }
                // 911 switches the labels to measuring, and 20003 redraws with the updated list.
                EventBus.getDefault().post(new EventMessage(911));
                EventBus.getDefault().post(new EventMessage(20003));
            }
        });
        btMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's label holds the state. The start label sends the start command, and
                // any other label sends the stop command.
                if (btMeasure.getText().equals(getString(R.string.startMeasurement))) {
                    Watch.getInstance().sendCmd(BleCmd.setHrTest(2), new BleCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            // The labels switch to measuring only after the watch accepts the
                            // command.
                            AppUtil.getInstance().sendEventMsg(911);
                        }
                        @Override
                        public void onFailure(BleException exception) {

                        }
                    });
                } else {
                    Watch.getInstance().sendCmd(BleCmd.setHrTest(0), new BleCallback() {
                        @Override
                        public void onSuccess(Object result) {

                        }
                        @Override
                        public void onFailure(BleException exception) {

                        }
                    });
                    // Posted without waiting for the stop command's result, so the labels return
                    // to idle at once.
                    AppUtil.getInstance().sendEventMsg(921);
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The database load happens in onBackgroundEvent on a background thread.
        EventBus.getDefault().post(new EventMessage(10003));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        // The 1304 event is received but does nothing here.
        if (message.getWhat() == 1304) {
        } else if (message.getWhat() == 20003){
            synchronized (this) {
                setCircularView();
                updateChartView();
                setDataItem();
            }
        } else if (message.getWhat() == 911){
            tvTitle.setText(getString(R.string.hintChecking));
            btMeasure.setText(getString(R.string.hintStopCheck));
        } else if (message.getWhat() == 921){
            tvTitle.setText(getString(R.string.hintLastCheck));
            btMeasure.setText(getString(R.string.startMeasurement));
            // Makes the next live reading begin a fresh list.
            isTestData = true;
        }
    }

    private void setDataItem(){
        // Without a latest reading, none of the items or time labels change.
        if (curBp!=null){
            dataItem1.setItemData(getString(R.string.systolicPressure),curBp.getBpHp()+"");
            dataItem2.setItemData(getString(R.string.diastolicPressure),curBp.getBpLp()+"");
            // substring(11,16) takes the five characters from index 11, a shorter time than the
            // one shown in the title.
            dataItem3.setItemData(getString(R.string.time),curBp.getBpDate().substring(11,16));
            if (curBpList.size()>0) {
                // The first and last entries give the chart's start and end labels, in the order
                // set by the reverse in onBackgroundEvent.
                String strStart = curBpList.get(0).getBpDate().substring(11);
                String strEnd = curBpList.get(curBpList.size() - 1).getBpDate().substring(11);
                tvStart.setText(strStart);
                tvEnd.setText(strEnd);
            }
        }
    }

    private void updateChartView() {
        if (curBpList!=null) {
            mDataList.clear();
            for ( BpModel bpModel:curBpList) {
                // Each chart point takes the low value first, then the high value.
                mDataList.add(new ChartData(bpModel.getBpLp(),bpModel.getBpHp()));
            }
            scChart.setDataList(mDataList,isAnim);
        }
    }

    private void setCircularView() {
        if (curBp != null) {
            tvTitle.setText(getString(R.string.time)+" " + curBp.getBpDate().substring(11));
            tvContent.setText(curBp.getBpHp() + "/" + curBp.getBpLp());
            // Both values are scaled against 220 to give ring fractions. For example, 120 and 80
            // give about 0.545 and 0.364.
            scCircular.setProgress((float) (curBp.getBpHp()/220.0), (float) (curBp.getBpLp()/220.0), isAnim);
        }
    }

    @Override
    public void onDestroyView() {
        // Otherwise the watch keeps this listener; initListener sets it again when the view is made anew.
        Watch.getInstance().setBpNotifyListener(null);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBackgroundEvent(EventMessage message) {
        if (message.getWhat() == 10003) {
            // The current MAC from App picks which device's records are loaded.
            String curMac = App.getInstance().curMac;
            BpModel bp = AppDB.getInstance().getLastBp(curMac);
            List<BpModel> bpList = AppDB.getInstance().getLastsBp(curMac);
            // Reverses before the list is shared. The start and end labels read the first and last
            // entries in this order.
            Collections.reverse(bpList);
            synchronized (this) {
                curBp = bp;
                curBpList = bpList;
            }
            EventBus.getDefault().post(new EventMessage(20003));
        }
    }

}
