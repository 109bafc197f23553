/*
 * Parses the config text into this object tree with org.json and answers per-network lookups from
 * it. fromString reads every scalar with an opt call, so a missing or mistyped value takes the
 * same default as the field's initializer, while a missing list stays null rather than empty. The
 * fields are package-private, so classes in com.minovex.adsdk can read them directly. The getters
 * cover only platformConfigs: they match a network by its exact name and fall back to a fixed
 * default when no entry matches.
 */
package com.minovex.adsdk;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad config the app passes to MinovexAd.init: settings, per-network settings
 * (platformConfigs) and placements with their ad units per network (placementInfos). Keys are
 * the field names; see src/main/assets/ad_config.json.
 */
public class AdConfig {

    String configName = "";
    /**
     * This is 0 when the key is missing or not a number.
     */
    int configVersion;
    int sampleSize = 1000;
    int autoLoadSeconds = 60;
    int bannerRefreshSeconds = 30;
    int mopubLoadCounts = -1;
    String summary_report = "";
    /**
     * This is null when the config has no ltv_report_limit array and empty when the array is
     * empty; each element is read with getDouble.
     */
    List<Double> ltv_report_limit;
    /**
     * This is -1 when the key is missing or not a number.
     */
    double ltv_report_repeat = -1;
    /**
     * Null, not empty, when the key is missing; every platform getter then answers as for an
     * unknown platform.
     */
    List<PlatformConfig> platformConfigs;
    /**
     * Null when placementInfos is missing; otherwise it holds one entry per array element, in the
     * config's order.
     */
    List<PlacementInfo> placementInfos;

    /**
     * One element of placementInfos; optionAdUnits keeps the order of the config's array.
     */
    public static class PlacementInfo {
        String placementId;
        String adType;
        /**
         * This is 1 when the key is missing.
         */
        int loadUntilTopN = 1;
        /**
         * Kept as raw JSON; it is null when missing or when the value is not an object.
         */
        JSONObject group_priority;
        List<AdItem> optionAdUnits;
    }

    /**
     * One element of optionAdUnits: a missing number is 0, a missing text is "", and bidders stays
     * null.
     */
    public static class AdItem {
        String adUnitPlatform;
        String adUnitId;
        String adType;
        int adUnitPriority;
        double price;
        String customGroupName;
        int stopWhenNoFill;
        /**
         * Kept as the raw array. A null array is what AdUnit.haveBidders reads as no bidders.
         */
        JSONArray bidders;
        double fill_rate;
        int countDown;
    }

    /**
     * One element of platformConfigs, found by its platform text through getPlatformConfig.
     */
    public static class PlatformConfig {
        String platform;
        String appId;
        String appKey;
        String appSign;
        String userId;
        List<String> fbPlacementsid;
        String mediations;
        /**
         * This is -1 here and when parsing, and getFailCountByPlatform also gives -1 for an
         * unknown platform.
         */
        int failCount = -1;
        /**
         * In seconds. 300 is the default here, in parsing and for an unknown platform.
         */
        long failWaitPeriod = 300;
        /**
         * Each mediation flag is false unless the config holds a true value for it.
         */
        boolean mediationAdMob;
        boolean mediationAppLovin;
        boolean mediationFacebook;
        boolean mediationIronSource;
        boolean mediationUnity;
        boolean mediationVungle;
    }

