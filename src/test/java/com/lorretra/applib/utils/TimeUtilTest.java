/*
 * Checks applib's TimeUtil. dateToWeekString must return seven yyyy-MM-dd strings from the Monday
 * to the Sunday of the given date's week, and the minute helpers must turn minutes into hours.
 */
package com.lorretra.applib.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

/**
 * The history fragments label dateToWeekString's seven days Monday first.
 */
public class TimeUtilTest {
    /**
     * The date is parsed in the JVM's default zone, which gives local midnight of that day.
     */
    private static List<String> week(String day) throws Exception {
        return TimeUtil.dateToWeekString(new SimpleDateFormat("yyyy-MM-dd").parse(day));
    }

    @Test
    public void weekRunsMondayToSundayAroundTheDate() throws Exception {
        List<String> expected = Arrays.asList("2024-05-13", "2024-05-14", "2024-05-15", "2024-05-16",
                "2024-05-17", "2024-05-18", "2024-05-19");
        assertEquals(expected, week("2024-05-13")); // Monday
        assertEquals(expected, week("2024-05-15")); // Wednesday
        assertEquals(expected, week("2024-05-19")); // Sunday closes its week
    }

    @Test
    public void weekCrossesTheYear() throws Exception {
        // 2025-01-01 is a Wednesday, so its week starts on the Monday of the old year and runs
        // into the new one.
        assertEquals(Arrays.asList("2024-12-30", "2024-12-31", "2025-01-01", "2025-01-02",
                "2025-01-03", "2025-01-04", "2025-01-05"), week("2025-01-01"));
    }

    @Test
    public void minutesShownAsHours() {
        // 90 minutes is 1.5 hours, and 425 minutes is 7 h 5 m. The minutes are padded to two
        // digits, the way zero pads 7 to "07" but leaves 12 as it is.
        assertEquals(1.5, TimeUtil.getHourDouble(90), 0);
        assertEquals("7h05m", TimeUtil.getHourString(425));
        assertEquals("07", TimeUtil.zero(7));
        assertEquals("12", TimeUtil.zero(12));
    }
}
