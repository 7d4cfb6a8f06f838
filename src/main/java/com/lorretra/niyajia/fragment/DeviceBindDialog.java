/*
 * Runs a dialog that finds a BLE watch, connects to it, and stores its MAC and name as the bound
 * device. On creation it either connects straight to a MAC saved by the QR screen or starts an
 * 8-second scan filtered by name. The scan callback connects at once to a matching device with a
 * strong signal; weaker matches collect in curDeviceList, which scanHandler shows in the list when
 * the scan ends. A list tap or the retry button calls connect, and a successful connection saves
 * preferences, posts event 2008 and dismisses the dialog. The scan and connect callbacks share
 * curDevice, curDeviceList and valueAnimator.
 */
package com.lorretra.niyajia.fragment;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.App;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.activity.QrActivity;
import com.lorretra.niyajia.adapter.DeviceAdapter;
import com.lorretra.niyajia.common.AppUtil;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.niyajia.ui.circle.SuperCircle5;
import com.lorretra.sdk.Watch;
import com.lorretra.sdk.callback.BleConnectCallback;
import com.lorretra.sdk.exception.BleException;
import com.lorretra.sdk.scan.TimeScanCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置绑定
 */

public class DeviceBindDialog extends DialogFragment {

    private static final String TAG = "DeviceBindDialog";
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.iv_bluetooth)
    ImageView ivBluetooth;
    @BindView(R.id.tv_bind_title)
    TextView tvBindTitle;
    @BindView(R.id.tv_bind_hint)
    TextView tvBindHint;
    @BindView(R.id.bt_search)
    Button btSearch;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_scan)
    TextView tvScan;
    @BindView(R.id.sc_circular)
    SuperCircle5 scCircular;
    /**
     * Built in initDeviceList over curDeviceList, so adapter positions index that list.
     */
    DeviceAdapter deviceAdapter;
    /**
     * startScan clears this list, and the scan callback appends each weaker matching device once.
     */
    List<BluetoothDevice> curDeviceList = new ArrayList<>();
    BluetoothDevice curDevice;
    /**
     * Holds the latest ring animation started by startScan or connect. The scan-end handler and
     * both connect callbacks end it.
     */
    ValueAnimator valueAnimator;
    /**
     * A JSON array of name substrings, which onCreateDialog parses into deviceFilters with Gson.
     */
    public String localFilters = "[\"N68\",\"HB08\",\"N108S\"]";
    //扫描过滤
    private ArrayList<String> deviceFilters = new ArrayList<>();
    /**
     * The MAC saved under data_qr_code_mac; an empty value means scan instead of connecting
     * directly.
     */
    String qrCodeMac;
    //扫描回调
    TimeScanCallback timeScanCallback = new TimeScanCallback(8 * 1000, "") {

        @Override
        public void onScanEnd() {
            // Posts to scanHandler so the list and text updates run on the main looper.
            scanHandler.sendEmptyMessage(0);
        }

        @Override
        public void onFilterLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.d(TAG, "onLeScan() called with: device = [" + device.getName() + "], rssi = [" + rssi + "]");
            String deviceName = device.getName();
            // Filtering matches against the name, so nameless devices are skipped.
            if (deviceName == null) return;
            if (checkFilter(deviceName, deviceFilters)) {
                // A match at -60 dBm or stronger, e.g. -55, stops the scan and connects
                // immediately. A weaker one, e.g. -70, is only added to the list.
                if (rssi >= -60) {
                    Watch.getInstance().stopScan(timeScanCallback);
                    tvScan.setText(getString(R.string.hintConnecting));
                    curDevice = device;
                    Watch.getInstance().connect(device, true, bleConnectCallback);
                } else if (!curDeviceList.contains(device)) {
                    curDeviceList.add(device);
                }
            }
        }
    };
    //设备链接回调
    BleConnectCallback bleConnectCallback = new BleConnectCallback() {
        @Override
        public void onConnectSuccess() {
            // Both connect callbacks hop to the UI thread through the activity before touching
            // views.
            if (getActivity() == null) return; // 连接中对话框已关闭
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    valueAnimator.end();
                    tvScan.setText(getString(R.string.hintConnectSuc));
                    // A null address or name is stored as an empty string, so the preferences
                    // never hold null.
                    String mac = null == curDevice.getAddress() ? "" : curDevice.getAddress();
                    String name = null == curDevice.getName() ? "" : curDevice.getName();
                    SPUtil.put(getActivity().getApplicationContext(), "data_device_bind_mac", mac);
                    SPUtil.put(getActivity().getApplicationContext(), "data_device_bind_name", name);
                    App.getInstance().curMac = mac;
                    AppUtil.getInstance().sendEventMsg(2008);
                    dismiss();
                }
            });

        }

        @Override
        public void onConnectFailure(BleException exception) {
            // Failure keeps the dialog open and relabels btSearch to reconnect. onClick picks its
            // action by comparing the button text with hintReConnect.
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (valueAnimator.isRunning()) valueAnimator.end();
                    tvScan.setText(getString(R.string.hintConnectFail));
                    btSearch.setVisibility(View.VISIBLE);
                    btSearch.setText(getString(R.string.hintReConnect));
                }
            });

        }
    };

    /**
     * 主线程Handler
     */
    Handler scanHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Ignores msg.what. With at least one collected device the list is shown; otherwise
            // the search button reappears with hintUnSearch and a note icon.
            valueAnimator.end();
            if (curDeviceList.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                deviceAdapter.setData(curDeviceList);
            } else {
                btSearch.setVisibility(View.VISIBLE);
                tvScan.setText(getString(R.string.hintUnSearch));
                tvScan.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.bind_ic_note), null);
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Paired with the unregister in onDismiss.
        EventBus.getDefault().register(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_device_bind, null);
        builder.setView(view);
        // Views must be bound before initDeviceList, startScan and connect, which use rvList,
        // tvScan and scCircular.
        ButterKnife.bind(this, view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // Only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initDeviceList();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        // Filters are parsed before any scan starts, because checkFilter reads this list from scan
        // results.
        deviceFilters = (new Gson()).fromJson(localFilters, type);
        qrCodeMac = (String) SPUtil.get(App.getInstance().getApplicationContext(), "data_qr_code_mac", "");
        // A stored QR MAC skips scanning and connects to the device Watch returns for that
        // address.
        if (qrCodeMac.isEmpty()) startScan();
        else {
            curDevice = Watch.getInstance().getDevice(qrCodeMac);
            connect();
        }
        return dialog;
    }

    /**
     * 初始化列表
     */
    private void initDeviceList() {
        deviceAdapter = new DeviceAdapter(curDeviceList);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvList.setAdapter(deviceAdapter);
        deviceAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes curDeviceList, the same list the adapter displays.
                curDevice = curDeviceList.get(position);
                connect();//点击连接设备
            }
        });
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        // Resets the button, text, icon and collected list, then starts the 8-second scan with a
        // ring animation of the same length.
        btSearch.setVisibility(View.GONE);
        tvScan.setText(getString(R.string.hintSearching));
        tvScan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        curDeviceList.clear();
        Watch.getInstance().startScan(timeScanCallback);
        valueAnimator = scCircular.setProgressWithAnim(1.0f, 8 * 1000);
    }

    /**
     * 过滤扫码设备
     */
    private boolean checkFilter(String deviceName, ArrayList<String> filterList) {
        // Substring match, e.g. a name "N68-Pro" passes on "N68". An empty filter list rejects
        // every name.
        for (String filter : filterList) {
            if (deviceName.contains(filter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 连接设备
     */
    private void connect() {
        // Hides the list and runs a 10-second ring animation while Watch connects to curDevice;
        // the result arrives in bleConnectCallback.
        rvList.setVisibility(View.GONE);
        tvScan.setText(getString(R.string.hintConnecting));
        valueAnimator = scCircular.setProgressWithAnim(1.0f, 10 * 1000);
        Watch.getInstance().connect(curDevice, true, bleConnectCallback);
    }

    /**
     * 点注册
     */
    @OnClick({R.id.iv_scan, R.id.bt_search, R.id.iv_close})
    public void onClick(View v) {
        // bt_search chooses rescan or reconnect from its current text, and any other text does
        // nothing.
        switch (v.getId()) {
            case R.id.iv_scan: {
                startActivity(new Intent(getActivity(), QrActivity.class));
            }
            break;
            case R.id.iv_close: {
                dismiss();
            }
            break;
            case R.id.bt_search: {
                if (btSearch.getText().equals(getString(R.string.hintReSearch))) startScan();
                else if (btSearch.getText().equals(getString(R.string.hintReConnect))) connect();
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the QR MAC makes the next dialog start with a scan rather than a direct
        // connect. A scan still running is stopped, so its end never reaches the closed dialog.
        SPUtil.remove(App.getInstance().getApplicationContext(), "data_qr_code_mac");
        Watch.getInstance().stopScan(timeScanCallback);
        EventBus.getDefault().unregister(this);
    }

}
