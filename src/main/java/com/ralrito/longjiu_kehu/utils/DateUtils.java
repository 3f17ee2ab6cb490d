/*
 * Converts between Unix seconds held as text and formatted dates, using SimpleDateFormat in the
 * device's default time zone.
 */
package com.ralrito.longjiu_kehu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Timestamps are Unix seconds held as text, as the server sends them.
 */
public class DateUtils {

    public static String getTimestamp(String time, String pattern) {
        try {
            // Integer division drops the milliseconds. Text that doesn't fit the pattern returns
            // null, and makeOrder takes null to mean no time chosen.
            return String.valueOf(new SimpleDateFormat(pattern).parse(time).getTime() / 1000);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String timedate(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String timeYmd(String time) {
        return format(time, "yyyy.MM.dd");
    }

    private static String format(String time, String pattern) {
        // time must be a whole number of seconds; it is multiplied by 1000 to get the milliseconds
        // Date expects.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time) * 1000));
    }
}
