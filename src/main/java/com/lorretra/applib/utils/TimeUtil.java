/*
 * Formats dates and durations as display strings: today's date, the seven days of a date's
 * Monday-to-Sunday week, and minute counts as decimal hours or as hours and minutes.
 */
package com.lorretra.applib.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeUtil {

    /**
     * 补足两位：7 -> "07"
     */
    public static String zero(int num) {
        // Negative numbers and numbers of 10 or more come back unchanged, e.g. -3 gives "-3" and
        // 12 gives "12".
        return num < 10 && num >= 0 ? "0" + num : "" + num;
    }

    /**
     * 今天 "yyyy-MM-dd"
     */
    public static String getNowYMD() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * date 所在周的七天（周一到周日），格式 "yyyy-MM-dd"
     */
    public static List<String> dateToWeekString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // 周一 -> 0 ... 周日 -> 6
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Calendar counts Sunday as 1 and Saturday as 7. Sunday gives (1+5)%7 = 6 and Wednesday
        // gives (4+5)%7 = 2, so stepping back offset days always lands on Monday.
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        List<String> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add(format.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * 分钟换算为小时，保留一位小数：90 -> 1.5
     */
    public static double getHourDouble(int minutes) {
        // Rounds to tenths: 100 minutes is 16.67 tenths, which rounds to 17, so the result is 1.7.
        return Math.round(minutes / 6.0) / 10.0;
    }

    /**
     * 分钟显示为 "7h30m"
     */
    public static String getHourString(int minutes) {
        // Example: 5 minutes gives "0h05m".
        return minutes / 60 + "h" + zero(minutes % 60) + "m";
    }
}
