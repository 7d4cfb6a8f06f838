/*
 * Tests the five health pages of MainActivity's pager on data synced from a FakeWatch. It also
 * supplies the fixture and helpers that HistoryTest reuses. WatchApp turns on Bluetooth, stores
 * the bound mac and starts the watch advertising before the application starts. start waits for
 * the link, loads the watch with records, builds MainActivity and runs a sync. page(index) then
 * selects a pager page. measure queues live readings, presses the page's measure button and
 * records the page text at EventMessages 910–922. until and assertShows poll by sleeping and
 * idling the main looper until the shown text matches or the tries run out.
 */
package com.lorretra.niyajia.fragment.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.applib.utils.TimeUtil;
import com.lorretra.niyajia.App;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.SyncData;
import com.lorretra.niyajia.TestApp;
import com.lorretra.niyajia.activity.MainActivity;
import com.lorretra.niyajia.activity.UvInfoActivity;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.niyajia.ui.CustomViewPager;
import com.lorretra.niyajia.ui.DataItem;
import com.lorretra.sdk.ble.BleCmd;
import com.lorretra.stub.FakeWatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** The five health pages in MainActivity's pager, on what SyncData saved from the stand-in watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PagesTest.WatchApp.class)
public class PagesTest {
    /** A bound watch in range. */
    public static class WatchApp extends TestApp {
        /**
         * Static so start and the tests reach the watch made when the application was created.
         * Each new application instance replaces it.
         */
        public static FakeWatch watch;

        @Override
        public void onCreate() {
            // Everything here is set before super.onCreate(), so the application's own start-up
            // already finds Bluetooth on, the bound mac stored and the watch advertising.
            shadowOf(this).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
            BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            shadowOf(adapter).setEnabled(true);
            shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
            SPUtil.put(this, "data_device_bind_mac", "C0:11:22:33:44:55");
            watch = new FakeWatch(this, "N68-0001", "C0:11:22:33:44:55", -50).advertise();
            super.onCreate();
        }
    }

    /**
     * Reuses assertShows with the text "true", so it gives up after the same number of tries and
     * fails with an ordinary assertion message.
     */
    public static void until(BooleanSupplier cond) throws InterruptedException {
        assertShows("true", () -> "" + cond.getAsBoolean());
    }

