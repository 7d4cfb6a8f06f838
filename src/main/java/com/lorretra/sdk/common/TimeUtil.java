/*
 * Date formatting helpers that build a new SimpleDateFormat with Locale.US on each call, so no
 * formatter is shared between threads.
 */
package com.lorretra.sdk.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /** 今天 "yyyy-MM-dd" */
    public static String getNowYMD() {
        return format(new Date(), "yyyy-MM-dd");
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
