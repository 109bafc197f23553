/*
 * Reads assets and files fully into memory as UTF-8 strings, and writes a string to a file. Each
 * method catches and prints IOException instead of throwing it, so callers get empty or partial
 * text on failure and get no signal that a write failed.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * Returns an empty string for a null context or empty name; on a read error it returns
     * whatever was read before the failure. The bytes are decoded once, as UTF-8.
     */
    public static String readAsset(Context context, String fileName) {
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        if (context == null || TextUtils.isEmpty(fileName)) {
            return sb.toString();
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop; the 1024-byte buffer only
            // sets the chunk size.
            while ((len = is.read(buf)) > 0) {
                sb.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Decoding the whole byte array at once keeps intact a multi-byte character that is split
        // across two chunks.
        return new String(sb.toByteArray(), StandardCharsets.UTF_8);
    }

    public static String readFile(File file) {
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        // A null or missing file returns an empty string without opening anything.
        if (file == null || !file.exists()) {
            return sb.toString();
        }
        InputStream fis = null;
        BufferedInputStream bis = null;
        try {
            fis = new FileInputStream(file);
            // This is a buffered wrapper over the same stream. Both are closed in finally, each in
            // its own try, so one close failure does not skip the other.
            bis = new BufferedInputStream(fis);
            byte[] buf = new byte[1024];
            int len;
            while ((len = bis.read(buf)) > 0) {
                sb.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new String(sb.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void writeFile(File file, String data) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // Opening creates the file or truncates an existing one, so its content is replaced,
            // not appended. A missing parent directory raises IOException, which is only printed.
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            // getBytes() encodes with the platform default charset. A null data throws
            // NullPointerException, which this catch does not handle.
            bos.write(data.getBytes());
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
