/*
 * Checks small helpers against Robolectric's application: day counting, the SIM country fallback,
 * the debuggable flag, and whole-file and asset reads that the test expects to go in 1024-byte
 * chunks.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void daysSinceCountsDayBoundaries() {
        long day = 24L * 60 * 60 * 1000;
        assertEquals(0, DateUtils.daysSince(System.currentTimeMillis()));
        // A time exactly three days earlier crosses three day boundaries.
        assertEquals(3, DateUtils.daysSince(System.currentTimeMillis() - 3 * day));
    }

    @Test
    public void simCountryFallsBackToLocale() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty SIM country counts as absent, so the default locale's country is used.
        shadowOf(tm).setSimCountryIso("");
        assertEquals(Locale.getDefault().getCountry(), DeviceInfo.getSimCountry(context));
        shadowOf(tm).setSimCountryIso("de");
        assertEquals("de", DeviceInfo.getSimCountry(context));
    }

    @Test
    public void releaseUnlessDebuggable() {
        // The flag is changed on the shared ApplicationInfo, so it stays debuggable after this
        // test.
        context.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(DeviceInfo.isRelease(context));
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(DeviceInfo.isRelease(context));
        assertFalse(DeviceInfo.isRelease(null));
    }

    @Test
    public void fileWriteReplacesAndReadsBack() {
        File file = new File(context.getCacheDir(), "util.txt");
        // A missing file reads as an empty string.
        assertEquals("", FileUtils.readFile(file));
        FileUtils.writeFile(file, "first, longer text");
        // A shorter second write leaves no tail of the first, so writing replaces the file rather
        // than appending.
        FileUtils.writeFile(file, "second");
        assertEquals("second", FileUtils.readFile(file));
        // Each of the nine characters takes 3 UTF-8 bytes, so the text is 2 + 40 × 27 = 1082
        // bytes. The 1022 bytes after ab in the first read are not a multiple of 3.
        String text = "ab" + "起初，神创造天地。".repeat(40);  // a character straddles the 1024-byte reads
        FileUtils.writeFile(file, text);
        assertEquals(text, FileUtils.readFile(file));
    }

    @Test
    public void assetReadsWhole() {
        String config = FileUtils.readAsset(context, "adsdk_config.json");
        // More than 1024 characters means several reads, and the closing brace shows the tail
        // survived.
        assertTrue(config.length() > 1024);
        assertTrue(config.trim().endsWith("}"));
    }

    @Test
    public void missingAssetReadsEmpty() {
        assertEquals("", FileUtils.readAsset(context, "no-such-file"));
        assertEquals("", FileUtils.readAsset(null, "x"));
    }
}
