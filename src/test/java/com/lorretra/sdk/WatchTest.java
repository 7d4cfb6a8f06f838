package com.lorretra.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.lorretra.niyajia.bean.data.BpModel;
import com.lorretra.niyajia.bean.data.HeartModel;
import com.lorretra.niyajia.bean.data.SleepModel;
import com.lorretra.sdk.bean.Uv;
import com.lorretra.sdk.ble.BleCmd;
import com.lorretra.sdk.callback.BleCallback;
import com.lorretra.sdk.callback.BleConnectCallback;
import com.lorretra.sdk.exception.BleException;
import com.lorretra.sdk.scan.TimeMacScanCallback;
import com.lorretra.sdk.scan.TimeScanCallback;
import com.lorretra.sdk.type.InfoType;
import com.lorretra.niyajia.TestApp;
import com.lorretra.stub.FakeWatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SDK against the stand-in watch, without the app around it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchTest {
    static final String MAC = "C0:11:22:33:44:55";
    Application app;
    Watch watch;
    FakeWatch fake;
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        TestApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        watch = Watch.getInstance();
        watch.init(app);
        fake = new FakeWatch(app, "N68-0001", MAC, -50).advertise();
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{"ACTION_GATT_CONNECT", "ACTION_GATT_DISCONNECTED", "ACTION_GATT_RECONNECT",
                "ACTION_SERVICES_DISCOVERED", "ACTION_NOTIFICATION_ENABLE"}) filter.addAction(a);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast carries the watch address in BLUETOOTH_MAC, so entries read, for
                // example, "ACTION_GATT_CONNECT C0:11:22:33:44:55".
                events.add(intent.getAction() + " " + intent.getStringExtra("BLUETOOTH_MAC"));
            }
        }, filter);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Records what a callback got: "ok <data>" or "fail <code>". */
    static class Result implements BleCallback, BleConnectCallback {
        final List<Object> got = new ArrayList<>();
        /**
         * String arrays become lists so assertEquals compares their contents; an array equals only
         * itself.
         */
        public void onSuccess(Object data) { got.add(data instanceof String[] ? Arrays.asList((String[]) data) : data); }
        public void onFailure(BleException e) { got.add("fail " + e.getCode()); }
        public void onConnectSuccess() { got.add("connected"); }
        public void onConnectFailure(BleException e) { got.add("fail " + e.getCode()); }
    }

    Result connect(boolean reconnect) {
        Result r = new Result();
        watch.connect(MAC, reconnect, r);
        // connect only starts the link; idle runs the queued GATT steps so the callback has fired
        // before Result is returned.
        idle();
        return r;
    }

    @Test
    public void scanReportsTheWatchThenEndsAfterItsTime() {
        final List<String> seen = new ArrayList<>();
        watch.startScan(new TimeScanCallback(8000, "N68") {
            public void onFilterLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) { seen.add(device.getName() + " " + rssi); }
            public void onScanEnd() { seen.add("end"); }
        });
        // A second scan runs at the same time with a name the watch does not have. It must report
        // nothing, and its empty onScanEnd keeps "end" from appearing twice.
        watch.startScan(new TimeScanCallback(8000, "HB08") {
            public void onFilterLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) { seen.add("wrong name"); }
            public void onScanEnd() { }
        });
        idle();
        assertEquals(Arrays.asList("N68-0001 -50"), seen);
        later(8000);
        assertEquals(Arrays.asList("N68-0001 -50", "end"), seen);

        final List<Object> found = new ArrayList<>();
        // A search for the watch's address yields true and the device. The unknown address below
        // yields false with a null device once 5000 ms have passed.
        watch.findDevice(new TimeMacScanCallback(MAC, 5000) {
            public void onDeviceFound(boolean isFound, BluetoothDevice device) { found.add(isFound + " " + device.getAddress()); }
        });
        watch.findDevice(new TimeMacScanCallback("C0:11:22:33:44:99", 5000) {
            public void onDeviceFound(boolean isFound, BluetoothDevice device) { found.add(isFound + " " + device); }
        });
        later(5000);
        assertEquals(Arrays.asList("true " + MAC, "false null"), found);
    }

    @Test
    public void connectsThenCommandsAreWrittenAndAcknowledged() {
        Result early = new Result();
        // Sent before any connect, so it fails with 1005, the same code the lost link gives
        // further down.
        watch.sendCmd(BleCmd.setUnit(1), early);
        idle();
        assertEquals(Arrays.asList("fail 1005"), early.got);

        assertEquals(Arrays.asList("connected"), connect(false).got);
        // One connect raises these three broadcasts, in this order.
        assertEquals(Arrays.asList("ACTION_GATT_CONNECT " + MAC, "ACTION_SERVICES_DISCOVERED " + MAC,
                "ACTION_NOTIFICATION_ENABLE " + MAC), events);
        assertTrue(watch.isConnected());

        Result r = new Result();
        watch.sendCmd(BleCmd.setUserInfo(180, 72), r);
        // This command has no callback, yet the watch still logs the write, which is why three
        // commands are counted.
        watch.sendCmd(BleCmd.setNotice(3, "张三:hello"));
        watch.setUvAlert(true, 6, r);
        idle();
        // Each acknowledgement hands back the command byte, for example 0x02 for the user-info
        // frame. The notice has no callback, so it adds nothing here.
        assertEquals(Arrays.asList(0x02, 0x0B), r.got);
        // The frame starts with -4, then the command byte, then the two setUserInfo arguments,
        // with 180 cast to a signed byte.
        assertArrayEquals(new byte[]{-4, 0x02, (byte) 180, 72}, fake.getSetting(BleCmd.CMD_USER));
        assertEquals("张三:hello", new String(fake.getSetting(BleCmd.CMD_NOTICE), 3, fake.getSetting(BleCmd.CMD_NOTICE).length - 3, java.nio.charset.Charset.forName("UTF-8")));
        assertEquals(3, fake.getCommands().size());

        // no firmware answer from the watch: the request fails after its time
        Result fw = new Result();
        watch.getFirmware(fw);
        // 10000 ms is past the firmware wait, so the callback gets 1007.
        later(10000);
        assertEquals(Arrays.asList("fail 1007"), fw.got);
        fake.setFirmware("N68", "1.0.3");
        watch.getFirmware(fw);
        idle();
        // Index 0 holds the earlier failure; the answer is a String[] that Result turned into a
        // list.
        assertEquals(Arrays.asList("N68", "1.0.3"), fw.got.get(1));
    }

    @Test
    public void measurementReadingsReachTheirListenersAsModelJson() {
        connect(false);
        final List<Object> got = new ArrayList<>();
        // Listeners receive an object whose toString is model JSON; the values are the readings
        // queued with addReading.
        watch.setHrNotifyListener(o -> got.add(new Gson().fromJson(o.toString(), HeartModel.class).getHeartRate()));
        watch.setBpNotifyListener(o -> {
            BpModel bp = new Gson().fromJson(o.toString(), BpModel.class);
            got.add(bp.getBpHp() + "/" + bp.getBpLp() + " " + bp.getDeviceMac());
        });
        watch.setActionListener((type, extra) -> got.add(type + ":" + extra));
        fake.addReading(0xA1, 72);
        fake.addReading(0xA2, 121, 79);
        Result r = new Result();
        // Starting the test makes the fake send its queued readings. The asserts expect the action
        // 902:3 first, then heart rate and pressure, then 900:3, and an ack of 0x08.
        watch.sendCmd(BleCmd.setHrTest(2), r);
        idle();
        assertEquals(Arrays.asList(0x08), r.got);
        // The fake's readings carry no address, so the MAC in BpModel is the connected watch's.
        assertEquals(Arrays.asList("902:3", 72, "121/79 " + MAC, "900:3"), got);
    }

    @Test
    public void historyRecordsArriveThenTheEndOfTransfer() {
        connect(false);
        final List<String> records = new ArrayList<>();
        final List<Uv> uvs = new ArrayList<>();
        watch.setHistoryListener(o -> records.add(o.toString()));
        watch.setUvHistoryListener(o -> uvs.add((Uv) o));
        fake.addRecord(BleCmd.HISTORY_HR, "2024-05-01 08:30:00", 75);
        fake.addRecord(BleCmd.HISTORY_HR, "2024-05-01 09:30:00", 81);
        fake.addRecord(BleCmd.HISTORY_SLEEP, "2024-04-30 23:10:00", 24, 5, 1, 1, 40, 0, 2, 0, 90);
        // 0x02, 0x9A read as 0x029A = 666, which the SDK turns into an intensity of 6.66.
        fake.addRecord(BleCmd.HISTORY_UV, "2024-05-01 12:00:00", 7, 0x02, 0x9A);
        Result r = new Result();
        watch.getHistory(BleCmd.HISTORY_HR, r);
        watch.getHistory(BleCmd.HISTORY_SLEEP, r);
        // UV history goes to its own listener, so records below holds only the two heart records
        // and the one sleep record.
        watch.getUvInfo(InfoType.HISTORY_INFO, r);
        watch.getHistory(BleCmd.HISTORY_HR, r);
        idle();
        // Each request's callback gets the number of records sent: 2 heart, 1 sleep, 1 UV, and
        // then 0 because the heart records were already handed over.
        assertEquals(Arrays.asList(2, 1, 1, 0), r.got);
        assertEquals(3, records.size());
        HeartModel hr = new Gson().fromJson(records.get(1), HeartModel.class);
        assertEquals("2024-05-01 09:30:00 2024-05-01 81", hr.getHeartDate() + " " + hr.getHeartDay() + " " + hr.getHeartRate());
        SleepModel sleep = new Gson().fromJson(records.get(2), SleepModel.class);
        // The record is stamped 2024-04-30 23:10, but its fields end at 2024-05-01 01:40, and
        // sleepDay follows that end date. Kind 2 puts all 90 minutes into sleepLight.
        assertEquals("2024-05-01 2024-05-01 01:40:00 2 90 90", sleep.getSleepDay() + " " + sleep.getSleepEndTime() + " "
                + sleep.getSleepDataType() + " " + sleep.getSleepLight() + " " + sleep.getSleepNum());
        assertEquals("2024-05-01 12:00:00 7 6.66", uvs.get(0).getDate() + " " + uvs.get(0).getUV_index() + " " + uvs.get(0).getUV_intensity());
    }

    @Test
    public void droppedLinkIsReestablishedWhenTheWatchComesBack() {
        // true asks the SDK to keep the link and reconnect when it drops.
        assertEquals(Arrays.asList("connected"), connect(true).got);
        events.clear();
        Result pending = new Result();
        fake.setInRange(false);
        // Sent while out of range: the SDK broadcasts ACTION_GATT_RECONNECT rather than a
        // disconnect, and the pending command fails with 1005.
        watch.sendCmd(BleCmd.setLight(3), pending);
        idle();
        assertEquals(Arrays.asList("ACTION_GATT_RECONNECT " + MAC), events);
        assertFalse(watch.isConnected());
        assertEquals(Arrays.asList("fail 1005"), pending.got);

        fake.setInRange(true);
        // Coming back in range is enough; the link returns without another connect call.
        idle();
        assertTrue(watch.isConnected());
        assertTrue(events.contains("ACTION_NOTIFICATION_ENABLE " + MAC));
        watch.sendCmd(BleCmd.setLight(3), pending);
        idle();
        // Index 0 holds the earlier 1005 failure, and 0x07 is the light command's acknowledgement.
        assertEquals(0x07, pending.got.get(1));

        // a link made without reconnect just ends
        watch.disconnect(MAC, pending);
        connect(false);
        events.clear();
        fake.dropLink();
        idle();
        // Without reconnect, a drop gives only ACTION_GATT_DISCONNECTED and the link stays down.
        assertEquals(Arrays.asList("ACTION_GATT_DISCONNECTED " + MAC), events);
        assertFalse(watch.isConnected());
    }
}
