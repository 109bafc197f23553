/*
 * Holds process-wide settings that decide whether a custom Grt event applies and whether an AF
 * event name is tracked, plus a list of Facebook purchase records. Every read and write goes
 * through LOCK, so related static fields change together. isAfCustomGrtEvent compares against the
 * live day and media source, which stay at -1 and null until setLiveDay and setMediaSource run.
 * Setters replace earlier values, while addFacebookGrtData only appends.
 */
package com.dalriren.unity.adsdk.analytcs_delegate;

import android.text.TextUtils;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CustomEventHelper {
    private static final String TAG = "CustomEventHelper";

    // 自定义Grt事件配置
    private static String sCustomGrtEventName; // 广告事件触发名称
    private static int sAfLivedDayRangeStart; // 触发范围开始天数
    private static int sAfLivedDayRangeEnd; // 触发范围结束天数
    private static volatile boolean isAllCustomGrtEventChannel; // 是否全渠道，全渠道忽略sMediaSourceTagList
    private static List<String> sMediaSourceTagList; // 自定义Grt事件涉及的渠道

    /**
     * The -1 default keeps any range with a non-negative start from matching until setLiveDay is
     * called.
     */
    private static int sLivedDay = -1; // 活跃天数，调用setLiveDay方法后才有效
    private static String sMediaSource; // 渠道类型，调用setMediaSource方法后才有效

    /**
     * Guards every static field except the log tag, so isAfCustomGrtEvent reads the name, range,
     * mode, tags, day and source as one consistent snapshot.
     */
    private static final Object LOCK = new Object();
    private static List<String> sGrtAFEventNameList; // 所有有效AF事件名称

    // Facebook自定义Grt多事件数据
    private static List<FacebookPurchaseData> sFacebookPurchaseDataList;

    /**
     * 设置自定义Grt事件（全渠道）
     * */
    public static void initCustomGrtData(String customGrtEventName, int afLivedDayRangeStart, int afLivedDayRangeEnd) {
        // Also clears any channel list left by an earlier channel-specific call, since all-channel
        // mode ignores it.
        synchronized(LOCK) {
            sCustomGrtEventName = customGrtEventName;
            sAfLivedDayRangeStart = afLivedDayRangeStart;
            sAfLivedDayRangeEnd = afLivedDayRangeEnd;
            isAllCustomGrtEventChannel = true;
            sMediaSourceTagList = null;

            Logger.log(TAG, "initCustomGrtData: " + sCustomGrtEventName + " " + sAfLivedDayRangeStart + " " + sAfLivedDayRangeEnd);
        }
    }

    /**
     * 设置自定义Grt事件（指定渠道，mediaSourceTags为JSON数组）
     * */
    public static void initCustomGrtData(String customGrtEventName, String mediaSourceTags, int afLivedDayRangeStart, int afLivedDayRangeEnd) {
        synchronized(LOCK) {
            // Name and range are stored before the tags are parsed, so a malformed tag string
            // still updates them, turns off all-channel mode and clears the earlier tags.
            sCustomGrtEventName = customGrtEventName;
            sAfLivedDayRangeStart = afLivedDayRangeStart;
            sAfLivedDayRangeEnd = afLivedDayRangeEnd;
            isAllCustomGrtEventChannel = false;
            sMediaSourceTagList = null;

            try {
                // An unparsable or empty array leaves the list null. With all-channel mode off,
                // isInMediaSourceTag then returns false for every source.
                JSONArray array = new JSONArray(mediaSourceTags);
                if (array.length() > 0) {
                    sMediaSourceTagList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        sMediaSourceTagList.add(array.getString(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.log(TAG, "initCustomGrtData: " + sCustomGrtEventName + " " + sAfLivedDayRangeStart + " " + sAfLivedDayRangeEnd + " " + (sMediaSourceTagList == null ? "null" : sMediaSourceTagList));
        }
    }

    public static void setGrtAFEventNames(String jsonString) {
        synchronized(LOCK) {
            // The list is cleared first, so a failed parse or an empty array leaves no names, and
            // isAfGrtEvent returns false for every name.
            sGrtAFEventNameList = null;
            try {
                JSONArray array = new JSONArray(jsonString);
                if (array.length() > 0) {
                    sGrtAFEventNameList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        sGrtAFEventNameList.add(array.getString(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.log(TAG, "setGrtAFEventNames: " + (sGrtAFEventNameList == null ? "null" : sGrtAFEventNameList));
        }
    }

    public static boolean isAfCustomGrtEvent() {
        synchronized(LOCK) {
            // Returns true only when a name is set, the live day lies in the inclusive range and
            // the channel check passes. For example, with a range of 1 to 7, live day 7 matches,
            // while live day 8 or the unset -1 does not.
            if (!TextUtils.isEmpty(sCustomGrtEventName)
                    && sLivedDay >= sAfLivedDayRangeStart
                    && sLivedDay <= sAfLivedDayRangeEnd
                    && isInMediaSourceTag()) { // 检测渠道是否在配置的渠道中
                return true;
            }

            return false;
        }
    }

    /**
     * Reads shared fields without locking, so callers must already hold LOCK. All-channel mode
     * matches any source, even an unset one. Otherwise the source must be non-empty and found in a
     * non-empty tag list by exact string equality.
     */
    private static boolean isInMediaSourceTag() {
        if (isAllCustomGrtEventChannel) {
            return true;
        }

        if (!TextUtils.isEmpty(sMediaSource) && sMediaSourceTagList != null && !sMediaSourceTagList.isEmpty()) {
            return sMediaSourceTagList.contains(sMediaSource);
        }

        return false;
    }

    public static boolean isAfGrtEvent(String eventName) {
        synchronized(LOCK) {
            return sGrtAFEventNameList != null && sGrtAFEventNameList.contains(eventName);
        }
    }

    public static String getCustomGrtEventName() {
        synchronized(LOCK) {
            return sCustomGrtEventName;
        }
    }

    public static void setLiveDay(int liveDay) {
        synchronized(LOCK) {
            sLivedDay = liveDay;
            Logger.log(TAG, "setLiveDay: " + sLivedDay);
        }
    }

    public static void setMediaSource(String mediaSource) {
        synchronized(LOCK) {
            sMediaSource = mediaSource;
            Logger.log(TAG, "setMediaSource: " + sMediaSource);
        }
    }


    /**
     * 添加Facebook自定义Grt事件数据
     * */
    public static void addFacebookGrtData(String eventName, String eventAmount) {
        // Entries with an empty or null name or amount are dropped without notice. The list is
        // created lazily, so it stays null until the first accepted entry.
        synchronized(LOCK) {
            if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(eventAmount)) {
                return;
            }

            if (sFacebookPurchaseDataList == null) {
                sFacebookPurchaseDataList = new ArrayList<>();
            }
            Logger.log(TAG, "addFacebookGrtData: " + eventName + " " + eventAmount);

            sFacebookPurchaseDataList.add(new FacebookPurchaseData(eventName, eventAmount));
        }
    }

    public static List<FacebookPurchaseData> getFacebookGrtDataList() {
        synchronized(LOCK) {
            // Returns the stored list itself rather than a copy. It may be null, and later
            // additions show up in it.
            return sFacebookPurchaseDataList;
        }
    }
}
