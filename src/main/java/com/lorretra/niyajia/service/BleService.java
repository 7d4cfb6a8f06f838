/*
 * Keeps a bound service wired to the watch SDK. After init, it turns local GATT broadcasts, device
 * action codes, step, run and UV notifications, and EventBus messages into stored connection
 * state, saved UV rows and EventBus messages for other screens. Connection state lives in shared
 * preferences under data_device_connect_state: the broadcast receiver writes it, and the reconnect
 * handler reads it to decide whether to retry. Callers bind, call init once, then call
 * initConnect; onUnbind undoes the registrations that init made.
 */
package com.lorretra.niyajia.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lorretra.applib.utils.LogUtil;
import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.AppDB;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.SyncAlert;
import com.lorretra.niyajia.SyncData;
import com.lorretra.niyajia.bean.data.UvHisModel;
import com.lorretra.niyajia.bean.data.UvModel;
import com.lorretra.niyajia.common.AppParse;
import com.lorretra.niyajia.common.AppUtil;
import com.lorretra.niyajia.config.AppGlobal;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.sdk.Watch;
import com.lorretra.sdk.bean.Uv;
import com.lorretra.sdk.callback.BleActionListener;
import com.lorretra.sdk.callback.BleCallback;
import com.lorretra.sdk.callback.BleConnectCallback;
import com.lorretra.sdk.callback.BleHistoryListener;
import com.lorretra.sdk.callback.BleNotifyListener;
import com.lorretra.sdk.exception.BleException;
import com.lorretra.sdk.scan.TimeMacScanCallback;
import com.lorretra.sdk.type.InfoType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>蓝牙后台任务，用于处理蓝牙连接工作<br>
 */
