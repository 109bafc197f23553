/*
 * Covers small helpers in the util package: DateUtil's date strings, PushLocalData's preference
 * store, and NotchUtils on a plain Robolectric activity.
 */
package com.minovex.soniclib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SonicUtilTest {

    @Test
    public void dateStrings() {
        Calendar calendar = Calendar.getInstance();
        // Uses the default time zone; milliseconds are left as they were, but none of the formats
        // show them.
        calendar.set(2026, Calendar.JANUARY, 2, 3, 4, 5);
        Date date = calendar.getTime();
        // A null pattern gives yyyyMMdd, so 2 Jan 2026 becomes "20260102", while "dd/MM" gives
        // "02/01".
        assertEquals("20260102", DateUtil.dateToStr(date, null));
        assertEquals("02/01", DateUtil.dateToStr(date, "dd/MM"));
        // 24-hour time, so 03:04:05 keeps its leading zeros.
        assertEquals("2026-01-02 03:04:05", DateUtil.millToStr(date.getTime()));
        // Today's string is the null-pattern form of the current date; the two calls could differ
        // only across midnight.
        assertEquals(DateUtil.dateToStr(new Date(), null), DateUtil.getTodayString());
    }

    @Test
    public void pushLocalDataPutGetRemoveAll() {
        Context context = RuntimeEnvironment.getApplication();
        PushLocalData data = PushLocalData.getInstance();
        data.putString(context, "s", "v");
        data.putLong(context, "l", 7L);
        data.putBoolean(context, "b", true);
        assertEquals("v", data.getString(context, "s", null));
        assertEquals(7L, data.getLong(context, "l", 0L));
        assertTrue(data.getBoolean(context, "b", false));
        // removeAll clears every key, so each getter falls back to its default.
        data.removeAll(context);
        assertEquals("d", data.getString(context, "s", "d"));
        assertFalse(data.getBoolean(context, "b", false));
    }

    @Test
    public void plainDeviceHasNoNotch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's default display has no cutout, so isNotch is false.
        assertFalse(NotchUtils.isNotch(activity));
    }
}
