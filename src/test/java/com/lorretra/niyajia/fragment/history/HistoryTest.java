/*
 * Syncs a fixed set of watch records for today and for one other day of this week through
 * PagesTest.start. It then opens HistoryActivity once per start_type and compares a joined text of
 * what the fragment shows. check drives the same route for every type: the day view, the week view
 * after pressing tv_date, then a second press back to the day view, and a date picked in the share
 * button's dialog. A separate test holds EventBus's background thread with Held, presses the
 * switch during that hold, and checks that the week appears and that no subscriber threw.
 */
package com.lorretra.niyajia.fragment.history;

import static com.lorretra.niyajia.fragment.model.PagesTest.assertShows;
import static com.lorretra.niyajia.fragment.model.PagesTest.show;
import static com.lorretra.niyajia.fragment.model.PagesTest.until;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorretra.applib.utils.TimeUtil;
import com.lorretra.niyajia.AppDB;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.activity.HistoryActivity;
import com.lorretra.niyajia.fragment.model.PagesTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;

/** Each history view as HistoryActivity hosts it: today, the week (the switch), then another day picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PagesTest.WatchApp.class)
public class HistoryTest {
    /**
     * The view of the fragment in fl_content, set anew by each test before shown() reads it.
     */
    private View root;

    /** Title date, switch, headline, figures and the number of rows listed. */
    private String shown() {
        // Ids missing from a layout are skipped by show. The adapter's item count is appended
        // last.
        return show(root, R.id.tb_title, R.id.tv_date, R.id.tv_day, R.id.tv_data, R.id.data_item1, R.id.data_item2, R.id.data_item3)
                + " | " + ((RecyclerView) root.findViewById(R.id.rv_history)).getAdapter().getItemCount();
    }

    @After
    public void drain() throws InterruptedException {
        new PagesTest().drain();
    }

    /** After a sync of today and of another day of this week (Sunday, or Saturday on Sundays). */
    private void check(int type, String today, String week, String otherDay) throws Exception {
        List<String> days = TimeUtil.dateToWeekString(new Date());
        // The seven dates of the week are listed. When index 6 is today, index 5 is used instead,
        // so d0 is always a different day from d1 within the same list.
        String d1 = TimeUtil.getNowYMD(), d0 = days.get(days.get(6).equals(d1) ? 5 : 6);
        PagesTest.start(d0);
        // Waits until the sync has saved d0's oxygen and UV records, so check starts only after
        // the saved data includes d0.
        until(() -> AppDB.getInstance().getDayBo("C0:11:22:33:44:55", d0).size() == 1 && AppDB.getInstance().getDayUvFromUvHisModel(d0).size() == 1);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).putExtra("start_type", type)).setup().get();
        root = history.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
        // Dates are yyyy-MM-dd, and the title shows them with slashes.
        assertShows(d1.replace("-", "/") + " | " + today, this::shown);
        root.findViewById(R.id.tv_date).performClick();
        assertShows(d1.replace("-", "/") + " | " + week, this::shown);
        // The second press returns to the day view before a date is picked.
        root.findViewById(R.id.tv_date).performClick();
        root.findViewById(R.id.tb_share).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] d = d0.split("-");
        // DatePickerDialog counts months from 0, hence the -1.
        dialog.updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertShows(d0.replace("-", "/") + " | " + otherDay, this::shown);
    }

    @Test
    public void stepHistory() throws Exception {
        // Today's steps are 2000 + 500 = 2500 over 2 rows, with 1500 + 400 = 1900 m shown as 1.9
        // km and 80 + 20 = 100 calories. The week adds d0's 1000 steps, 800 m and 40 calories,
        // giving 3500, 2.7 and 140 over 7 rows.
        check(0, "日 | 今日步行 | 2500 | 步=2500 | 公里=1.9 | 卡路里=100 | 2",
                "周 | 本周步行 | 3500 | 步=3500 | 公里=2.7 | 卡路里=140 | 7",
                "日 | 今日步行 | 1000 | 步=1000 | 公里=0.8 | 卡路里=40 | 1");
    }

    @Test
    public void sleepHistory() throws Exception {
        // Today's two records of 90 and 120 minutes make 3h30m, shown as 1.5 deep and 2.0 light.
        // d0's 60 and 100 minutes make 2h40m. The week's 370 minutes show as 6h10m.
        check(1, "日 | 睡眠 |  | 深睡=1.5 | 浅睡=2.0 | 睡眠时长=3h30m | 2",
                "周 | 睡眠 |  | 深睡=2.5 | 浅睡=3.7 | 睡眠时长=6h10m | 7",
                "日 | 睡眠 |  | 深睡=1.0 | 浅睡=1.7 | 睡眠时长=2h40m | 2");
    }

    /** Also each week row's level, from its day's mean UV index (today 3 and 5, the other day 2). */
    @Test
    public void uvHistory() throws Exception {
        check(2, "日 | 当日紫外线 | 2级 | 最强紫外线=3.50 | 平均紫外线=2.75 | 2",
                "周 | 本周紫外线 | 2级 | 最强紫外线=3.50 | 平均紫外线=2.33 | 7",
                "日 | 当日紫外线 | 1级 | 最强紫外线=1.50 | 平均紫外线=1.50 | 1");
        root.findViewById(R.id.tv_date).performClick();
        RecyclerView list = root.findViewById(R.id.rv_history);
        // Measuring and laying out the list makes the RecyclerView create its row views. Without
        // this, getChildCount() would find no rows to read.
        list.measure(0, 0);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        // The TreeSet sorts and removes duplicates, so rows that share a level count once. Rows
        // with no level give the empty string, which sorts first.
        Set<String> levels = new TreeSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            levels.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_level)).getText().toString());
        }
        assertEquals("[, 1级, 2级]", levels.toString());
    }

    /** The day/week switch pressed while the first load is still held back: nothing fails, and the week shows once loaded. */
    @Test
    public void switchingBeforeTheFirstLoadShowsTheLoadedWeek() throws Exception {
        for (int type : new int[]{0, 1}) {
            Held held = new Held();
            EventBus.getDefault().register(held);
            // Posting Held blocks EventBus's background thread on the latch. Background events the
            // page posts in the meantime wait until countDown releases them.
            EventBus.getDefault().post(held);
            HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).putExtra("start_type", type)).setup().get();
            root = history.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
            // The switch is pressed while the first load is still held back.
            root.findViewById(R.id.tv_date).performClick();
            held.release.countDown();
            // With nothing synced in this test, the week shows zero figures over 7 rows.
            assertShows(TimeUtil.getNowYMD().replace("-", "/") + (type == 0 ? " | 周 | 本周步行 | 0 | 步=0 | 公里=0.0 | 卡路里=0 | 7"
                    : " | 周 | 睡眠 |  | 深睡=0.0 | 浅睡=0.0 | 睡眠时长=0h00m | 7"), this::shown);
            EventBus.getDefault().unregister(held);
            // The list of throwables stays empty only if no subscriber threw while the load was
            // held back.
            assertEquals(Collections.emptyList(), held.failures);
        }
    }

    /** Holds EventBus's background thread until released, and keeps what subscribers threw meanwhile. */
    public static class Held {
        /**
         * Opened once by hold's caller through countDown, which lets the background thread go on.
         */
        final CountDownLatch release = new CountDownLatch(1);
        final List<Throwable> failures = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void hold(Held self) throws InterruptedException {
            release.await();
        }

        @Subscribe
        public void failed(SubscriberExceptionEvent event) {
            // EventBus posts a SubscriberExceptionEvent when a subscriber throws, and this keeps
            // the throwable for the test to check.
            failures.add(event.throwable);
        }
    }

    @Test
    public void hrHistory() throws Exception {
        // Today's 70 and 81 average 75.5, which shows as 75. Over the week, (60 + 70 + 81) / 3 =
        // 70.3 shows as 70.
        check(3, "日 | 当日心率 |  | 最高心率=81 | 最低心率=70 | 平均心率=75 | 1",
                "周 | 本周心率 |  | 最高心率=81 | 最低心率=60 | 平均心率=70 | 7",
                "日 | 当日心率 |  | 最高心率=60 | 最低心率=60 | 平均心率=60 | 1");
    }

    /** Also the reload for a picked date, and the week's lowest when Monday has no reading. */
    @Test
    public void bpHistory() throws Exception {
        // Today's 120/80 and 131/91 average 125.5/85.5, shown as 125/85. The week uses per-day
        // means: d0's 110/70 and today's 125/85 average to 117.5/77.5, shown as 117/77, with 125
        // and 70 as highest and lowest and 2 as the count.
        check(4, "日 | 当日血压 | 125/85 | 最高血压=131 | 最低血压=80 | 测量次数=2 | 2",
                "周 | 本周血压 | 117/77 | 最高血压=125 | 最低血压=70 | 测量次数=2 | 7",
                "日 | 当日血压 | 110/70 | 最高血压=110 | 最低血压=70 | 测量次数=1 | 1");
    }

    @Test
    public void boHistory() throws Exception {
        // Today's 97 and 99 average 98.0. The week averages the day means of 95 and 98 to 96.5.
        check(5, "日 | 当日血氧 | 98.0 | 最高=99.0 | 最低=97.0 | 测量次数=2 | 1",
                "周 | 本周血氧 | 96.5 | 最高=98.0 | 最低=95.0 | 测量次数=2 | 7",
                "日 | 当日血氧 | 95.0 | 最高=95.0 | 最低=95.0 | 测量次数=1 | 1");
    }
}
