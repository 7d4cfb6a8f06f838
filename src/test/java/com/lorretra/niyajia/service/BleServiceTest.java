package com.lorretra.niyajia.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.App;
import com.lorretra.niyajia.AppDB;
import com.lorretra.niyajia.TestApp;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.sdk.ble.BleCmd;
import com.lorretra.sdk.common.TimeUtil;
import com.lorretra.stub.FakeWatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The watch link as App and BleService run it, against the stand-in watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BleServiceTest.BoundApp.class)
public class BleServiceTest {
    static final String MAC = "C0:11:22:33:44:55";

    /** A process start with a watch bound in an earlier run and in range. */
    public static class BoundApp extends TestApp {
        /**
         * Replaced on every application start; tests read it only after onCreate has run.
         */
        static FakeWatch watch;
        static Events events;

        @Override
        public void onCreate() {
            shadowOf(this).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
            BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            shadowOf(adapter).setEnabled(true);
            shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
            // Written before super.onCreate so the app's startup already sees a bound watch.
            SPUtil.put(this, "data_device_bind_mac", MAC);
            watch = new FakeWatch(this, "N68-0001", MAC, -50).advertise();
            watch.setFirmware("N68", "1.0.3");
            events = new Events();
            // Registered before super.onCreate so events posted while the app starts are caught,
            // such as 3002 after the first connect.
            EventBus.getDefault().register(events);
            super.onCreate();
        }
    }

    public static class Events {
        final List<Integer> got = new ArrayList<>();

        @Subscribe
        public void on(EventMessage event) {
            got.add(event.getWhat());
        }
    }

    static void later(long ms) {
        // Advances the main looper's clock by ms and runs everything due by then, including
        // delayed retries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int state() {
        // -1 means the app never wrote a state. The tests expect 1 while connected, 0 after a drop
        // and 2 while the watch is out of range.
        return (int) SPUtil.get(RuntimeEnvironment.getApplication(), "data_device_connect_state", -1);
    }

    /** A sleep record's fields: its end time (today hh:mm), kind, minutes. */
    static int[] sleep(String day, int hh, int mm, int kind, int minutes) {
        String[] d = day.split("-");
        // For example, sleep("2024-05-01", 2, 30, 1, 90) gives {24, 5, 1, 2, 30, 0, 1, 0, 90}:
        // year minus 2000, month, day, hour, minute, zero seconds, kind, a zero byte and the
        // minutes.
        return new int[]{Integer.parseInt(d[0]) - 2000, Integer.parseInt(d[1]), Integer.parseInt(d[2]), hh, mm, 0, kind, 0, minutes};
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(BoundApp.events);
    }

    @Test
    public void startUpReconnectsAndComesBackAfterDrops() {
        later(100);
        FakeWatch watch = BoundApp.watch;
        assertTrue(watch.isConnected());
        assertEquals(1, state());
        assertTrue(BoundApp.events.got.contains(3002));
        Context app = RuntimeEnvironment.getApplication();
        // Type and version were stored from the watch's firmware answer during startup.
        assertEquals("N68 1.0.3", SPUtil.get(app, "data_firmware_type", "") + " " + SPUtil.get(app, "data_firmware_version", ""));

        // dropped: disconnected, then the retry loop connects again after 30 s
        watch.dropLink();
        later(100);
        // At 100 ms nothing has reconnected yet; only the retry at 30 s brings the state back to
        // 1.
        assertEquals(0, state());
        assertTrue(BoundApp.events.got.contains(3001));
        later(30000);
        assertEquals(1, state());
        // that link reconnects by itself: state 2 while away, 1 when back
        watch.setInRange(false);
        later(100);
        assertEquals(2, state());
        watch.setInRange(true);
        later(100);
        assertEquals(1, state());
    }

    /** A client unbinds, binds again and calls init, as BleService asks: each link change still counts once. */
    @Test
    public void aClientBindingAgainHearsEachLinkChangeOnce() {
        later(100);
        BleService service = App.getInstance().mBleService;
        service.onUnbind(new Intent(service, BleService.class));
        // Simulates a client binding again. If init registered its listener a second time, one
        // drop would post 3001 twice.
        service.init();
        BoundApp.events.got.clear();
        BoundApp.watch.dropLink();
        later(100);
        assertEquals(1, Collections.frequency(BoundApp.events.got, 3001));
    }

    @Test
    public void aFinishedMeasurementSyncsRecordsIntoTheDatabaseOnce() {
        later(100);
        FakeWatch watch = BoundApp.watch;
        String day = TimeUtil.getNowYMD();
        for (int i = 0; i < 2; i++) {
            // The bytes 0x13, 0x88 + i read as 0x1388 + i, so the first pass reports 5000 steps
            // and the second 5001. The asserts expect the later value, not a sum.
            watch.addRecord(BleCmd.HISTORY_STEP, day + " 00:00:00", 0, 0, 0, 0, 0, 0x13, 0x88 + i, 0, 0, 0x0F, 0xA0, 0, 200);
            watch.addRecord(BleCmd.HISTORY_STEP, day + " 08:00:00", 1, 0, 0, 0, 0, 0x03, 0xE8, 0, 0, 0x03, 0x20, 0, 40);
            watch.addRecord(BleCmd.HISTORY_SLEEP, day + " 01:00:00", sleep(day, 2, 30, 1, 90));
            watch.addRecord(BleCmd.HISTORY_SLEEP, day + " 02:30:00", sleep(day, 4, 30, 2, 120));
            watch.addRecord(BleCmd.HISTORY_HR, day + " 08:30:00", 75);
            watch.addRecord(BleCmd.HISTORY_BP, day + " 08:31:00", 121, 79);
            watch.addRecord(BleCmd.HISTORY_BO, day + " 08:32:00", 98);
            BoundApp.events.got.clear();
            // Reports a finished measurement, which makes the app fetch history. The log is
            // cleared on each pass, so the check below sees only the second sync's events.
            watch.sendAction(900, 1);
            later(100);
        }
        assertTrue(BoundApp.events.got.containsAll(Arrays.asList(920, 10000, 10001, 10002, 10003, 10004)));
        AppDB db = AppDB.getInstance();
        // Both passes sent the same records. The counts of 1 and 2 below show that resends update
        // rows rather than add them, while the day total takes the newer 5001.
        assertEquals(5001, db.getCurStep(MAC).getStepNum());
        assertEquals(1000, db.getCurSectionStep(MAC).get(0).getStepNum());
        assertEquals(1, db.getCurSectionStep(MAC).size());
        assertEquals(2, db.getCurSleeps(MAC).size());
        // 210 is 90 + 120 minutes; the kind-1 record is counted as deep and the kind-2 record as
        // light.
        assertEquals(Arrays.asList(210, 90, 120), Arrays.asList(db.getCurSleepStats(MAC).getSleepSum(),
                db.getCurSleepStats(MAC).getSleepDeep(), db.getCurSleepStats(MAC).getSleepLight()));
        assertEquals(1, db.getDayHeart(MAC, day).size());
        assertEquals(75, db.getLastHeart(MAC).getHeartRate());
        assertEquals(121, db.getDayBp(MAC, day).get(0).getBpHp());
        assertEquals(1, db.getDayBo(MAC, day).size());
        assertEquals("98", db.getLastBo(MAC).getBoRate());
    }
}
