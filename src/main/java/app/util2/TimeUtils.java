/*
 * Date helpers on epoch milliseconds; calendar days follow the default time zone.
 */
package app.util2;

import java.util.Calendar;

public class TimeUtils {
    /**
     * 是否为同一天
     */
    public static boolean isSameDay(long millis1, long millis2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTimeInMillis(millis1);
        cal2.setTimeInMillis(millis2);
        // Both the year and the day of year must match, since a given day of year occurs in every
        // year.
        boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean sameDayOfYear = cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        return (sameYear && sameDayOfYear);
    }

    public static double hoursBetween(long startMs, long endMs) {
        long diffMs = endMs-startMs;
        // For example, 5,400,000 ms gives 1.5 hours; an end before the start gives a negative
        // value.
        return diffMs/(60*60*1000D);
    }

}
