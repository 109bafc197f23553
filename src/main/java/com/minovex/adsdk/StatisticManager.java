package com.minovex.adsdk;

import android.app.Application;

import com.minovex.adsdk.common.util.LogUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * Where the SDK keeps its statistic files, and the per-unit request, fill and show counts kept
 * per config (name and version).
 */
public class StatisticManager {
    private static final String TAG = "ADSDK_StatisticManager";
    static final String DIR_NAME = "adsdk_statistic";

    /**
     * The statistic folder in the app's files, or null before init.
     */
    public static File getStorageFileParentPath() {
        Application application;
        try {
            application = AdHelper.getApplication();
        } catch (RuntimeException e) {
            return null;
        }
        if (application == null) {
            return null;
        }
        File dir = new File(application.getFilesDir(), DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public static String generateKeyByConfigNameVersion() {
        return "adsdk_summary_" + AdHelper.getInstance().getConfigName() + "_" + AdHelper.getInstance().getConfigVersion();
    }

    /**
     * Adds the units' counts since the last save to the file named key:
     * {"platform:adUnitId":{"request":n,"fill":n,"show":n}}.
     */
    public static void saveStatistic(String key, List<AdUnit> adUnits) {
        try {
            Object content = FileUtils.read(key);
            JSONObject all = content == null ? new JSONObject() : new JSONObject(content.toString());
            for (AdUnit adUnit : adUnits) {
                String unitKey = adUnit.getPlatform().getName() + ":" + adUnit.getAdUnitId();
                JSONObject counts = all.optJSONObject(unitKey);
                if (counts == null) {
                    counts = new JSONObject();
                }
                int[] taken = adUnit.takeStatistic();
                counts.put("request", counts.optInt("request") + taken[0]);
                counts.put("fill", counts.optInt("fill") + taken[1]);
                counts.put("show", counts.optInt("show") + taken[2]);
                all.put(unitKey, counts);
            }
            FileUtils.write(all.toString(), key);
        } catch (Exception e) {
            LogUtil.e(TAG, "saveStatistic fail", e);
        }
    }
}
