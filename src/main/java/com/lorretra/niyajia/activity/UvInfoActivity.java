/*
 * Shows the UV information screen with a fixed title. Its bt_not_tip button writes false to the
 * "data_is_view_uv_info" preference and closes the screen.
 */
package com.lorretra.niyajia.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.sdk.callback.BleCallback;
import com.lorretra.sdk.exception.BleException;
import com.lorretra.sdk.scan.TimeScanCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UvInfoActivity extends BaseActionActivity {
    @BindView(R.id.tb_back)
    ImageButton tbBack;

    @BindView(R.id.bt_not_tip)
    Button bt_not_tip;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_uv_info);
        ButterKnife.bind(this);
    }

    @Override
    protected void initVariables() {
        // The title is a fixed string rather than a string resource.
        setTitle("紫外线");


    }


    private void startAnim() {

    }

    @Override
    protected void initListener() {
        bt_not_tip.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The flag is cleared before finish so the choice not to be shown this tip is
                // stored before the screen goes away; getBaseContext serves only as the Context
                // for the preference write.
                SPUtil.put(getBaseContext(),"data_is_view_uv_info",false);
                finish();
            }
        });

    }

    /**
     * 处理EventBus 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
    }



    TimeScanCallback timeScanCallback = new TimeScanCallback(8000L, null) {
        @Override
        public void onFilterLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

        }

        @Override
        public void onScanEnd() {
        }
    };

    private void showUnConnectView() {

    }

    private void showConnectView() {
        startAnim();
    }

    private void showBindView() {

    }

    private void showUnBindView() {

    }

    BleCallback bleCallback = new BleCallback() {
        @Override
        public void onSuccess(Object o) {
        }

        @Override
        public void onFailure(BleException exception) {
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed straight to the base class; this screen adds no handling of its own.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
