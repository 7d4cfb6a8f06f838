/*
 * A menu screen with four items: two open FragmentActivity pages, one opens the camera screen, and
 * one toggles a wrist setting on the watch. The gates read the stored connection state from SPUtil
 * at tap time, so each check sees the latest value rather than one cached when the screen opened.
 * The wrist flag lives in the field wristOnOff; it is loaded from preferences in initVariables and
 * kept in step with the watch command, the stored value and the check mark on every tap.
 */
package com.lorretra.niyajia.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorretra.applib.utils.CheckUtil;
import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.config.AppGlobal;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.niyajia.ui.item.AlertBigItems;
import com.lorretra.sdk.Watch;
import com.lorretra.sdk.ble.BleCmd;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FunctionActivity extends BaseActionActivity {
    @BindView(R.id.item_wechat)
    AlertBigItems itemWechat;
    @BindView(R.id.item_wrist)
    AlertBigItems itemWrist;
    @BindView(R.id.item_camera)
    AlertBigItems itemCamera;
    @BindView(R.id.item_light)
    AlertBigItems itemLight;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_function);
        ButterKnife.bind(this);
    }

    /**
     * Holds the current wrist setting, which is true when nothing is stored yet. The command, the
     * stored value and the check mark are all taken from this field.
     */
    private boolean wristOnOff;

    @Override
    protected void initVariables() {
        registerEventBus();
        setTitleBar(getString(R.string.title_menu));
        wristOnOff = (boolean) SPUtil.get(mContext, "data_alert_wrist", true);
        itemWrist.setAlertCheck(wristOnOff);
    }

    @Override
    protected void initListener() {
        itemWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires network first, then a connected device. Each failing check shows its
                // own toast and stops, and only when both pass is FragmentActivity opened with
                // start type 0.
                boolean networkAvailable = CheckUtil.isNetworkAvailable(mContext);
                if (!networkAvailable) {
                    showToast(getString(R.string.hint_network_available));
                    return;
                }
                int state = (int) SPUtil.get(mContext, "data_device_connect_state", AppGlobal.DeviceState.DEVICE_STATE_DISCONNECT);
                if (state != AppGlobal.DeviceState.DEVICE_STATE_CONNECTED) {
                    showToast(getString(R.string.hintUnConnect));
                    return;
                }
                startActivity(FragmentActivity.class, 0);
            }
        });
        itemLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens FragmentActivity with start type 1, without the network or connection
                // checks used by the other items.
                startActivity(FragmentActivity.class, 1);
            }
        });

        itemCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing state counts as disconnected through the DEVICE_STATE_DISCONNECT
                // default.
                int state = (int) SPUtil.get(mContext, "data_device_connect_state", AppGlobal.DeviceState.DEVICE_STATE_DISCONNECT);
                if (state == AppGlobal.DeviceState.DEVICE_STATE_CONNECTED) {
                    startActivity(CameraActivity.class);
                } else {
                    showToast(getString(R.string.notConnect));
                }
            }
        });
        itemWrist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag before sending, so the command carries the new value. For
                // example, a stored true becomes false, BleCmd.setWristOnOff(0) is sent, then
                // false is saved and the check mark is cleared. The stored value changes
                // regardless of sendCmd's outcome, which is not checked.
                wristOnOff = !wristOnOff;
                Watch.getInstance().sendCmd(BleCmd.setWristOnOff(wristOnOff ? 1 : 0));
                SPUtil.put(mContext, "data_alert_wrist", wristOnOff);
                itemWrist.setAlertCheck(wristOnOff);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