public class BleService extends Service {
    private static final String TAG = "BleService";
    //重连任务运行标志位
    private boolean isConnectRun;
    /**
     * 广播接收器
     */
    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // curData is only used by the disconnect branch, which forwards it with event 3001;
            // the other branches send the MAC string instead.
            String curMac = intent.getStringExtra("BLUETOOTH_MAC");
            byte[] curData = intent.getByteArrayExtra("BLUETOOTH_DATA");
            // Each case matches an action added in initBroadcast. Only reconnect, disconnect and
            // notification-enable change stored state; connect and service discovery only log, and
            // data-available does nothing.
            switch (action) {
                case "ACTION_GATT_CONNECT":
                    LogUtil.e(TAG, "设备地址 " + curMac + " 蓝牙状态----蓝牙已连接");
                    break;
                case "ACTION_GATT_DISCONNECTED":
                    LogUtil.e(TAG, "设备地址 " + curMac + " 蓝牙状态----蓝牙已断开");
                    // With no bound MAC, nothing is stored and no retry loop starts, so a
                    // disconnect after unbinding the device stays quiet.
                    String bindMacD = (String) SPUtil.get(BleService.this, "data_device_bind_mac", "");
                    if (bindMacD != null && !bindMacD.isEmpty()) {
                        SPUtil.put(BleService.this, "data_device_connect_state", AppGlobal.DeviceState.DEVICE_STATE_DISCONNECT);
                        AppUtil.getInstance().sendEventMsg(3001, curData);
                        // START sets isConnectRun and schedules the first retry 30 seconds later;
                        // see connectWardHandler for the loop.
                        connectWardHandler.sendEmptyMessage(AppGlobal.ConnectWardState.HANDLER_STATE_START);
                    }
                    break;
                case "ACTION_GATT_RECONNECT":
                    LogUtil.e(TAG, "设备地址 " + curMac + " 蓝牙状态----蓝牙重连中");
                    String bindMac = (String) SPUtil.get(BleService.this, "data_device_bind_mac", "");
                    if (bindMac != null && !bindMac.isEmpty()) {
                        SPUtil.put(BleService.this, "data_device_connect_state", AppGlobal.DeviceState.DEVICE_STATE_CONNECTING);
                    }
                    // Event 3000 is posted even when no MAC is bound, unlike the disconnect
                    // branch, which posts only when one is bound.
                    AppUtil.getInstance().sendEventMsg(3000, curMac);
                    break;
                case "ACTION_SERVICES_DISCOVERED":
                    LogUtil.e(TAG, "设备地址 " + curMac + " 蓝牙状态----发现服务");
                    break;
                case "ACTION_NOTIFICATION_ENABLE":
                    LogUtil.e(TAG, "设备地址 " + curMac + " 蓝牙状态----打开通知");
                    // Enabling notifications, not the GATT connect broadcast, is what marks the
                    // device connected. It also sends END, which stops the retry loop, then starts
                    // a data sync and a firmware read.
                    SPUtil.put(BleService.this, "data_device_connect_state", AppGlobal.DeviceState.DEVICE_STATE_CONNECTED);
                    AppUtil.getInstance().sendEventMsg(3002, curMac);
                    connectWardHandler.sendEmptyMessage(AppGlobal.ConnectWardState.HANDLER_STATE_END);
                    SyncData.getInstance().sync();
                    getFirmware();
                    break;
                case "ACTION_DATA_AVAILABLE":
                    break;
            }
        }
    };

    /**
     * 读取固件类型和版本，存入 data_firmware_type / data_firmware_version
     */
    private void getFirmware() {
        // onSuccess casts data to a String array, with the type at index 0 and the version at
        // index 1. On failure nothing is written, so the previously stored values remain.
        Watch.getInstance().getFirmware(new BleCallback() {
            @Override
            public void onSuccess(Object data) {
                String[] firmware = (String[]) data;
                SPUtil.put(BleService.this, "data_firmware_type", firmware[0]);
                SPUtil.put(BleService.this, "data_firmware_version", firmware[1]);
            }

            @Override
            public void onFailure(BleException exception) {
            }
        });
    }

    /**
     * Must run once before the service is used. EventBus throws if this object is already
     * registered, and onUnbind removes that registration and the receiver's.
     */
    public void init() {
        EventBus.getDefault().register(this);
        initBroadcast();
        initListener();
    }

    /**
     * 注册监听相关
     */
    private void initListener() {
        // The same notifyListener serves both step and run notifications, so either one triggers a
        // full SyncData sync.
        Watch.getInstance().setActionListener(actionListener);
        Watch.getInstance().setStepNotifyListener(notifyListener);
        Watch.getInstance().setRunNotifyListener(notifyListener);
        Watch.getInstance().setUvHistoryListener(new BleHistoryListener() {
            @Override
            public void onHistory(Object o) {
                // Each history record becomes one saved UvHisModel row. The first ten characters
                // of the date string become the day and the whole string becomes the time, so the
                // date must have at least ten characters or substring throws.
                Uv uv = (Uv) o;
                Log.i(TAG, "onHistory:"+uv.getDate()+";"+uv.getUV_index()+";"+uv.getUV_intensity());

                UvHisModel uvHisModel=new UvHisModel();
                uvHisModel.setUV_index(uv.getUV_index());
                uvHisModel.setUV_intensity(uv.getUV_intensity());
                uvHisModel.setDate(uv.getDate().substring(0,10));
                uvHisModel.setTime(uv.getDate());
                uvHisModel.save();
                // Both events are posted once per record, so a batch of n history records produces
                // n refresh pairs.
                EventBus.getDefault().post(new EventMessage(10005));
                EventBus.getDefault().post(new EventMessage(2000503));

            }
        });
        Watch.getInstance().setUvNotifyListener(new BleNotifyListener() {
            @Override
            public void onNotify(Object o) {
                Uv uv = (Uv) o;
                // Parse type 0 updates today's UvModel. Parse type 2 sends a history request whose
                // callback ignores the reply. Any other type is ignored.
                switch (uv.getParseType()) {
                    case 0:
                        Log.i(TAG, uv.getDate()+";"+uv.getUV_index()+";"+uv.getUV_intensity());
                        UvModel uvModel=AppDB.getInstance().getNowDayUv();
                        Log.i(TAG, "uvModel:"+uvModel);
                        if (uvModel != null) {
                            // The max field keeps a running maximum while the current index and
                            // intensity are always overwritten. For example, with a stored max of
                            // 3.0, a reading of 4.5 sets the max to 4.5, while a reading of 2.0
                            // leaves the max at 3.0 but sets the current intensity to 2.0.
                            float max = uvModel.getUV_intensity_max();
                            if (max < uv.getUV_intensity()) {
                                uvModel.setUV_intensity_max(uv.getUV_intensity());
                            }
                            uvModel.setUV_index(uv.getUV_index());
                            uvModel.setUV_intensity(uv.getUV_intensity());
                            uvModel.save();
                        } else {
                            // A new day's row starts with its maximum equal to the first intensity
                            // reading.
                            UvModel uvModelNew=new UvModel(uv.getUV_index(), uv.getUV_intensity(), uv.getUV_intensity(), uv.getDate());
                            uvModelNew.save();

                        }
                        EventBus.getDefault().post(new EventMessage(10005));
                        break;
                    case 2:
                        Watch.getInstance().getUvInfo(InfoType.HISTORY_INFO, new BleCallback() {
                            @Override
                            public void onSuccess(Object data) {

                            }

                            @Override
                            public void onFailure(BleException exception) {

                            }
                        });
                        break;
                }
            }

        });


        // Progress is ignored. Only a successful sync posts 10000 to 10004, one message after
        // another; a failed sync posts nothing.
        SyncData.getInstance().setSyncAlertListener(new SyncData.OnSyncAlertListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onResult(boolean isSync) {
                if (isSync) {
                    AppUtil.getInstance().sendEventMsg(10000);
                    AppUtil.getInstance().sendEventMsg(10001);
                    AppUtil.getInstance().sendEventMsg(10002);
                    AppUtil.getInstance().sendEventMsg(10003);
                    AppUtil.getInstance().sendEventMsg(10004);
                }
            }
        });
    }

    /**
     * 设备事件监听
     */
    BleActionListener actionListener = new BleActionListener() {
        @Override
        public void onAction(int actionType, Object extra) {
            // Codes 830 and 831 end and answer phone calls; a toast appears only when ending the
            // call reports failure. Codes 900 and 902 decode extra into three flags and post one
            // message per set flag, and only 900 also syncs. The 16xx and 258x codes are forwarded
            // unchanged, and any other code is ignored.
            switch (actionType) {
                case 830:
                    if (!AppUtil.getInstance().phoneCallEnd(BleService.this)) {
                        AppUtil.getInstance().showToastMsg(getString(R.string.error_call_end));
                    }
                    break;
                case 831:
                    AppUtil.getInstance().answerRingingCall(BleService.this);
                    break;
                case 900:
                    // extra must be an Integer here; any other type makes the cast throw.
                    boolean[] testEnd = AppParse.getInstance().getHealthTypes((Integer) extra);
                    if (testEnd[0]) AppUtil.getInstance().sendEventMsg(920);
                    if (testEnd[1]) AppUtil.getInstance().sendEventMsg(921);
                    if (testEnd[2]) AppUtil.getInstance().sendEventMsg(922);
                    SyncData.getInstance().sync();
                    break;
                case 902:
                    boolean[] testOk = AppParse.getInstance().getHealthTypes((Integer) extra);
                    if (testOk[0])
                        AppUtil.getInstance().sendEventMsg(910);
                    if (testOk[1])
                        AppUtil.getInstance().sendEventMsg(911);
                    if (testOk[2])
                        AppUtil.getInstance().sendEventMsg(912);
                    break;
                case 1600:
                    AppUtil.getInstance().sendEventMsg(1600);
                    break;
                case 1601:
                    AppUtil.getInstance().sendEventMsg(1601);
                    break;
                case 1602:
                    AppUtil.getInstance().sendEventMsg(1602);
                    break;
                case 1660:
                    AppUtil.getInstance().sendEventMsg(1660);
                    break;
                case 2580:
                    AppUtil.getInstance().sendEventMsg(2580);
                    break;
                case 2581:
                    AppUtil.getInstance().sendEventMsg(2581);
                    break;
            }
        }
    };

    /**
     * 蓝牙广播注册
     */
    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_GATT_CONNECT");
        filter.addAction("ACTION_GATT_DISCONNECTED");
        filter.addAction("ACTION_GATT_RECONNECT");
        filter.addAction("ACTION_SERVICES_DISCOVERED");
        filter.addAction("ACTION_NOTIFICATION_ENABLE");
        filter.addAction("ACTION_DATA_AVAILABLE");
        // Registration goes through LocalBroadcastManager, so only broadcasts sent in-process
        // through the same manager reach bleReceiver. onUnbind removes this registration.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(bleReceiver, filter);
    }

    /**
     * 初始化连接
     * 蓝牙未开启时先重置连接状态，
     * 其次检查是否有绑定的mac地址：
     * 有，根据mac地址连接
     * 没有，返回失败回调
     *
     * @param isScan
     */
    public void initConnect(boolean isScan) {
        // mBleConnectCallback ignores both outcomes, so with this overload any effect of the
        // connection is seen only through the broadcasts that bleReceiver handles.
        initConnect(isScan, mBleConnectCallback);
    }

    /**
     * 初始化连接
     * 蓝牙未开启时先重置连接状态，
     * 其次检查是否有绑定的mac地址：
     * 有，根据mac地址连接
     * 没有，返回失败回调
     *
     * @param isScan
     */
    public void initConnect(boolean isScan, BleConnectCallback bleConnectCallback) {
        //蓝牙未开启时重置连接状态
        if (!Watch.getInstance().isBluetoothEnable()) {
            // Forcing the disconnected state while Bluetooth is off keeps a stale connected value
            // from stopping the retry handler, which only retries while the stored state is not
            // connected.
            SPUtil.put(this, "data_device_connect_state", AppGlobal.DeviceState.DEVICE_STATE_DISCONNECT);
        }
        String bindMac = (String) SPUtil.get(this, "data_device_bind_mac", "");
        if (bindMac == null || bindMac.isEmpty()) {
            // With no bound MAC, the method fails with code 999 and neither scans nor connects.
            bleConnectCallback.onConnectFailure(new BleException(999, "mac is null!"));
        } else {
            if (isScan) {
                // isScan true looks for the bound MAC first and connects only if it is found;
                // false connects straight away.
                scanAndConnect(bindMac, bleConnectCallback);
            } else {
                Watch.getInstance().connect(bindMac, true, bleConnectCallback);
            }
        }
    }

    private void scanAndConnect(final String mac, final BleConnectCallback bleConnectCallback) {
        // If the scan callback reports found as false, the caller gets failure code 1000 and no
        // connect is attempted.
        Watch.getInstance().startScan(new TimeMacScanCallback(mac, 5000) {

            @Override
            public void onDeviceFound(boolean found, BluetoothDevice device) {
                if (found) {
                    Watch.getInstance().connect(mac, true, bleConnectCallback);
                } else {
                    bleConnectCallback.onConnectFailure(new BleException(1000, "no find device!"));
                }
            }
        });
    }



    BleConnectCallback mBleConnectCallback = new BleConnectCallback() {
        @Override
        public void onConnectSuccess() {
        }

        @Override
        public void onConnectFailure(BleException exception) {
        }
    };

    /**
     * 启动连接延迟任务
     */
    Handler connectWardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // START sets the flag and queues the first RUNING message after 30 s. Each RUNING
            // message, while the flag is set and the stored state is not connected, calls
            // initConnect without scanning and re-queues itself after 15 s. A disconnect at t=0
            // therefore gives attempts at 30, 45 and 60 s, continuing until END arrives or the
            // state reads connected. If the state reads connected, the chain stops but the flag
            // stays true.
            if (msg.what == AppGlobal.ConnectWardState.HANDLER_STATE_START) {
                isConnectRun = true;
                sendEmptyMessageDelayed(AppGlobal.ConnectWardState.HANDLER_STATE_RUNING, 30000);
            } else if (msg.what == AppGlobal.ConnectWardState.HANDLER_STATE_RUNING) {
                if (isConnectRun) {
                    int bleState = (int) SPUtil.get(BleService.this, "data_device_connect_state", AppGlobal.DeviceState.DEVICE_STATE_DISCONNECT);
                    if (bleState != AppGlobal.DeviceState.DEVICE_STATE_CONNECTED) {
                        initConnect(false, mBleConnectCallback);
                        sendEmptyMessageDelayed(AppGlobal.ConnectWardState.HANDLER_STATE_RUNING, 15 * 1000);
                        LogUtil.d(TAG, "connectWardHandler() called initConnect = [" + msg + "]");
                    }
                }

            } else if (msg.what == AppGlobal.ConnectWardState.HANDLER_STATE_END) {
                isConnectRun = false;
                // END both clears the flag and removes queued RUNING messages, so no retry fires
                // after the device reports notifications enabled.
                removeMessages(AppGlobal.ConnectWardState.HANDLER_STATE_RUNING);
            }
        }
    };

    /**
     * Every message, whatever its what value, triggers a SyncAlert sync. Its only sender here is
     * event 2008, after a one-second delay.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SyncAlert.getInstance().sync();

        }
    };
    /**
     * This runs on the main thread because of ThreadMode.MAIN. Each 2008 event queues its own
     * delayed message, so several events in quick succession lead to several alert syncs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage messageEvent) {
        switch (messageEvent.getWhat()) {
            case 2008:
                handler.sendEmptyMessageDelayed(0,1000);
                break;

        }
    }


    /**
     * The notification payload is ignored; any step or run notification just starts a full data
     * sync.
     */
    BleNotifyListener notifyListener = new BleNotifyListener() {
        @Override
        public void onNotify(Object data) {
            SyncData.getInstance().sync();
        }
    };



    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh LocalBinder, but every one of them returns this same service
        // instance.
        return new LocalBinder();
    }

    /**
     * In-process clients cast the IBinder to LocalBinder and call service() to reach init and
     * initConnect directly.
     */
    public class LocalBinder extends Binder {
        public BleService service() {
            return BleService.this;
        }

    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Pairs with the registrations in init; a later init is needed before events and
        // broadcasts are received again.
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(bleReceiver);
        return super.onUnbind(intent);
    }
}
