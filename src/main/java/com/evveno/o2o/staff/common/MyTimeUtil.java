/*
 * Formats epoch-millisecond times as text, with a pattern the caller gives or FORMAT_LONG, using
 * Chinese locale conventions.
 */
package com.evveno.o2o.staff.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */

public class MyTimeUtil {

    public static final String FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats an epoch-millisecond time with the pattern, in the device's time zone.
     */
    public static String formatUTC(long time, String pattern) {
        // A new formatter is built on each call, so no instance is shared between threads, which
        // SimpleDateFormat cannot handle.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(new Date(time));
    }
}