    /** The texts shown (a DataItem as "name=value"), joined by " | ". */
    public static String show(View root, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            View v = root.findViewById(id);
            if (v instanceof DataItem) {
                ViewGroup item = (ViewGroup) v;
                // In a DataItem, child 1 holds the name and child 0 the value.
                sb.append(" | ").append(((TextView) item.getChildAt(1)).getText()).append("=").append(((TextView) item.getChildAt(0)).getText());
            } else if (v != null) {
                sb.append(" | ").append(((TextView) v).getText());
            }
        }
        // Drops the leading " | ". At least one id must resolve to a view, because substring(3) on
        // an empty builder throws.
        return sb.substring(3);
    }

    public static void assertShows(String expected, Supplier<String> shown) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep and a looper idle. The sleep gives background
        // threads time to post, and the idle runs what they posted.
        for (int i = 0; i < 500 && !expected.equals(shown.get()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, shown.get());
    }

    /**
     * Lets the pages' background loads deliver before the next test: EventBus's main-thread poster would stay
     * blocked if its message was dropped with the main looper's queue between tests.
     */
    @After
    public void drain() throws InterruptedException {
        // A fixed 30 rounds of sleeping and idling, run after every test in this class.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The watch holds records of today and of day d0 ("yyyy-MM-dd"); the main screen starts once it is linked and
     * a sync saves them.
     */
    public static ActivityController<MainActivity> start(String d0) throws InterruptedException {
        FakeWatch w = WatchApp.watch;
        until(w::isConnected);
        String d1 = TimeUtil.getNowYMD();
        for (String[] r : new String[][]{{d0, "09:00", "1000", "800", "40"}, {d1, "08:00", "2000", "1500", "80"}, {d1, "10:00", "500", "400", "20"}}) {
            int n = Integer.parseInt(r[2]), m = Integer.parseInt(r[3]), c = Integer.parseInt(r[4]);
            // The step, distance and calorie columns are split into bytes: 2000 gives n >> 8 = 7
            // and n & 255 = 208. Calories go in as a single byte, which holds the 20 to 80 used
            // here.
            w.addRecord(BleCmd.HISTORY_STEP, r[0] + " " + r[1] + ":00", 1, 0, 0, 0, 0, n >> 8, n & 255, 0, 0, m >> 8, m & 255, 0, c);
        }
        for (String[] r : new String[][]{{d0, "01:00", "3", "0", "1", "60"}, {d0, "02:00", "4", "40", "2", "100"},
                {d1, "01:00", "2", "30", "1", "90"}, {d1, "02:30", "4", "30", "2", "120"}}) {
            String[] d = r[0].split("-");
            // Each sleep record also carries its own date as bytes: the year as year - 2000, then
            // the month and the day.
            w.addRecord(BleCmd.HISTORY_SLEEP, r[0] + " " + r[1] + ":00", Integer.parseInt(d[0]) - 2000, Integer.parseInt(d[1]), Integer.parseInt(d[2]),
                    Integer.parseInt(r[2]), Integer.parseInt(r[3]), 0, Integer.parseInt(r[4]), 0, Integer.parseInt(r[5]));
        }
        // Heart rate: one reading on d0 and two today, of which 08:40 is the latest.
        w.addRecord(BleCmd.HISTORY_HR, d0 + " 09:00:00", 60);
        w.addRecord(BleCmd.HISTORY_HR, d1 + " 08:30:00", 70);
        w.addRecord(BleCmd.HISTORY_HR, d1 + " 08:40:00", 81);
        w.addRecord(BleCmd.HISTORY_BP, d0 + " 09:01:00", 110, 70);
        w.addRecord(BleCmd.HISTORY_BP, d1 + " 08:31:00", 120, 80);
        w.addRecord(BleCmd.HISTORY_BP, d1 + " 08:41:00", 131, 91);
        w.addRecord(BleCmd.HISTORY_BO, d0 + " 09:02:00", 95);
        w.addRecord(BleCmd.HISTORY_BO, d1 + " 08:32:00", 97);
        w.addRecord(BleCmd.HISTORY_BO, d1 + " 08:42:00", 99);
        // UV records: one on d0 and two today, each with three numbers. setUv below gives the
        // watch its current UV values as well.
        w.addRecord(BleCmd.HISTORY_UV, d0 + " 11:00:00", 2, 0, 150);
        w.addRecord(BleCmd.HISTORY_UV, d1 + " 10:05:00", 3, 0, 220);
        w.addRecord(BleCmd.HISTORY_UV, d1 + " 10:35:00", 5, 1, 74);
        w.setUv(6, 3.5f);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The sync starts after the main screen is set up. Callers wait for the synced figures
        // with assertShows rather than expecting them at once.
        SyncData.getInstance().sync();
        return main;
    }

    /**
     * The last page text recorded for each event number from 910 to 922.
     */
    private final Map<Integer, String> seen = new HashMap<>();
    private View page;
    private ActivityController<MainActivity> main;

    @Subscribe
    public void onEvent(EventMessage event) {
        // Only events 910 to 922 are recorded, using the page set by measure.
        if (event.getWhat() >= 910 && event.getWhat() <= 922) seen.put(event.getWhat(),
                show(page, R.id.tv_title, R.id.bt_measure, R.id.tv_content, R.id.data_item1, R.id.data_item2));
    }

    private View page(int index) throws InterruptedException {
        // The location fields are set on App before the main screen starts.
        App.getInstance().country = "中国";
        App.getInstance().city = "深圳市";
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // %tF formats yyyy-MM-dd. Yesterday may fall outside this week, which the pages under test
        // do not depend on.
        main = start(String.format("%tF", yesterday));
        CustomViewPager pager = main.get().findViewById(R.id.vp_main);
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        // The view is taken from the fragment the adapter returns for that index, after the idle
        // has let the pager settle.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Presses the measure button while the watch has the reading; what the page showed at 91x and 92x. */
    private void measure(View page, int type, int... values) throws InterruptedException {
        this.page = page;
        // The reading is queued on the watch before the press, so the measurement finds it there.
        WatchApp.watch.addReading(type, values);
        EventBus.getDefault().register(this);
        page.findViewById(R.id.bt_measure).performClick();
        // The event offset is type - 0xA1: 0xA1, 0xA2 and 0xA3 map to 920, 921 and 922 for the
        // finished state and to 910–912 for the state during measuring.
        until(() -> seen.containsKey(920 + type - 0xA1));
        EventBus.getDefault().unregister(this);
        assertTrue(seen.get(910 + type - 0xA1).startsWith("正在测量… | 停止测量 | "));
    }

    @Test
    public void sleepPageShowsTodaysSleepAgainstTheTargetChosenInItsDialog() throws Exception {
        View p = page(0);
        // Today's 210 minutes against 8 hours (480 minutes) is 43.75%, shown as 43%. The new
        // 7-hour target gives 210 / 420 = 50%.
        assertShows("睡眠时长 | 43% | 目标 8小时 | 深睡=1.5 | 浅睡=2.0 | 时长=3h30m | 01:00:00 | 04:30:00", () -> show(p, R.id.tv_title, R.id.tv_content,
                R.id.tv_hint, R.id.data_item1, R.id.data_item2, R.id.data_item3, R.id.tv_start, R.id.tv_end));
        p.findViewById(R.id.tv_hint).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setValue(6);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertShows("50% | 目标 7小时", () -> show(p, R.id.tv_content, R.id.tv_hint));
        assertEquals(7, SPUtil.get(p.getContext(), "data_target_sleep", 0));
    }

    @Test
    public void uvPageShowsTodaysUvAndItsInfoScreenCanHideTheInfoIcon() throws Exception {
        View p = page(1);
        assertShows("中等 | 3级 | 6-7 | 最强紫外线=3.50 | 平均紫外线=2.75", () -> show(p, R.id.tv_title, R.id.tv_content, R.id.tv_hint, R.id.data_item1, R.id.data_item3));
        p.findViewById(R.id.iv_uv_more).performClick();
        UvInfoActivity info = Robolectric.buildActivity(UvInfoActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        info.findViewById(R.id.bt_not_tip).performClick();
        assertTrue(info.isFinishing());
        // The info icon is checked after the main screen is paused and resumed.
        main.pause().resume();
        assertEquals(View.INVISIBLE, p.findViewById(R.id.iv_uv_more).getVisibility());
    }

    @Test
    public void hrPageShowsTheLatestRatesThenAMeasurementLive() throws Exception {
        View p = page(2);
        // The headline is the latest reading, 81 at 08:40. The lowest is d0's 60, and (60 + 70 +
        // 81) / 3 gives 70. tv_start shows d0's 09:00 reading and tv_end shows today's last one.
        assertShows("时间 08:40:00 | 81 | 最高心率=81 | 最低心率=60 | 平均心率=70 | 09:00:00 | 08:40:00", () -> show(p,
                R.id.tv_title, R.id.tv_content, R.id.data_item1, R.id.data_item2, R.id.data_item3, R.id.tv_start, R.id.tv_end));
        // This earlier reading of 72 is also queued, so the live result lists 76 as the highest
        // and 72 as the lowest.
        WatchApp.watch.addReading(0xA1, 72);
        measure(p, 0xA1, 76);
        assertEquals("上次测量 | 开始测量 | 76 | 最高心率=76 | 最低心率=72", seen.get(920));
    }

    @Test
    public void bpPageShowsTheLatestPressureThenAMeasurementLive() throws Exception {
        View p = page(3);
        // The latest pressure is today's 131/91 at 08:41. Start and end show d0's 09:01 and
        // today's 08:41.
        assertShows("时间 08:41:00 | 131/91 | 收缩压=131 | 舒张压=91 | 时间=08:41 | 09:01:00 | 08:41:00", () -> show(p,
                R.id.tv_title, R.id.tv_content, R.id.data_item1, R.id.data_item2, R.id.data_item3, R.id.tv_start, R.id.tv_end));
        measure(p, 0xA2, 118, 78);
        assertEquals("上次测量 | 开始测量 | 118/78 | 收缩压=118 | 舒张压=78", seen.get(921));
    }

    @Test
    public void boPageShowsTheLatestOxygenThenAMeasurementLive() throws Exception {
        View p = page(4);
        // The latest oxygen is 99. The highest, lowest and mean are taken over 95, 97 and 99.
        assertShows("时间 08:42:00 | 99 | 最高=99.0 | 最低=95.0 | 平均=97.0 | 09:02:00 | 08:42:00", () -> show(p,
                R.id.tv_title, R.id.tv_content, R.id.data_item1, R.id.data_item2, R.id.data_item3, R.id.tv_start, R.id.tv_end));
        measure(p, 0xA3, 96);
        // A single live reading of 96 is both the highest and the lowest.
        assertEquals("上次测量 | 开始测量 | 96 | 最高=96.0 | 最低=96.0", seen.get(922));
    }
}