    /**
     * Throws on text that is not a JSON object. fromServer only marks where the text came from.
     */
    public static AdConfig fromString(String json, boolean fromServer) throws JSONException {
        // new JSONObject throws before anything is built, so bad text never gives a half-filled
        // config. Later, a wrong-kind element of ltv_report_limit, platformConfigs or
        // optionAdUnits (and, in the latter two, of placementInfos) also throws JSONException.
        JSONObject root = new JSONObject(json);
        AdConfig config = new AdConfig();
        // Each opt default repeats the field's initializer, so a key that is missing or of the
        // wrong type leaves the same value as a new AdConfig.
        config.configName = root.optString("configName", "");
        config.configVersion = root.optInt("configVersion", 0);
        config.sampleSize = root.optInt("sampleSize", 1000);
        config.autoLoadSeconds = root.optInt("autoLoadSeconds", 60);
        config.bannerRefreshSeconds = root.optInt("bannerRefreshSeconds", 30);
        config.mopubLoadCounts = root.optInt("mopubLoadCounts", -1);
        config.summary_report = root.optString("summary_report", "");
        // optJSONArray gives null both for a missing key and for a value that is not an array, so
        // the list stays null in either case.
        JSONArray limits = root.optJSONArray("ltv_report_limit");
        if (limits != null) {
            config.ltv_report_limit = new ArrayList<>();
            for (int i = 0; i < limits.length(); i++) {
                // getDouble throws on an element that cannot be read as a number, and that aborts
                // the whole parse.
                config.ltv_report_limit.add(limits.getDouble(i));
            }
        }
        config.ltv_report_repeat = root.optDouble("ltv_report_repeat", -1);

        JSONArray platforms = root.optJSONArray("platformConfigs");
        if (platforms != null) {
            config.platformConfigs = new ArrayList<>();
            for (int i = 0; i < platforms.length(); i++) {
                // getJSONObject throws on an element that is not an object, so one bad entry fails
                // the whole config rather than being skipped.
                JSONObject p = platforms.getJSONObject(i);
                PlatformConfig pc = new PlatformConfig();
                pc.platform = p.optString("platform", "");
                pc.appId = p.optString("appId", "");
                pc.appKey = p.optString("appKey", "");
                pc.appSign = p.optString("appSign", "");
                pc.userId = p.optString("userId", "");
                // A missing fbPlacementsid leaves the list null, which getFbPlacementsIds turns
                // into "".
                JSONArray fbIds = p.optJSONArray("fbPlacementsid");
                if (fbIds != null) {
                    pc.fbPlacementsid = new ArrayList<>();
                    for (int j = 0; j < fbIds.length(); j++) {
                        pc.fbPlacementsid.add(fbIds.getString(j));
                    }
                }
                pc.mediations = p.optString("mediations", "");
                pc.failCount = p.optInt("failCount", -1);
                pc.failWaitPeriod = p.optLong("failWaitPeriod", 300);
                // optBoolean with no default gives false when the key is missing; a boolean true
                // or the text "true" in any case gives true.
                pc.mediationAdMob = p.optBoolean("mediationAdMob");
                pc.mediationAppLovin = p.optBoolean("mediationAppLovin");
                pc.mediationFacebook = p.optBoolean("mediationFacebook");
                pc.mediationIronSource = p.optBoolean("mediationIronSource");
                pc.mediationUnity = p.optBoolean("mediationUnity");
                pc.mediationVungle = p.optBoolean("mediationVungle");
                config.platformConfigs.add(pc);
            }
        }

        JSONArray placements = root.optJSONArray("placementInfos");
        if (placements != null) {
            config.placementInfos = new ArrayList<>();
            for (int i = 0; i < placements.length(); i++) {
                JSONObject p = placements.getJSONObject(i);
                PlacementInfo info = new PlacementInfo();
                info.placementId = p.optString("placementId", "");
                info.adType = p.optString("adType", "");
                // optInt cuts a fraction, so a loadUntilTopN of 2.7 becomes 2.
                info.loadUntilTopN = p.optInt("loadUntilTopN", 1);
                // optJSONObject gives null unless the value is a JSON object.
                info.group_priority = p.optJSONObject("group_priority");
                JSONArray units = p.optJSONArray("optionAdUnits");
                if (units != null) {
                    info.optionAdUnits = new ArrayList<>();
                    for (int j = 0; j < units.length(); j++) {
                        JSONObject u = units.getJSONObject(j);
                        AdItem item = new AdItem();
                        item.adUnitPlatform = u.optString("adUnitPlatform", "");
                        item.adUnitId = u.optString("adUnitId", "");
                        item.adType = u.optString("adType", "");
                        // A missing priority is 0, the same as a unit given priority 0 explicitly.
                        item.adUnitPriority = u.optInt("adUnitPriority", 0);
                        item.price = u.optDouble("price", 0);
                        item.customGroupName = u.optString("customGroupName", "");
                        item.stopWhenNoFill = u.optInt("stopWhenNoFill", 0);
                        item.bidders = u.optJSONArray("bidders");
                        item.fill_rate = u.optDouble("fill_rate", 0);
                        item.countDown = u.optInt("countDown", 0);
                        info.optionAdUnits.add(item);
                    }
                }
                config.placementInfos.add(info);
            }
        }
        return config;
    }

