/*
 * Counts the UTC-midnight boundaries between a millisecond time and now, so two minutes that span
 * midnight give 1.
 */
package app.util;

public class DateUtils {

    public static int daysSince(long time) {
        long now = System.currentTimeMillis();
        return (int) (now / DateUtils.INTERVAL_DAY - time / DateUtils.INTERVAL_DAY);
    }

    private static final long INTERVAL_DAY = (long) 1000 * 60 * 60 * 24;
}
