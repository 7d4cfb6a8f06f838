/*
 * Shows the watch's readings for one measure: a ring with the latest rate, a chart of the recent
 * history, and max, min and average items. Data comes in two ways. On start, initData posts 10004,
 * and the background subscriber loads the last record and the recent list from AppDB for the
 * current MAC; live readings come from the watch's notify listener. Both paths store curBo and
 * curBoList under the fragment's lock and post 20004. The main-thread subscriber then redraws
 * every part under the same lock, while the events 912 and 922 switch the labels between measuring
 * and idle.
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
import com.lorretra.niyajia.bean.data.BoModel;
import com.lorretra.niyajia.common.AppUtil;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.niyajia.fragment.BaseEventFragment;
import com.lorretra.niyajia.ui.DataItem;
import com.lorretra.niyajia.ui.chart.ChartData;
import com.lorretra.niyajia.ui.chart.SuperChart5;
import com.lorretra.niyajia.ui.circle.SuperCircle3;
import com.lorretra.sdk.Watch;
import com.lorretra.sdk.ble.BleCmd;
import com.lorretra.sdk.callback.BleCallback;
import com.lorretra.sdk.callback.BleNotifyListener;
import com.lorretra.sdk.exception.BleException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoFragment extends BaseEventFragment {
    @BindView(R.id.iv_bg)
    ImageView ivBg;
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
    @BindView(R.id.rl_hint) RelativeLayout rlHint;
    @BindView(R.id.tv_start) TextView tvStart;
    @BindView(R.id.tv_end) TextView tvEnd;
    @BindView(R.id.rl_time) RelativeLayout rlTime;
    @BindView(R.id.sc_chart) SuperChart5 scChart;
    private long animTime = 1000;
    /**
     * Reused chart buffer that each redraw clears, refills from curBoList and hands to scChart.
     */
    private ArrayList<ChartData> mDataList = new ArrayList<>();
    BoModel curBo;
    List<BoModel> curBoList;
    /**
     * True means the next live reading starts a new list. It starts true and the 922 event sets it
     * true again, so the first reading of a measurement replaces the history loaded from the
     * database.
     */
    boolean isTestData = true;
    /**
     * Passed to the ring as its animate flag on each redraw.
     */
    boolean isAnim = false;
    /**
     * Recomputed from curBoList by setDataItem on every redraw. They stay 0 when the list is
     * empty.
     */
    double maxBo, minBo, avgBo;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // attachToRoot is false because the returned view is added by the fragment machinery, not
        // by this inflate call.
        View view = inflater.inflate(R.layout.fragment_bo, container, false);
        root = view;
        // The @BindView fields stay null until this call fills them through
        // BoFragment_ViewBinding.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initListener() {
        Watch.getInstance().setBoNotifyListener(new BleNotifyListener() {
            @Override
            public void onNotify(Object json) {
                // Runs in the SDK callback and touches no view. The 20004 event makes the
                // MAIN-thread subscriber redraw; the lock keeps the list whole while it does.
                synchronized (BoFragment.this) {
                    // Gson parses the notification's string form into a BoModel, which becomes the
                    // latest reading.
                    curBo = new Gson().fromJson(json.toString(), BoModel.class);
                    // the first result of a new measurement starts a fresh list
                    if (isTestData) {
                        curBoList = new ArrayList<>();
                    }
                    isTestData = false;
                    curBoList.add(curBo);
                }
                // 912 switches the title and button to the measuring labels, and 20004 redraws
                // with the new list.
                EventBus.getDefault().post(new EventMessage(912));
                EventBus.getDefault().post(new EventMessage(20004));
            }
        });
        btMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's label holds the state. If it reads the start string, the start
                // command is sent; any other label sends the stop command.
                if (btMeasure.getText().equals(getString(R.string.startMeasurement))) {
                    Watch.getInstance().sendCmd(BleCmd.setHrTest(2), new BleCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            // The labels switch to measuring only after the watch accepts the
                            // command. On failure nothing changes.
                            AppUtil.getInstance().sendEventMsg(912);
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
                    // Posted at once, whatever the stop command's outcome, so the labels reset
                    // even if the watch never answers.
                    AppUtil.getInstance().sendEventMsg(922);
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The database load runs in onBackgroundEvent, off the main thread. This method only posts
        // the event that starts it.
        EventBus.getDefault().post(new EventMessage(10004));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        // The 1305 event is received but does nothing here.
        if (message.getWhat() == 1305) {
        } else if (message.getWhat() == 20004){
            synchronized (this) {
                setCircularView();
                updateChartView();
                setDataItem();
            }
        }else if (message.getWhat() == 912){
            tvTitle.setText(getString(R.string.hintChecking));
            btMeasure.setText(getString(R.string.hintStopCheck));
        }else if (message.getWhat() == 922){
            tvTitle.setText(getString(R.string.hintLastCheck));
            btMeasure.setText(getString(R.string.startMeasurement));
            // Makes the next live reading begin a fresh list instead of adding to this one.
            isTestData = true;
        }
    }

    private void updateChartView() {
        if (curBoList!=null) {
            mDataList.clear();
            for ( BoModel boModel:curBoList) {
                double bo = Double.parseDouble(boModel.getBoRate());
                // The rate is parsed from its string and scaled by ten into an int, so one decimal
                // survives. For example, "97.5" becomes 975.
                mDataList.add(new ChartData((int) (bo*10)));
            }
            scChart.setDataList(mDataList);
        }
    }

    private void setCircularView() {
        if (curBo != null) {
            // Keeps the date text from index 11 on, which is the part shown after the time label.
            tvTitle.setText("时间 " + curBo.getBoDate().substring(11));
            tvContent.setText(curBo.getBoRate() + "");
            double bo = Double.parseDouble(curBo.getBoRate());
            // The rate is scaled to a 0–1 fraction for the ring. For example, 98 gives 0.98.
            scCircular.setProgress((float) (bo/100), isAnim);
        }
    }

    private void setDataItem(){
        // Zeroed first so an empty list shows 0.0 in all three items.
        minBo = 0;
        maxBo = 0;
        avgBo = 0;
        if (curBoList.size()>0) {
            // min starts from the latest reading rather than 0, so the smaller-than test can find
            // the real minimum.
            minBo = Double.parseDouble(curBo.getBoRate());
            for (BoModel boModel : curBoList) {
                double bo = Double.parseDouble(boModel.getBoRate());
                avgBo = avgBo + bo;
                maxBo = maxBo > bo ? maxBo : bo;
                minBo = minBo < bo ? minBo : bo;
            }
            // The sum divided by the count. For example, 96, 98 and 97 sum to 291, and 291 / 3
            // gives 97.0.
            avgBo = avgBo / curBoList.size();
            // The first and last entries are the ends of the chart's time range, in the order set
            // by the reverse in onBackgroundEvent.
            String strStart = curBoList.get(0).getBoDate().substring(11);
            String strEnd = curBoList.get(curBoList.size() - 1).getBoDate().substring(11);
            tvStart.setText(strStart);
            tvEnd.setText(strEnd);
        }
        dataItem1.setItemData(getString(R.string.hint_max),getOne((float) maxBo) );
        dataItem2.setItemData(getString(R.string.hint_min),getOne((float) minBo));
        dataItem3.setItemData(getString(R.string.hint_avg),getOne((float) avgBo));
    }

    @Override
    public void onDestroyView() {
        // Otherwise the watch keeps this listener; initListener sets it again when the view is made anew.
        Watch.getInstance().setBoNotifyListener(null);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBackgroundEvent(EventMessage message) {
        if (message.getWhat() == 10004) {
            // The current MAC from App picks which device's records are loaded.
            String curMac = App.getInstance().curMac;
            BoModel bo = AppDB.getInstance().getLastBo(curMac);
            List<BoModel> boList = AppDB.getInstance().getLastsBo(curMac);
            // Reverses before the list is shared. The start and end labels read the first and last
            // entries in this order.
            Collections.reverse(boList);
            synchronized (this) {
                curBo = bo;
                curBoList = boList;
            }
            EventBus.getDefault().post(new EventMessage(20004));
        }
    }
    /**
     * 保留一位小数，四舍五入
     */
    public String getOne(float f) {
        // Locale.US keeps the decimal mark as a point. For example, 97.66f gives "97.7".
        return String.format(Locale.US, "%.1f", f);
    }
}
