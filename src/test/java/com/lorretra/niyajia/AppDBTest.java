/*
 * Saves model rows through LitePal on Robolectric's SQLite and checks what AppDB's queries return.
 * Each test inserts its own rows, mostly for MAC plus decoys under another device or on another
 * day. The assertions then show which rows a query filters on, how it orders them, how many it
 * keeps, and how it sums or averages them per day. today is formatted once per instance, so rows
 * dated today are the ones the current-day queries find.
 */
package com.lorretra.niyajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorretra.niyajia.bean.UserModel;
import com.lorretra.niyajia.bean.alert.ClockModel;
import com.lorretra.niyajia.bean.data.BpModel;
import com.lorretra.niyajia.bean.data.HeartModel;
import com.lorretra.niyajia.bean.data.SleepModel;
import com.lorretra.niyajia.bean.data.StepModel;
import com.lorretra.niyajia.bean.data.UvHisModel;
import com.lorretra.niyajia.bean.data.UvModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * AppDB's queries on rows saved through the models, on Robolectric's SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDBTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private final AppDB db = AppDB.getInstance();
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * Builds and saves one step row, with mileage num * 2 and calorie num / 10 in integer
     * division, so 300 steps store 600 and 30. date is the full timestamp and day is the
     * yyyy-MM-dd key; the two can differ, as the sport rows below show.
     */
    private static StepModel step(String mac, String day, String date, int type, int mode, int num) {
        StepModel m = new StepModel(date, day, num, num * 2, num / 10);
        m.setDeviceMac(mac);
        m.setStepType(type);
        m.setSportMode(mode);
        m.save();
        return m;
    }

    @Test
    public void saveInsertsThenUpdatesSameRowAndDeleteRemovesIt() {
        UserModel user = new UserModel("a", 0, "1990/01/01", "170", "60");
        assertTrue(user.save());
        int id = user.getId();
        assertTrue(id > 0);
        user.setUserName("b");
        // A second save keeps the id, so it updates the row instead of inserting one, and the
        // count of 1 below confirms this.
        user.save();
        assertEquals(id, user.getId());
        assertEquals(1, DataSupport.findAll(UserModel.class).size());
        assertEquals("b", db.getUser().getUserName());
        // delete returns the number of rows removed; after it, getUser finds no row and returns
        // null.
        assertEquals(1, user.delete());
        assertNull(db.getUser());

        new ClockModel("07:30", true).save();
        new ClockModel("08:00", false).save();
        // The 07:30 alarm was saved first and is the earlier time, and it comes back first.
        List<ClockModel> clocks = db.getClock();
        assertEquals("07:30", clocks.get(0).getTime());
        assertTrue(clocks.get(0).isClockOnOFF() && !clocks.get(1).isClockOnOFF());
    }

    @Test
    public void stepsByDayWeekTypeAndSportMode() {
        // Type 0 is the day total and type 1 the hourly sections. The "other" row and the 2020 row
        // must stay out of today's queries for MAC.
        step(MAC, today, today, 0, 0, 5000);
        step(MAC, today, today + " 08:00:00", 1, 0, 300);
        step(MAC, today, today + " 09:00:00", 1, 0, 200);
        step("other", today, today + " 09:00:00", 1, 0, 999);
        step(MAC, "2020-01-02", "2020-01-02 10:00:00", 1, 0, 70);

        // getCurStep returns MAC's type-0 row for today, 5000. getCurSectionStep counts only MAC's
        // two type-1 rows for today.
        assertEquals(5000, db.getCurStep(MAC).getStepNum());
        assertEquals(2, db.getCurSectionStep(MAC).size());
        // getWeekSectionStep gives one summed row per listed day, in list order, and adds only
        // MAC's type-1 rows. For today that is 300 + 200 = 500 steps, mileage 1000 and calorie 30
        // + 20 = 50. The day with no data gets a zero row, and 2020-01-02 gets 70.
        List<StepModel> week = db.getWeekSectionStep(MAC, Arrays.asList(today, "2020-01-01", "2020-01-02"));
        assertEquals(500, week.get(0).getStepNum());
        assertEquals(1000, week.get(0).getStepMileage());
        assertEquals(50, week.get(0).getStepCalorie());
        assertEquals(0, week.get(1).getStepNum());
        assertEquals(70, week.get(2).getStepNum());

        // Sport rows are type 2, with modes 1001, 1002 and 1003. Their day is today while their
        // timestamps are in 2020.
        step(MAC, today, "2020-01-03 07:00:00", 2, 1001, 1);
        step(MAC, today, "2020-01-03 08:00:00", 2, 1002, 2);
        step("other", today, "2020-01-03 09:00:00", 2, 1001, 3);
        step(MAC, today, "2020-01-03 10:00:00", 2, 1003, 4);
        // getLastRunData returns the latest mode-1001 row whatever its device, so the 09:00 row
        // from "other" with 3 steps beats MAC's 07:00 row.
        assertEquals(3, db.getLastRunData().getStepNum());
        assertEquals(2, db.getLastIndoorRunData().getStepNum());
        assertEquals(4, db.getLastBikingData().getStepNum());
        // getRunData looks rows up by timestamp: the 08:00 row, which has mode 1002, gives null,
        // while the 10:00 mode-1003 row is found.
        assertNull(db.getRunData("2020-01-03 08:00:00"));
        assertEquals(4, db.getRunData("2020-01-03 10:00:00").getStepNum());
        // getCurRunStep counts all four type-2 rows for today whatever their device, and none of
        // today's type-0 or type-1 rows.
        assertEquals(4, db.getCurRunStep(today).size());
    }

    @Test
    public void weekSleepSumsDeepAndLightPerDay() {
        // These are two rows for MAC today, with deep 120 and 30 and light 100 each.
        for (int deep : new int[]{120, 30}) {
            SleepModel m = new SleepModel();
            m.setDeviceMac(MAC);
            m.setSleepDay(today);
            m.setSleepDeep(deep);
            m.setSleepLight(100);
            m.save();
        }
        assertEquals(2, db.getCurSleeps(MAC).size());
        // getWeekSleeps gives one row per listed day: zeros for the empty day, and for today deep
        // 120 + 30 = 150 and sleepNum deep plus light, 150 + 200 = 350.
        List<SleepModel> week = db.getWeekSleeps(MAC, Arrays.asList("2020-01-01", today));
        assertEquals(0, week.get(0).getSleepNum());
        assertEquals(150, week.get(1).getSleepDeep());
        assertEquals(350, week.get(1).getSleepNum());
    }

    @Test
    public void heartAndBpLatestFirstWithLimitsAndPerDayLists() {
        // saved out of time order, so "latest" must come from the times
        for (int i : new int[]{5, 19, 0, 12, 3, 7, 15, 1, 18, 2, 9, 4, 16, 6, 8, 10, 11, 13, 14, 17}) {
            // i 0..9 fall on 2020-01-01 and 10..19 on 2020-01-02, each at minute i, so the latest
            // heart row is i = 19 with rate 79. Blood-pressure rows belong to MAC only for even i
            // and have hp 100 + i.
            String day = i < 10 ? "2020-01-01" : "2020-01-02";
            HeartModel h = new HeartModel();
            h.setDeviceMac(MAC);
            h.setHeartDay(day);
            h.setHeartDate(String.format("%s 10:%02d:00", day, i));
            h.setHeartRate(60 + i);
            h.save();
            BpModel b = new BpModel();
            b.setDeviceMac(i % 2 == 0 ? MAC : "other");
            b.setBpDay(day);
            b.setBpDate(h.getHeartDate());
            b.setBpHp(100 + i);
            b.save();
        }
        assertEquals(79, db.getLastHeart(MAC).getHeartRate());
        // getLastsHeart keeps at most 15 rows, newest first: i 19 down to 5, so the rates run from
        // 79 to 65.
        List<HeartModel> lasts = db.getLastsHeart(MAC);
        assertEquals(15, lasts.size());
        assertEquals(79, lasts.get(0).getHeartRate());
        assertEquals(65, lasts.get(14).getHeartRate());
        // getWeekHeart gives one list per listed day, in list order, with an empty list for
        // 2020-01-03.
        List<List<HeartModel>> week = db.getWeekHeart(MAC, Arrays.asList("2020-01-01", "2020-01-03", "2020-01-02"));
        assertEquals(10, week.get(0).size());
        assertEquals(0, week.get(1).size());
        assertEquals(10, week.get(2).size());

        // MAC's blood-pressure rows are the ten even i. The latest is i = 18 with hp 118, and
        // getLastsBp keeps seven rows, i 18 down to 6, so the last one is 106.
        assertEquals(118, db.getLastBp(MAC).getBpHp());
        List<BpModel> bps = db.getLastsBp(MAC);
        assertEquals(7, bps.size());
        assertEquals(106, bps.get(6).getBpHp());
        // getDayBp returns MAC's five even-i rows for that day, newest first, so i = 8 with hp 108
        // comes first.
        List<BpModel> day = db.getDayBp(MAC, "2020-01-01");
        assertEquals(5, day.size());
        assertEquals(108, day.get(0).getBpHp());
        assertNull(db.getLastHeart("nobody"));
    }

    @Test
    public void uvDayAndPooledWeekAverages() {
        // Day one holds intensities 2 and 4 and day two holds 9, each with index intensity + 1.
        // Rows are saved in reverse time order, so the day list has to be ordered by time.
        float[][] days = {{2, 4}, {9}};
        String[] dates = {"2020-01-01", "2020-01-02"};
        for (int d = 0; d < 2; d++) {
            for (int i = days[d].length - 1; i >= 0; i--) {
                UvHisModel m = new UvHisModel();
                m.setDate(dates[d]);
                m.setTime(dates[d] + " 1" + i + ":00:00");
                m.setUV_intensity(days[d][i]);
                m.setUV_index((int) days[d][i] + 1);
                m.save();
            }
        }
        new UvModel(3, 1.5f, 2.5f, "2020-01-02").save();
        // Day averages are intensity (2 + 4) / 2 = 3 and index (3 + 5) / 2 = 4. The day's max is
        // 4, and a day with no rows gives 0.
        assertEquals(3.0, db.getDayUVIntensityAverageFromUvHisModel("2020-01-01"), 1e-6);
        assertEquals(4.0, db.getDayUVIndexAverageFromUvHisModel("2020-01-01"), 1e-6);
        assertEquals(4f, db.getDayUvIntensityMaxFromUvHisModel("2020-01-01"), 1e-6);
        assertEquals(0f, db.getDayUvIntensityMaxFromUvHisModel("2020-01-05"), 1e-6);
        List<UvHisModel> day = db.getDayUvFromUvHisModel("2020-01-01");
        assertEquals(2f, day.get(0).getUV_intensity(), 1e-6);
        // Week averages pool all rows instead of averaging the day means: intensity (2 + 4 + 9) /
        // 3 = 5, where the mean of day means would be 6, and index (3 + 5 + 10) / 3 = 6. A week
        // with no rows gives NaN, not 0.
        assertEquals(5f, db.getWeekUvIntensityAverageFromUvHisModel(Arrays.asList(dates)), 1e-6);
        assertEquals(6.0, db.getWeekUvIndexAverageFromUvHisModel(Arrays.asList(dates)), 1e-6);
        assertTrue(Float.isNaN(db.getWeekUvIntensityAverageFromUvHisModel(Arrays.asList("2020-01-09"))));
        // getWeekUvFromUvModel gives one entry per day, in list order, and null where no UvModel
        // row exists. The max of 2.5 is the third constructor argument.
        List<UvModel> week = db.getWeekUvFromUvModel(Arrays.asList(dates));
        assertNull(week.get(0));
        assertEquals(2.5f, week.get(1).getUV_intensity_max(), 1e-6);
    }
}
