/*
 * Loads bitmaps by URL through three tiers. First an in-memory map of weak references keyed by the
 * URL's MD5. Then a file with the same name in the app cache directory. Finally a network download
 * with 15-second timeouts, which stores the bytes in that file and the decoded bitmap in memory.
 * Failures come back as a BitmapResult with a code rather than an exception. Small helpers also
 * render the app icon, draw a rounded rectangle and crop a bitmap.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

public class BitmapUtils {

    /**
     * Maps MD5 URL keys to weak references, so the garbage collector can clear an entry's bitmap
     * at any time. sizeOf is not overridden, so the limit counts entries, not bytes.
     */
    private static final LruCache<String, WeakReference<Bitmap>> memoryCache = new LruCache<>(2 * 1024 * 1024);


    public static Bitmap getAppIcon(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Drawable drawable = pm.getApplicationIcon(context.getPackageName());
            // A bitmap-backed icon is returned directly, without drawing a copy.
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }

            // Drawables without an intrinsic size report zero or less, and createBitmap rejects
            // non-positive sizes, so each such side falls back to 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1,
                    drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap createRoundRectBitmap(int width, int height, int radius, String color) {
        Bitmap bitmap = null;
        try {
            // An unparsable color throws before any bitmap exists, so the result is null; a
            // failure after creation returns the bitmap as far as it was drawn.
            int backColor = Color.parseColor(color);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(backColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, width, height);
            canvas.drawRoundRect(rectF, (float) radius, (float) radius, paint);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static Bitmap cropToHeight(int height, Bitmap source) {
        // Keeps only the top rows. With a 100-pixel-tall source, height 40 gives rows 0 to 39, and
        // height 150 is clamped to 100. Height 0 or less makes createBitmap throw.
        int limit = height > source.getHeight() ? source.getHeight() : height;
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), limit);
    }

    @Nullable
    public static Bitmap loadBitmap(Context context, String url) {
        // Drops the error code and message, giving null on any failure.
        return loadBitmapResult(context, url).getBitmap();
    }

    @NonNull
    public static BitmapResult loadBitmapResult(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return new BitmapResult(null, "0_3", "empty url");
        }

        BitmapResult result = null;
        String key = Md5Utils.md5(url);
        WeakReference<Bitmap> reference = memoryCache.get(key);
        // The reference is read again after the check because it may be cleared in between.
        // Recycled bitmaps are ignored and loaded anew.
        if (reference != null && reference.get() != null) {
            Bitmap val = reference.get();
            if (val != null && !val.isRecycled()) {
                result = new BitmapResult(val);
            }
        }
        if (result != null) {
            return result;
        }

        File cacheFile = new File(context.getCacheDir(), key);
        try {
            // A cache file that cannot be read or decoded falls through to a fresh download, which
            // overwrites it.
            if (cacheFile.exists()) {
                FileInputStream fis = new FileInputStream(cacheFile);
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                fis.close();
                if (bitmap != null) {
                    memoryCache.put(key, new WeakReference<>(bitmap));
                    return new BitmapResult(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            URL downloadUrl = new URL(url);
            URLConnection connection = downloadUrl.openConnection();
            connection.setDoInput(true);
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            connection.connect();
            return downloadBitmap(connection.getInputStream(), cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures while opening the connection give code 0_1.
            return new BitmapResult(null, "0_1", e.toString());
        }
    }

    private static BitmapResult downloadBitmap(InputStream inputStream, File file) {
        // The whole response is buffered in memory in 1 KB reads before anything is written to the
        // file.
        try (inputStream) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int len;
            while ((len = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, len);
            }
            outputStream.flush();
            inputStream.close();
            byte[] outputData = outputStream.toByteArray();

            FileOutputStream fos = new FileOutputStream(file);
            try (OutputStream os = new BufferedOutputStream(fos)) {
                os.write(outputData);
                os.flush();
                os.close();
            }

            // If decoding yields null, the result is a failure with code 0_2, and nothing is kept
            // in memory.
            Bitmap bitmap = BitmapFactory.decodeByteArray(outputData, 0, outputStream.size());
            if (bitmap == null) {
                return new BitmapResult(null, "0_2", "decode failed");
            }
            // file.getName() is the same MD5 key the caller looked up, so later memory lookups
            // find this entry.
            memoryCache.put(file.getName(), new WeakReference<>(bitmap));
            outputStream.close();
            return new BitmapResult(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return new BitmapResult(null, "0_2", e.toString());
        }
    }
}
