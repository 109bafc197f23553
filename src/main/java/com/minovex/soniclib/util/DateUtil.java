/*
 * Turns dates and millisecond times into strings. Each call builds a new US-locale
 * SimpleDateFormat, either a compact day key or a full timestamp.
 */
package com.minovex.soniclib.util;

import androidx.annotation.Nullable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final String DAY_FORMAT_YYYYMMDD = "yyyyMMdd";
    public static final String DAY_FORMAT_YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";

    public static String dateToStr(Date date, @Nullable String pattern) {
        DateFormat df = null;
        // A null pattern falls back to the compact form: eight digits, giving year, then month,
        // then day.
        if (pattern == null) {
            df = new SimpleDateFormat(DAY_FORMAT_YYYYMMDD, Locale.US);
        } else {
            df = new SimpleDateFormat(pattern, Locale.US);
        }
        return df.format(date);
    }

    public static String getTodayString() {
        SimpleDateFormat sdf = new SimpleDateFormat(DAY_FORMAT_YYYYMMDD, Locale.US);
        // Uses the current time in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        return sdf.format(calendar.getTime());
    }


    /**
     * The Long is unboxed when the Date is built, so a null argument throws NullPointerException.
     * The output uses the default time zone.
     */
    public static String millToStr(Long mill) {
        Date date = new Date(mill);
        DateFormat df = new SimpleDateFormat(DAY_FORMAT_YYYYMMDDHHMMSS, Locale.US);
        return df.format(date);
    }


}
