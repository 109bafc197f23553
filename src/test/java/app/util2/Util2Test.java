/*
 * Exercises hashing, bitmap loading and caching, drawing, resource lookup and time helpers. The
 * bitmap test serves a generated PNG from a local HTTP server and counts requests. It also writes
 * a cache file named by the URL's MD5, so network, memory and file sources can be told apart.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class Util2Test {
    private final Context context = RuntimeEnvironment.getApplication();

    private static byte[] png(int color) {
        // 4 by 3 pixels of one colour, so a result of width 4 or height 3 identifies these bytes.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void md5IsLowerHex() {
        // A known test vector, expected as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
    }

    @Test
    public void md5FromManyThreadsAtOnce() throws Exception {
        String[] raws = {"a".repeat(5000), "b".repeat(5000)};
        String[] expected = {Md5Utils.md5(raws[0]), Md5Utils.md5(raws[1])};
        AtomicInteger wrong = new AtomicInteger();
        // Four threads, two per input, each hash 2000 times; any result that differs from the
        // single-thread digest counts as wrong.
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            int k = t % 2;
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 2000; i++) {
                    if (!expected[k].equals(Md5Utils.md5(raws[k]))) {
                        wrong.incrementAndGet();
                    }
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(0, wrong.get());
    }

    @Test
    public void bitmapComesFromNetworkThenMemoryThenCacheFile() throws Exception {
        byte[] body = png(Color.RED);
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system choose a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort() + "/icon.png";
        try {
            Bitmap first = BitmapUtils.loadBitmap(context, url);
            assertEquals(4, first.getWidth());
            // The first load stores the downloaded bytes in the cache directory under the URL's
            // MD5.
            assertTrue(new File(context.getCacheDir(), Md5Utils.md5(url)).exists());
            assertNotNull(BitmapUtils.loadBitmap(context, url));
            // One hit means the second load did not go to the network.
            assertEquals(1, hits.get());
        } finally {
            server.stop(0);
        }

        // a cache file alone serves a url that can't be reached
        String offline = "http://localhost:1/cached.png";
        // Nothing is expected to listen on localhost port 1, so only this pre-written blue image
        // can give height 3.
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), Md5Utils.md5(offline)))) {
            out.write(png(Color.BLUE));
        }
        assertEquals(3, BitmapUtils.loadBitmap(context, offline).getHeight());
    }

    @Test
    public void bitmapErrorCodes() {
        // An empty URL and an unreachable one give different codes, and the failure carries a null
        // bitmap.
        assertEquals("0_3", BitmapUtils.loadBitmapResult(context, "").getCode());
        BitmapResult result = BitmapUtils.loadBitmapResult(context, "http://localhost:1/none.png");
        assertNull(result.getBitmap());
        assertEquals("0_1", result.getCode());
    }

    @Test
    public void roundRectAndCrop() {
        Bitmap bitmap = BitmapUtils.createRoundRectBitmap(40, 20, 5, "#00ff00");
        assertEquals(40, bitmap.getWidth());
        // A colour string that cannot be parsed yields null.
        assertNull(BitmapUtils.createRoundRectBitmap(40, 20, 5, "green-ish"));
        assertEquals(12, BitmapUtils.cropToHeight(12, bitmap).getHeight());
        // Asking for more than the 20-pixel height leaves 20; a smaller height crops to it.
        assertEquals(20, BitmapUtils.cropToHeight(150, bitmap).getHeight());
    }

    @Test
    public void resourceIdFromString() {
        // Names use the package:type/name form, and getResourceName turns the id back into the
        // same string.
        int id = ResourceUtils.getResourceId(context, context.getPackageName() + ":string/app_name");
        assertTrue(id != 0);
        assertEquals(context.getPackageName() + ":string/app_name", ResourceUtils.getResourceName(context, id));
        // A string without those separators, or an empty one, gives 0.
        assertEquals(0, ResourceUtils.getResourceId(context, "no-separators"));
        assertEquals(0, ResourceUtils.getResourceId(context, ""));
    }

    @Test
    public void sameDayAndHours() {
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.MARCH, 3, 0, 30);
        long start = day.getTimeInMillis();
        // Start is 00:30, so 23 hours later is 23:30 the same day and 24 hours later falls on the
        // next day.
        assertTrue(TimeUtils.isSameDay(start, start + 23 * 3600_000L));
        assertFalse(TimeUtils.isSameDay(start, start + 24 * 3600_000L));
        day.add(Calendar.YEAR, 1);
        // The same calendar date a year later is not the same day, so the year is compared too.
        assertFalse(TimeUtils.isSameDay(start, day.getTimeInMillis()));
        // 5,400,000 ms is 1.5 hours; the reversed call gives -1.5, so the result keeps its sign.
        assertEquals(1.5, TimeUtils.hoursBetween(0, 5_400_000), 1e-9);
        assertEquals(-1.5, TimeUtils.hoursBetween(5_400_000, 0), 1e-9);
    }
}
