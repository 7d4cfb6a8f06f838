/*
 * Single Bluetooth LE manager for the watch. It scans with timeouts, connects a GATT client,
 * writes command frames, and turns notification frames into listener calls, broadcasts and command
 * results. Connecting runs in steps, each started from the previous GATT callback: connection, MTU
 * request, service discovery, CCCD write; only then is the device marked ready. Every GATT
 * callback is posted to the main-thread handler, so the maps, write queue and pending list are
 * only touched on that thread. Writes go out one at a time, and a command with a callback waits in
 * pendings until a frame with its command byte answers it or ten seconds pass. init must run
 * first, since it sets the context and adapter.
 */
package com.lorretra.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.lorretra.sdk.bean.Clock;
import com.lorretra.sdk.bean.Uv;
import com.lorretra.sdk.ble.BleCmd;
import com.lorretra.sdk.callback.BleActionListener;
import com.lorretra.sdk.callback.BleCallback;
import com.lorretra.sdk.callback.BleConnectCallback;
import com.lorretra.sdk.callback.BleHistoryListener;
import com.lorretra.sdk.callback.BleNotifyListener;
import com.lorretra.sdk.common.TimeUtil;
import com.lorretra.sdk.exception.BleException;
import com.lorretra.sdk.scan.TimeMacScanCallback;
import com.lorretra.sdk.scan.TimeScanCallback;
import com.lorretra.sdk.type.ClockType;
import com.lorretra.sdk.type.InfoType;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 手表 SDK：扫描、连接（BluetoothGatt）、下发命令、解析手表上报。
 * 帧格式 0xFC + 命令字 + 参数，命令见 BleCmd，上报类型见 onData。回调与监听都在主线程。
 */
public class Watch {
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it turns on notifications from the watch.
     */
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Local broadcast actions. Every intent carries the MAC under BLUETOOTH_MAC;
     * ACTION_DATA_AVAILABLE also carries the raw frame under BLUETOOTH_DATA.
     */
    public static final String ACTION_GATT_CONNECT = "ACTION_GATT_CONNECT";
    public static final String ACTION_GATT_DISCONNECTED = "ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_RECONNECT = "ACTION_GATT_RECONNECT";
    public static final String ACTION_SERVICES_DISCOVERED = "ACTION_SERVICES_DISCOVERED";
    public static final String ACTION_NOTIFICATION_ENABLE = "ACTION_NOTIFICATION_ENABLE";
    public static final String ACTION_DATA_AVAILABLE = "ACTION_DATA_AVAILABLE";
    public static final String BLUETOOTH_MAC = "BLUETOOTH_MAC";
    public static final String BLUETOOTH_DATA = "BLUETOOTH_DATA";

    //手表上报的帧类型
    public static final int ANS_ACK = 0xA0;
    public static final int ANS_HR = 0xA1;
    public static final int ANS_BP = 0xA2;
    public static final int ANS_BO = 0xA3;
    public static final int ANS_UV = 0xA4;
    public static final int ANS_UV_HISTORY_WAITING = 0xA5;
    public static final int ANS_RECORD = 0xA6;
    public static final int ANS_HISTORY_END = 0xA7;
    public static final int ANS_ACTION = 0xA8;
    public static final int ANS_STEP = 0xA9;
    public static final int ANS_RUN = 0xAA;
    public static final int ANS_FIRMWARE = 0xAB;

    /**
     * Requested right after connecting. Service discovery starts from onMtuChanged, or at once
     * when the request cannot be sent.
     */
    private static final int MTU = 185;
    /**
     * After 15 s without a ready link, the attempt is dropped with error 1002.
     */
    private static final long CONNECT_TIMEOUT = 15000;
    /**
     * How long a Pending waits for its answer; each history record restarts this wait for the
     * history command.
     */
    private static final long ANSWER_TIMEOUT = 10000;
    private static final String DAY = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private static Watch instance;