    /**
     * Never throws: "" for text that is not JSON or lacks the key.
     */
    public static String optString(String json, String key) {
        // Catching Exception, not only JSONException, makes any parse failure fall back to "". A
        // key holding a non-string value comes back as its text, e.g. 5 gives "5".
        try {
            return new JSONObject(json).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Never throws: 0 for text that is not JSON or lacks the key.
     */
    public static int optInt(String json, String key) {
        // A numeric string such as "42" is read as 42, and a fraction is cut, so 3.9 gives 3.
        try {
            return new JSONObject(json).optInt(key, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A linear search: when two entries share a platform the first wins, and TextUtils.equals lets
     * a null name match only a null platform.
     */
    private PlatformConfig getPlatformConfig(String platform) {
        if (platformConfigs == null) {
            return null;
        }
        for (PlatformConfig config : platformConfigs) {
            if (TextUtils.equals(config.platform, platform)) {
                return config;
            }
        }
        return null;
    }

    public String getplatformAppId(String platform) {
        PlatformConfig config = getPlatformConfig(platform);
        // An unknown platform gives "". A known one gives its parsed appId, which fromString also
        // defaults to "", so a parsed config never yields null here.
        return config == null ? "" : config.appId;
    }

    public String getPlatformAppKey(String platform) {
        PlatformConfig config = getPlatformConfig(platform);
        return config == null ? "" : config.appKey;
    }

    public String getPlatformAppSign(String platform) {
        PlatformConfig config = getPlatformConfig(platform);
        return config == null ? "" : config.appSign;
    }

    public String getPlatformUserId(String platform) {
        PlatformConfig config = getPlatformConfig(platform);
        return config == null ? "" : config.userId;
    }

    public List<String> getFbPlacementsid(String platform) {
        PlatformConfig config = getPlatformConfig(platform);
        // Null both for an unknown platform and for one whose entry has no fbPlacementsid.
        return config == null ? null : config.fbPlacementsid;
    }

    /**
     * The same ids as getFbPlacementsid, comma separated ("" when none).
     */
    public String getFbPlacementsIds(String platform) {
        List<String> ids = getFbPlacementsid(platform);
        // For example, ["a", "b"] gives "a,b", and an empty list gives "" as well.
        return ids == null ? "" : TextUtils.join(",", ids);
    }

    public String getplatformMediations(String platform) {
        PlatformConfig config = getPlatformConfig(platform);
        return config == null ? "" : config.mediations;
    }

    /**
     * Failures in a row after which the platform's units wait; -1 means never.
     */
    public int getFailCountByPlatform(String platform) {
        PlatformConfig config = getPlatformConfig(platform);
        return config == null ? -1 : config.failCount;
    }

    /**
     * Seconds a unit waits after failCount failures in a row.
     */
    public long getFailWaitPeriodByPlatform(String platform) {
        PlatformConfig config = getPlatformConfig(platform);
        return config == null ? 300 : config.failWaitPeriod;
    }
}
