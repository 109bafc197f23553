/*
 * Reads and writes whole UTF-8 text files by name under one folder, which is looked up anew on
 * each call. Every failure (no folder, no file, an I/O error) becomes null or false instead of an
 * exception.
 */
package com.minovex.adsdk;

import com.minovex.adsdk.common.util.LogUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text files by name in the SDK's statistic folder (StatisticManager.getStorageFileParentPath).
 */
public class FileUtils {
    private static final String TAG = "ADSDK_FileUtils";

    /**
     * The file's text, or null when there is no folder or file.
     */
    public static Object read(String fileName) {
        File parent = StatisticManager.getStorageFileParentPath();
        if (parent == null) {
            return null;
        }
        File file = new File(parent, fileName);
        if (!file.exists()) {
            return null;
        }
        try {
            // The whole file is read into memory at once; an I/O error is logged and gives null,
            // the same result as a missing file.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(TAG, "read " + fileName + " fail", e);
            return null;
        }
    }

    public static boolean write(Object content, String fileName) {
        File parent = StatisticManager.getStorageFileParentPath();
        if (parent == null || content == null) {
            return false;
        }
        try {
            // Files.write with no options creates the file or truncates an existing one, so each
            // call replaces the file's text rather than appending. The content is stored as its
            // toString() text.
            Files.write(new File(parent, fileName).toPath(), content.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "write " + fileName + " fail", e);
            return false;
        }
    }
}
