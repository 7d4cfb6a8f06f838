/*
 * Shows and changes the watch's binding and connection state on one screen. Stored preferences
 * (bind name, bind MAC and connection state) decide the first view in initVariables, and EventBus
 * messages handled in onEventMainThread switch it afterwards. The bind button has two modes, told
 * apart only by its current text: it either opens DeviceBindDialog or disconnects and wipes the
 * stored binding. A MAC read from a QR code, whether from QrActivity's result or from an event, is
 * validated, stored under data_qr_code_mac and then leads to the same dialog.
 */
package com.lorretra.niyajia.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorretra.applib.base.BaseActivity;
import com.lorretra.applib.utils.CheckUtil;
import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.App;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.common.AppUtil;
import com.lorretra.niyajia.config.AppGlobal;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.niyajia.fragment.DeviceBindDialog;
import com.lorretra.niyajia.ui.WaveView;
import com.lorretra.sdk.Watch;
import com.lorretra.sdk.callback.BleCallback;
import com.lorretra.sdk.exception.BleException;
import com.lorretra.sdk.scan.TimeScanCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceBindActivity extends BaseActionActivity {
    @BindView(R.id.tb_back)
    ImageButton tbBack;
    @BindView(R.id.wv_background)
    WaveView wvBackground;
    @BindView(R.id.tb_share)
    ImageView tbQr;
    @BindView(R.id.iv_icon)
    ImageView icIcon;
    @BindView(R.id.tv_bind_title)
    TextView tvBindTitle;
    @BindView(R.id.tv_bind_hint)
    TextView tvBindHint;
    @BindView(R.id.bt_bind)
    Button btBind;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_bind);
        ButterKnife.bind(this);
    }

    @Override
    protected void initVariables() {
        // Registers for events before any view is set up, so onEventMainThread can change the
        // screen. An empty stored name, which is also the default, means no device is bound, and a
        // missing connection state counts as disconnected.
        registerEventBus();
        setTitleAndMenu(getString(R.string.deviceBind), R.mipmap.bind_ic_scan_big);
        String bindName = (String) SPUtil.get(getApplicationContext(), "data_device_bind_name", "");
        int state = (int) SPUtil.get(mContext, "data_device_connect_state", AppGlobal.DeviceState.DEVICE_STATE_DISCONNECT);
        // The connection view is applied after the bind view on purpose. showBindView sets the
        // title to the connected text, and showUnConnectView may then overwrite it, so the title
        // ends up following the connection state.
        if (bindName.isEmpty()) {
            showUnBindView();
        } else {
            showBindView();
        }
        if (state == AppGlobal.DeviceState.DEVICE_STATE_CONNECTED) {
            showConnectView();
        } else {
            showUnConnectView();
            App.getInstance().mBleService.initConnect(false);
        }
    }

    /**
     * Gives the wave background an outlined stroke style in a fixed colour before starting it;
     * showUnConnectView stops it again.
     */
    private void startAnim() {
        wvBackground.setColor(Color.parseColor("#73f1e0"));
        wvBackground.setStyle(Paint.Style.STROKE);
        wvBackground.start();
    }

    @Override
    protected void initListener() {
        btBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseActivity.isFastClick(500L)) return;
                // The button text doubles as the bind state. showUnBindView sets it to
                // hint_device_bind and showBindView sets it to unbundlingDevice, so a match with
                // the former means no device is bound and the dialog is opened.
                if (btBind.getText().equals(getString(R.string.hint_device_bind))) {
                    showDeviceBindDialog();
                } else {
                    // The MAC must be read before the keys are removed; once they are gone,
                    // SPUtil.get would return the empty default and disconnect would get no
                    // address. onEventMainThread handles code 2009 by showing the unbound and
                    // disconnected views.
                    String mac = (String) SPUtil.get(getApplicationContext(), "data_device_bind_mac", "");
                    Watch.getInstance().disconnect(mac, bleCallback);
                    SPUtil.remove(getApplicationContext(), "data_device_bind_name");
                    SPUtil.remove(getApplicationContext(), "data_device_bind_mac");
                    SPUtil.remove(getApplicationContext(), "data_device_connect_state");
                    AppUtil.getInstance().sendEventMsg(2009);
                }
            }
        });
        tbQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a BLE scan with timeScanCallback, built with 8000L, while opening the QR
                // scanner. The scanner's answer comes back in onActivityResult under request code
                // 10000.
                Watch.getInstance().startScan(timeScanCallback);
                Intent intent = new Intent(mContext, QrActivity.class);
                startActivityForResult(intent, 10000);
            }
        });
    }

    /**
     * Runs on the main thread so it can touch views. Code 1700 carries a MAC in getMsg and follows
     * the same validate, store and show-dialog path as onActivityResult. 2008 shows the bound
     * view, 2009 resets to unbound and disconnected, and 3002 and 3001 switch only the connection
     * part.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        if (event.getWhat() == 1700) {
            String curMac = event.getMsg();
            if (!CheckUtil.checkBluetoothAddress(curMac)) {
                AppUtil.getInstance().showToastMsg(getString(R.string.error_QRcode));
            } else {
                SPUtil.put(getApplicationContext(), "data_qr_code_mac", curMac);
                showDeviceBindDialog();
            }
        } else if (event.getWhat() == 2008) {
            showBindView();
        } else if (event.getWhat() == 2009) {
            showUnBindView();
            showUnConnectView();
        } else if (event.getWhat() == 3002) {
            showConnectView();
        } else if (event.getWhat() == 3001) {
            showUnConnectView();
        }

    }

    /**
     * Passed to disconnect when unbinding. Both outcomes are ignored, and the stored binding is
     * cleared right after the call whether or not the disconnect succeeds.
     */
    BleCallback bleCallback = new BleCallback() {
        @Override
        public void onSuccess(Object o) {

        }

        @Override
        public void onFailure(BleException exception) {

        }
    };

    private void showUnConnectView() {
        wvBackground.stop();
        icIcon.setImageResource(R.mipmap.bind_img_disconnect);
        tvBindTitle.setText(getString(R.string.noDeviceConnect));
    }

    private void showConnectView() {
        startAnim();
        icIcon.setImageResource(R.mipmap.bind_img_connect);
        tvBindTitle.setText(getString(R.string.userDeviceConnected));
    }

    /**
     * Reads the bind name again at call time instead of taking it as a parameter. For a stored
     * name W1, the hint reads the deviceNumber text followed by ":W1". The QR button is hidden
     * while a device is bound.
     */
    private void showBindView() {
        String bindName = (String) SPUtil.get(getApplicationContext(), "data_device_bind_name", "");
        tvBindTitle.setText(getString(R.string.userDeviceConnected));
        tvBindHint.setText(getString(R.string.deviceNumber) + ":" + bindName);
        btBind.setText(getString(R.string.unbundlingDevice));
        btBind.setBackgroundResource(R.drawable.shape_unbind_button);
        btBind.setTextColor(Color.WHITE);
        tbQr.setVisibility(View.GONE);
    }

    /**
     * Restores the text that the button's click listener compares against, and shows the QR button
     * again so a new device can be scanned.
     */
    private void showUnBindView() {
        tvBindTitle.setText(getString(R.string.noDeviceConnect));
        tvBindHint.setText(getString(R.string.noBindTigs));
        btBind.setText(getString(R.string.hint_device_bind));
        btBind.setTextColor(Color.parseColor("#151515"));
        btBind.setBackgroundResource(R.drawable.shape_bind_button);
        tbQr.setVisibility(View.VISIBLE);
    }

    TimeScanCallback timeScanCallback = new TimeScanCallback(8000L, null) {
        @Override
        public void onScanEnd() {

        }

        @Override
        public void onFilterLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

        }
    };

    /**
     * Both QR paths store the MAC under data_qr_code_mac before calling this. Each call creates a
     * new dialog instance with no arguments.
     */
    private void showDeviceBindDialog() {
        DeviceBindDialog deviceBindDialog = new DeviceBindDialog();
        deviceBindDialog.show(getFragmentManager(), "deviceBindDialog");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // result_type 1 carries the scanned text in result_string, which is accepted
                    // only when CheckUtil.checkBluetoothAddress approves it; otherwise the
                    // invalid-QR toast is shown. A null intent or null extras has no effect.
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        if (!CheckUtil.checkBluetoothAddress(result)) {
                            AppUtil.getInstance().showToastMsg(getString(R.string.error_QRcode));
                        } else {
                            SPUtil.put(getApplicationContext(), "data_qr_code_mac", result);
                            showDeviceBindDialog();
                        }
                    } else if (bundle.getInt("result_type") == 2) {

                    }
                }
            }
        }
    }
}