    private Context context;
    private BluetoothAdapter adapter;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by MAC, holding devices still connecting as well as ready ones; IsConnect turns true
     * only after notifications are enabled.
     */
    private final Map<String, BluetoothLeDevice> devices = new HashMap<>();
    /**
     * An entry exists only while a connect call awaits its result. onState uses its absence to
     * tell a dropped ready link, which may reconnect, from a failed first attempt.
     */
    private final Map<String, BleConnectCallback> connectCallbacks = new HashMap<>();
    private final Map<String, Runnable> connectTimeouts = new HashMap<>();
    /**
     * Maps each active scan callback to its end runnable. Removing the entry is what marks the
     * scan as over, so a late end runnable does nothing.
     */
    private final Map<TimeScanCallback, Runnable> scans = new HashMap<>();
    /**
     * Together with writing, keeps at most one characteristic write in flight;
     * onCharacteristicWrite clears writing and sends the next frame.
     */
    private final List<byte[]> writeQueue = new ArrayList<>();
    /**
     * Commands awaiting an answer, matched by command byte in the order they were added.
     */
    private final List<Pending> pendings = new ArrayList<>();
    private boolean writing;

    private BleActionListener actionListener;
    private BleNotifyListener stepListener, runListener, uvListener, hrListener, bpListener, boListener;
    private BleHistoryListener uvHistoryListener, historyListener;

    public static synchronized Watch getInstance() {
        if (instance == null) {
            instance = new Watch();
        }
        return instance;
    }

    /** 应用启动时调用一次，清空之前的连接与监听 */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        handler = new Handler(Looper.getMainLooper());
        devices.clear();
        connectCallbacks.clear();
        connectTimeouts.clear();
        scans.clear();
        writeQueue.clear();
        pendings.clear();
        writing = false;
        actionListener = null;
        stepListener = runListener = uvListener = hrListener = bpListener = boListener = null;
        uvHistoryListener = historyListener = null;
    }

    public boolean isBluetoothEnable() {
        return adapter != null && adapter.isEnabled();
    }

    public BluetoothDevice getDevice(String mac) {
        // Returns null for a missing adapter or a malformed address, which makes connect report
        // error 1001.
        if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) return null;
        return adapter.getRemoteDevice(mac);
    }

    /******************************** 扫描 ********************************/

    public void startScan(TimeScanCallback callback) {
        scan(callback, null);
    }

    /** 只扫描 callback 的 MAC */
    public void findDevice(TimeMacScanCallback callback) {
        // ScanFilter accepts the address only in upper case, so the MAC is normalized first.
        scan(callback, Collections.singletonList(
                new ScanFilter.Builder().setDeviceAddress(callback.getMac().toUpperCase()).build()));
    }

    private void scan(final TimeScanCallback callback, List<ScanFilter> filters) {
        // Rescanning with the same callback cancels its earlier scan and timer without calling
        // onScanEnd.
        stopScan(callback);
        final BluetoothLeScanner scanner = isBluetoothEnable() ? adapter.getBluetoothLeScanner() : null;
        Runnable end = new Runnable() {
            @Override
            public void run() {
                // stopScan or an earlier run has already removed the entry; returning here keeps
                // onScanEnd to at most one call per scan.
                if (scans.remove(callback) == null) return;
                if (scanner != null && isBluetoothEnable()) scanner.stopScan(callback);
                callback.onScanEnd();
            }
        };
        scans.put(callback, end);
        // With Bluetooth off no scan starts, but the end runnable is still posted, so the caller
        // gets onScanEnd right away.
        if (scanner == null) {
            handler.post(end);
            return;
        }
        handler.postDelayed(end, callback.getTimeoutMillis());
        // Null filters scan for every device; findDevice passes a filter for one address.
        scanner.startScan(filters, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), callback);
    }

    /** 提前停止扫描，不回调 onScanEnd */
    public void stopScan(TimeScanCallback callback) {
        Runnable end = scans.remove(callback);
        if (end == null) return;
        handler.removeCallbacks(end);
        if (isBluetoothEnable() && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(callback);
        }
    }

    /******************************** 连接 ********************************/

    public void connect(String mac, boolean isReConnect, BleConnectCallback callback) {
        connect(getDevice(mac), isReConnect, callback);
    }

    /**
     * 连接并打开通知后 onConnectSuccess；isReConnect 的连接断开后自动重连（ACTION_GATT_RECONNECT）
     */
    public void connect(BluetoothDevice device, boolean isReConnect, final BleConnectCallback callback) {
        // Posted instead of called directly, so this callback arrives later on the main thread, as
        // on the other connect paths.
        if (device == null || !isBluetoothEnable()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectFailure(new BleException(1001, "bluetooth off or bad address"));
                }
            });
            return;
        }
        final String mac = device.getAddress();
        BluetoothLeDevice old = devices.get(mac);
        // A ready link is reused: only the reconnect flag changes, and success is reported.
        if (old != null && old.IsConnect()) {
            old.setReConnect(isReConnect);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectSuccess();
                }
            });
            return;
        }
        // A half-open earlier attempt is closed. Once devices holds the new gatt, link ignores any
        // late callbacks from the old one.
        if (old != null) old.getBluetoothGatt().close();
        BleConnectCallback before = takeConnectCallback(mac);
        // The earlier caller gets 1002 unless it passed this same callback; takeConnectCallback
        // has also cancelled its timeout.
        if (before != null && before != callback) before.onConnectFailure(new BleException(1002, "connect restarted"));
        // autoConnect false tries a direct connection now; reconnects in onState use true to wait
        // for the watch to come back.
        devices.put(mac, new BluetoothLeDevice(device.connectGatt(context, false, gattCallback), isReConnect));
        connectCallbacks.put(mac, callback);
        // Runs only if onReady or a failure has not cancelled it first; drop then finds the stored
        // callback and calls onConnectFailure.
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                BluetoothLeDevice d = devices.get(mac);
                if (d != null) drop(d, new BleException(1002, "connect timeout"));
            }
        };
        connectTimeouts.put(mac, timeout);
        handler.postDelayed(timeout, CONNECT_TIMEOUT);
    }

    public void disconnect(String mac, BleCallback callback) {
        BluetoothLeDevice d = devices.get(mac);
        if (d == null) {
            callback.onFailure(new BleException(1005, "not connected"));
            return;
        }
        // Reconnect is turned off first. drop then closes and removes the device, so link ignores
        // the later disconnect callback of this gatt. With no connect in progress, drop broadcasts
        // ACTION_GATT_DISCONNECTED; during one, the connect callback gets 1003.
        d.setReConnect(false);
        d.getBluetoothGatt().disconnect();
        drop(d, new BleException(1003, "disconnected"));
        callback.onSuccess(mac);
    }

    public boolean isConnected() {
        return connected() != null;
    }

    /** 已就绪连接的 MAC，没有时 null */
    public String getConnectedMac() {
        BluetoothLeDevice d = connected();
        return d == null ? null : d.getLeDeviceMac();
    }

    /**
     * Returns the first ready device in HashMap order. sendCmd and writeNext use it, so commands
     * go to that one device.
     */
    private BluetoothLeDevice connected() {
        for (BluetoothLeDevice d : devices.values()) {
            if (d.IsConnect()) return d;
        }
        return null;
    }

    /** 只处理当前 gatt 的回调，已关闭的旧 gatt 忽略 */
    private BluetoothLeDevice link(BluetoothGatt gatt) {
        // Compares object identity, so callbacks from a closed or replaced gatt of the same
        // address return null and are dropped.
        BluetoothLeDevice d = devices.get(gatt.getDevice().getAddress());
        return d != null && d.getBluetoothGatt() == gatt ? d : null;
    }

    private BleConnectCallback takeConnectCallback(String mac) {
        Runnable timeout = connectTimeouts.remove(mac);
        if (timeout != null) handler.removeCallbacks(timeout);
        return connectCallbacks.remove(mac);
    }

    /** 关闭连接：连接中失败回调 onConnectFailure，否则广播断开 */
    private void drop(BluetoothLeDevice d, BleException e) {
        // Only a ready link fails the queued writes and pendings with e.
        String mac = d.getLeDeviceMac();
        if (d.IsConnect()) clearWrites(e);
        d.setIsConnect(false);
        d.getBluetoothGatt().close();
        // Removed before the callback runs, so a connect call made from onConnectFailure starts
        // with no stale entry.
        devices.remove(mac);
        BleConnectCallback callback = takeConnectCallback(mac);
        if (callback != null) callback.onConnectFailure(e);
        else broadcast(ACTION_GATT_DISCONNECTED, mac, null);
    }

    private void onState(BluetoothGatt gatt, int status, int newState) {
        BluetoothLeDevice d = link(gatt);
        if (d == null) return;
        String mac = d.getLeDeviceMac();
        // On success the MTU request comes first and discovery follows in onMtuChanged; if
        // requestMtu returns false, discovery starts here.
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            broadcast(ACTION_GATT_CONNECT, mac, null);
            if (!gatt.requestMtu(MTU)) gatt.discoverServices();
        } else if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Auto-reconnect applies only when no connect call is waiting; a failure during a
            // first connect always goes to drop and onConnectFailure.
            if (d.isReConnect() && !connectCallbacks.containsKey(mac)) {
                //掉线重连：autoConnect 等手表回来
                clearWrites(new BleException(1003, "link lost"));
                d.setIsConnect(false);
                gatt.close();
                broadcast(ACTION_GATT_RECONNECT, mac, null);
                // The device entry stays, now holding the new gatt, so link matches it. IsConnect
                // stays false until onReady, which then only broadcasts, since no connect callback
                // is stored.
                d.setBluetoothGatt(gatt.getDevice().connectGatt(context, true, gattCallback));
            } else {
                drop(d, new BleException(1003, "link lost"));
            }
        }
    }

    private void onServices(BluetoothGatt gatt) {
        BluetoothLeDevice d = link(gatt);
        if (d == null) return;
        broadcast(ACTION_SERVICES_DISCOVERED, d.getLeDeviceMac(), null);
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
        BluetoothGattDescriptor cccd = notify == null ? null : notify.getDescriptor(CCCD_UUID);
        // Needs the service, both characteristics, the CCCD and local notifications switched on;
        // any one missing drops the link with 1004.
        if (cccd == null || service.getCharacteristic(WRITE_UUID) == null || !gatt.setCharacteristicNotification(notify, true)) {
            drop(d, new BleException(1004, "watch service missing"));
            return;
        }
        cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // The result comes back in onDescriptorWrite, which calls onReady.
        gatt.writeDescriptor(cccd);
    }

    private void onReady(BluetoothGatt gatt, int status) {
        BluetoothLeDevice d = link(gatt);
        if (d == null) return;
        if (status != BluetoothGatt.GATT_SUCCESS) {
            drop(d, new BleException(1004, "notification not enabled"));
            return;
        }
        // Marked ready before the callback, so sendCmd calls made from onConnectSuccess find the
        // link.
        d.setIsConnect(true);
        broadcast(ACTION_NOTIFICATION_ENABLE, d.getLeDeviceMac(), null);
        BleConnectCallback callback = takeConnectCallback(d.getLeDeviceMac());
        if (callback != null) callback.onConnectSuccess();
        writeNext();
    }

    /**
     * Each method runs on a Bluetooth binder thread and hands its work to the main handler,
     * keeping all state on one thread.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onState(gatt, status, newState);
                }
            });
        }

        @Override
        public void onMtuChanged(final BluetoothGatt gatt, int mtu, int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Discovery goes on whatever MTU status came back.
                    if (link(gatt) != null) gatt.discoverServices();
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onServices(gatt);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onReady(gatt, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Status is not checked; a failed write also frees the slot for the next
                    // frame.
                    writing = false;
                    writeNext();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final String mac = gatt.getDevice().getAddress();
            // Copied here because the characteristic's value can be overwritten by the next
            // notification before the posted runnable runs.
            final byte[] data = characteristic.getValue().clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onData(mac, data);
                }
            });
        }
    };

    private void broadcast(String action, String mac, byte[] data) {
        Intent intent = new Intent(action);
        intent.putExtra(BLUETOOTH_MAC, mac);
        if (data != null) intent.putExtra(BLUETOOTH_DATA, data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /******************************** 命令 ********************************/

    public void sendCmd(byte[] data) {
        sendCmd(data, null);
    }

    /** 写入手表；callback 在手表应答（或应答帧）后 onSuccess */
    public void sendCmd(final byte[] data, final BleCallback callback) {
        // Posted so callers may be on any thread while the queue and pendings stay on the main
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected() == null) {
                    if (callback != null) callback.onFailure(new BleException(1005, "not connected"));
                    return;
                }
                // Answers are matched by the command byte after the head byte, so data must hold
                // at least two bytes. Commands without a callback are written with no Pending.
                if (callback != null) pendings.add(new Pending(data[1] & 0xFF, callback));
                writeQueue.add(data);
                writeNext();
            }
        });
    }

    private void writeNext() {
        BluetoothLeDevice d = connected();
        if (writing || writeQueue.isEmpty() || d == null) return;
        BluetoothGatt gatt = d.getBluetoothGatt();
        BluetoothGattCharacteristic c = gatt.getService(SERVICE_UUID).getCharacteristic(WRITE_UUID);
        c.setValue(writeQueue.remove(0));
        // false means the write did not start. That frame is dropped and the next one tried, while
        // its Pending waits for the timeout.
        writing = gatt.writeCharacteristic(c);
        if (!writing) writeNext();
    }

    /** 当前或历史紫外线：当前值应答 Uv，历史逐条到 UvHistoryListener，结束时应答条数 */
    public void getUvInfo(InfoType type, BleCallback callback) {
        // For the current value, the ANS_UV frame answers with a Uv; for history, the
        // ANS_HISTORY_END frame answers with the record count.
        sendCmd(type == InfoType.CURRENT_INFO ? BleCmd.getUvCurrent() : BleCmd.getHistory(BleCmd.HISTORY_UV), callback);
    }

    /** 读历史数据（BleCmd.HISTORY_*）：记录逐条到 HistoryListener，结束时 onSuccess(条数) */
    public void getHistory(int dataType, BleCallback callback) {
        sendCmd(BleCmd.getHistory(dataType), callback);
    }

    /** 固件信息：onSuccess(String[]{类型, 版本}) */
    public void getFirmware(BleCallback callback) {
        sendCmd(BleCmd.getFirmware(), callback);
    }

    public void setClock(ClockType type, List<Clock> clocks, BleCallback callback) {
        sendCmd(BleCmd.setClock(BleCmd.CLOCK_ALARM, clocks), callback);
    }

    public void setTakeMedicineClock(ClockType type, List<Clock> clocks, BleCallback callback) {
        sendCmd(BleCmd.setClock(BleCmd.CLOCK_MEDICINE, clocks), callback);
    }

    public void setDrinkingClock(ClockType type, List<Clock> clocks, BleCallback callback) {
        sendCmd(BleCmd.setClock(BleCmd.CLOCK_DRINKING, clocks), callback);
    }

    public void setUvAlert(boolean on, int level, BleCallback callback) {
        sendCmd(BleCmd.setUvAlert(on, level), callback);
    }

    /** 等待应答的命令，超时 onFailure(1007) */
    private class Pending implements Runnable {
        final int cmd;
        final BleCallback callback;

        Pending(int cmd, BleCallback callback) {
            this.cmd = cmd;
            this.callback = callback;
            handler.postDelayed(this, ANSWER_TIMEOUT);
        }

        @Override
        public void run() {
            pendings.remove(this);
            callback.onFailure(new BleException(1007, "no answer to 0x" + Integer.toHexString(cmd)));
        }
    }

    private Pending take(int cmd) {
        // First match wins, so two waiting calls with the same command are answered in the order
        // they were sent.
        for (Pending p : pendings) {
            if (p.cmd == cmd) {
                pendings.remove(p);
                handler.removeCallbacks(p);
                return p;
            }
        }
        return null;
    }

    private void answer(int cmd, Object data) {
        Pending p = take(cmd);
        if (p != null) p.callback.onSuccess(data);
    }

    /**
     * Each pending's timer is cancelled before it fails with e, so none fails twice.
     */
    private void clearWrites(BleException e) {
        writeQueue.clear();
        writing = false;
        List<Pending> failed = new ArrayList<>(pendings);
        pendings.clear();
        for (Pending p : failed) {
            handler.removeCallbacks(p);
            p.callback.onFailure(e);
        }
    }

    /******************************** 上报 ********************************/

    private void onData(String mac, byte[] d) {
        // Every frame is broadcast raw first, even ones the parser then skips.
        broadcast(ACTION_DATA_AVAILABLE, mac, d);
        if (d.length < 2 || (d[0] & 0xFF) != BleCmd.HEAD) return;
        switch (d[1] & 0xFF) {
            case ANS_ACK: {
                // ACK layout: byte 2 is the command and byte 3 the status. A non-zero status fails
                // that command, with the status as the error code.
                int cmd = u(d, 2, 1);
                if (d[3] != 0) {
                    Pending p = take(cmd);
                    if (p != null) p.callback.onFailure(new BleException(u(d, 3, 1), "watch refused 0x" + Integer.toHexString(cmd)));
                } else if (cmd != BleCmd.CMD_HISTORY && cmd != BleCmd.CMD_UV_CURRENT && cmd != BleCmd.CMD_FIRMWARE) {
                    // For history, current UV and firmware, a zero ACK leaves the Pending waiting,
                    // because their answer comes in a later frame. Other commands succeed with
                    // their own command byte.
                    answer(cmd, cmd);
                }
                break;
            }
            case ANS_HR:
                // Live readings are stamped with the phone's current time, and their values start
                // at byte 2.
                tell(hrListener, health(mac, BleCmd.HISTORY_HR, new Date(), d, 2).toString());
                break;
            case ANS_BP:
                tell(bpListener, health(mac, BleCmd.HISTORY_BP, new Date(), d, 2).toString());
                break;
            case ANS_BO:
                tell(boListener, health(mac, BleCmd.HISTORY_BO, new Date(), d, 2).toString());
                break;
            case ANS_UV: {
                // Completes a waiting current-UV command and also notifies uvListener, with parse
                // type 0.
                Uv uv = uv(d, 2, 0, TimeUtil.getNowYMD());
                tell(uvListener, uv);
                answer(BleCmd.CMD_UV_CURRENT, uv);
                break;
            }
            case ANS_UV_HISTORY_WAITING: {
                // Carries no reading, only parse type 2 and today's date.
                Uv uv = new Uv();
                uv.setParseType(2);
                uv.setDate(TimeUtil.getNowYMD());
                tell(uvListener, uv);
                break;
            }
            case ANS_RECORD:
                onRecord(mac, d);
                break;
            case ANS_HISTORY_END:
                // The record count is the two bytes at 3..4, big-endian.
                answer(BleCmd.CMD_HISTORY, u(d, 3, 2));
                break;
            case ANS_ACTION:
                if (actionListener != null) actionListener.onAction(u(d, 2, 2), u(d, 4, 1));
                break;
            case ANS_STEP:
                tell(stepListener, u(d, 2, 4));
                break;
            case ANS_RUN:
                tell(runListener, u(d, 2, 2));
                break;
            case ANS_FIRMWARE: {
                // Byte 2 is the length n of the first ASCII string, at bytes 3..3+n-1, and the
                // rest of the frame is the second. Example: head, AB, 02, A, B, 1, ., 0 answers
                // {AB, 1.0}.
                int n = u(d, 2, 1);
                Charset ascii = Charset.forName("US-ASCII");
                answer(BleCmd.CMD_FIRMWARE, new String[]{new String(d, 3, n, ascii), new String(d, 3 + n, d.length - 3 - n, ascii)});
                break;
            }
        }
    }

    /** 历史记录：类型(1) 时间(6) 数据 */
    private void onRecord(String mac, byte[] d) {
        // Each record restarts the ten-second wait of the first history Pending, so a long
        // transfer does not time out while records keep arriving.
        for (Pending p : pendings) {
            if (p.cmd == BleCmd.CMD_HISTORY) {
                handler.removeCallbacks(p);
                handler.postDelayed(p, ANSWER_TIMEOUT);
                break;
            }
        }
        // Layout: byte 2 is the type, bytes 3..8 the start time, and the payload starts at byte 9.
        int type = u(d, 2, 1);
        Date time = time(d, 3);
        if (type == BleCmd.HISTORY_UV) {
            // UV history goes to its own listener as a Uv with parse type 1 and a date-time
            // string, and skips historyListener.
            if (uvHistoryListener != null) uvHistoryListener.onHistory(uv(d, 9, 1, TimeUtil.format(time, TIME)));
            return;
        }
        JsonObject o;
        if (type == BleCmd.HISTORY_STEP) {
            // Step payload: step type 1 byte at 9, sport mode 2 bytes at 10, steps 4 at 12,
            // mileage 4 at 16, calories 2 at 20.
            o = record(mac, "step", time);
            o.addProperty("stepType", u(d, 9, 1));
            o.addProperty("sportMode", u(d, 10, 2));
            o.addProperty("stepNum", u(d, 12, 4));
            o.addProperty("stepMileage", u(d, 16, 4));
            o.addProperty("stepCalorie", u(d, 20, 2));
        } else if (type == BleCmd.HISTORY_SLEEP) {
            // Sleep payload: end time at 9..14, kind at 15, minutes at 16..17; the day comes from
            // the end time. Example: kind 2 with 90 minutes gives sleepLight 90, sleepNum 90,
            // sleepDeep 0, sleepAwake 0.
            Date end = time(d, 9);
            int kind = u(d, 15, 1);
            int minutes = u(d, 16, 2);
            o = new JsonObject();
            o.addProperty("deviceMac", mac);
            o.addProperty("sleepDay", TimeUtil.format(end, DAY));
            o.addProperty("sleepStartTime", TimeUtil.format(time, TIME));
            o.addProperty("sleepEndTime", TimeUtil.format(end, TIME));
            o.addProperty("sleepDataType", kind);
            o.addProperty("sleepDeep", kind == 1 ? minutes : 0);
            o.addProperty("sleepLight", kind == 2 ? minutes : 0);
            o.addProperty("sleepAwake", kind == 3 ? minutes : 0);
            o.addProperty("sleepNum", kind == 1 || kind == 2 ? minutes : 0);
        } else {
            // Any other type is read as a health reading whose values start at byte 9.
            o = health(mac, type, time, d, 9);
        }
        o.addProperty("dataType", type);
        if (historyListener != null) historyListener.onHistory(o.toString());
    }

    /** 心率/血压/血氧，键名同 HeartModel、BpModel、BoModel */
    private JsonObject health(String mac, int type, Date time, byte[] d, int i) {
        JsonObject o;
        if (type == BleCmd.HISTORY_HR) {
            o = record(mac, "heart", time);
            o.addProperty("heartRate", u(d, i, 1));
        } else if (type == BleCmd.HISTORY_BP) {
            o = record(mac, "bp", time);
            o.addProperty("bpHp", u(d, i, 1));
            o.addProperty("bpLp", u(d, i + 1, 1));
        } else {
            // Every type other than heart rate and blood pressure lands here, and boRate is
            // written as a string.
            o = record(mac, "bo", time);
            o.addProperty("boRate", String.valueOf(u(d, i, 1)));
        }
        return o;
    }

    /**
     * Keys take the prefix, for example heartDay and heartDate.
     */
    private JsonObject record(String mac, String prefix, Date time) {
        JsonObject o = new JsonObject();
        o.addProperty("deviceMac", mac);
        o.addProperty(prefix + "Day", TimeUtil.format(time, DAY));
        o.addProperty(prefix + "Date", TimeUtil.format(time, TIME));
        return o;
    }

    private static Uv uv(byte[] d, int i, int parseType, String date) {
        Uv uv = new Uv();
        uv.setUV_index(u(d, i, 1));
        // Intensity is two bytes in hundredths: 0x01 0x2C is 300, stored as 3.0.
        uv.setUV_intensity(u(d, i + 1, 2) / 100f);
        uv.setParseType(parseType);
        uv.setDate(date);
        return uv;
    }

    /** 时间：年-2000 月 日 时 分 秒 */
    private static Date time(byte[] d, int i) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the milliseconds and other fields, and the time is read in the default
        // time zone. The month byte is one-based, so 1 becomes Calendar index 0.
        c.clear();
        c.set(2000 + u(d, i, 1), u(d, i + 1, 1) - 1, u(d, i + 2, 1), u(d, i + 3, 1), u(d, i + 4, 1), u(d, i + 5, 1));
        return c.getTime();
    }

    /** 无符号大端整数 */
    private static int u(byte[] d, int i, int n) {
        int v = 0;
        // Example: bytes 0x01 0x2C with n = 2 give 0x012C = 300; with n = 4, a first byte of 0x80
        // or more gives a negative int.
        for (int k = 0; k < n; k++) v = (v << 8) | (d[i + k] & 0xFF);
        return v;
    }

    private static void tell(BleNotifyListener listener, Object data) {
        if (listener != null) listener.onNotify(data);
    }

    /******************************** 监听 ********************************/

    public void setActionListener(BleActionListener listener) {
        actionListener = listener;
    }

    public void setStepNotifyListener(BleNotifyListener listener) {
        stepListener = listener;
    }

    public void setRunNotifyListener(BleNotifyListener listener) {
        runListener = listener;
    }

    public void setUvNotifyListener(BleNotifyListener listener) {
        uvListener = listener;
    }

    public void setHrNotifyListener(BleNotifyListener listener) {
        hrListener = listener;
    }

    public void setBpNotifyListener(BleNotifyListener listener) {
        bpListener = listener;
    }

    public void setBoNotifyListener(BleNotifyListener listener) {
        boListener = listener;
    }

    public void setUvHistoryListener(BleHistoryListener listener) {
        uvHistoryListener = listener;
    }

    /** 计步、心率、睡眠、血压、血氧历史记录（JSON，键名同各 Model） */
    public void setHistoryListener(BleHistoryListener listener) {
        historyListener = listener;
    }
}
