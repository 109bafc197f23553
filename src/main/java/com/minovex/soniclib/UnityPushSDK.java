/*
 * Schedules local notifications from a JSON array and keeps that array in PushLocalData so the
 * schedule can be rebuilt later. scheduleNotificationListByJson parses the JSON on
 * MobileNotificationWork, cancels saved notifications whose ids are missing from the new list,
 * schedules the new list and then saves the JSON. appScheduleNotificationList reschedules the
 * saved list. updateNotificationData, called from NotifyAnalyze.onReceive, moves each saved fire
 * date forward by whole weeks and saves the result. A stored date string limits "push_set_native"
 * to once per day.
 */
package com.minovex.soniclib;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dalriren.notifications.BundleTypeAdapterFactory;
import com.dalriren.notifications.LocalNotification;
import com.dalriren.notifications.MobileNotificationWork;
import com.dalriren.notifications.NotificationService;
import com.dalriren.notifications.UnityAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.minovex.soniclib.util.Analyze;
import com.minovex.soniclib.util.DateUtil;
import com.minovex.soniclib.util.PushLocalData;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class UnityPushSDK {

    private static final String SET_REMIND_LAST_DATE_KEY = "set_remind_last_date_key";
    private static final String NOTIFICATION_CONTENT_KEY = "notification_content_key";
    private static UnityPushSDK mInstance;
    /**
     * Built on first use by getGson with BundleTypeAdapterFactory, then reused for every later
     * serialization.
     */
    private static Gson gson;
    /**
     * Holds the last JSON set by a schedule call or loaded by GetLocalNotificationList;
     * cancelNotification clears it.
     */
    private static String mNotificationContent;

    public static UnityPushSDK getInstance() {
        if (null == mInstance) {
            synchronized (UnityPushSDK.class) {
                if (null == mInstance) {
                    mInstance = new UnityPushSDK();
                }
            }
        }
        return mInstance;
    }


    // support notification which decide by unity
    public static void scheduleNotificationList(String notificationContent) {
        Log.d("pushLog_schedule", "from_unity");
        mNotificationContent = notificationContent;
        UnityPushSDK.getInstance().scheduleNotificationListByJson(UnityPlayer.currentActivity, notificationContent);

        // send trace
        Analyze.sendEvent("push_set_unity", new Bundle());
    }

    private void sendPushSetTrace(Context context) {
        //only send once per day
        if (UnityPushSDK.isTraceSetRemind(context)) {
            Bundle bundle = new Bundle();
            Analyze.sendEvent("push_set_native", bundle);
        }
    }

    /**
     * The first call on a day whose stored date differs from DateUtil.getTodayString() stores
     * today's string and returns true. Later calls on the same day return false.
     */
    public static boolean isTraceSetRemind(Context context) {
        String lastDate = PushLocalData.getInstance().getString(context, SET_REMIND_LAST_DATE_KEY, "");
        if (lastDate.equals(DateUtil.getTodayString())) {
            return false;
        }
        PushLocalData.getInstance().putString(context, SET_REMIND_LAST_DATE_KEY, DateUtil.getTodayString());
        return true;
    }

    public static boolean isServiceEnable() {
        return UnityAPI.isServiceEnable();
    }

    /**
     * After cancelling the id through UnityAPI, it clears the in-memory JSON and calls
     * PushLocalData.removeAll for the current activity.
     */
    public static void cancelNotification(int id) {
        UnityAPI.cancelNotification(id);
        mNotificationContent = "";
        PushLocalData.getInstance().removeAll(UnityPlayer.currentActivity);
    }

    // support json string
    public static void scheduleNotification(String json) {
        UnityAPI.scheduleNotification(json);
    }

    public static void scheduleNotificationList(Context context, String notificationContent) {
        mNotificationContent = notificationContent;
        UnityPushSDK.getInstance().scheduleNotificationListByJson(context, notificationContent);
    }

    private Gson getGson() {
        if (null == gson) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapterFactory(new BundleTypeAdapterFactory());
            gson = builder.create();
        }
        return gson;
    }

    /**
     * Hands each entry to NotificationService in list order; a null or empty list schedules
     * nothing.
     */
    private void scheduleNotificationList(Context context, List<LocalNotification> notificationList) {
        if (notificationList == null || notificationList.isEmpty()) {
            return;
        }
        for (LocalNotification notification : notificationList) {
            NotificationService.scheduleNotification(context, notification);
        }
    }

    /**
     * Reloads mNotificationContent from storage as a side effect. When nothing is saved, it
     * returns a new empty list instead of parsing.
     */
    public List<LocalNotification> GetLocalNotificationList(Context context) {
        mNotificationContent = PushLocalData.getInstance().getString(context, NOTIFICATION_CONTENT_KEY, "");
        if (TextUtils.isEmpty(mNotificationContent)) {
            return new ArrayList<>();
        }
        return LocalNotification.fromJsonArray(mNotificationContent);
    }

    /**
     * Reschedules the saved list and may send the daily event, both on MobileNotificationWork; the
     * saved JSON is left unchanged.
     */
    public void appScheduleNotificationList(Context context) {
        MobileNotificationWork.run(() -> {
            scheduleNotificationList(context, GetLocalNotificationList(context));
            sendPushSetTrace(context);
        });
    }

    /**
     * Cancels each saved notification whose id is absent from newNotifications. For saved ids 10
     * and 20 and new ids 20 and 30, only 10 is cancelled. It reads the saved JSON, so it must run
     * before the new JSON is saved.
     */
    public void cancelDifferentNotification(Context context, List<LocalNotification> newNotifications) {

        List<LocalNotification> localNotifications = GetLocalNotificationList(context);

        // remove old unity notification if not exist
        for (LocalNotification localNotification : localNotifications) {
            boolean exists = false;
            for (LocalNotification item : newNotifications) {
                if (item.getId() == localNotification.getId()) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                UnityAPI.cancelNotification(localNotification.getId());
            }
        }
    }

    public void saveNotificationData(Context context, String notificationJson) {
        PushLocalData.getInstance().putString(context, NOTIFICATION_CONTENT_KEY, notificationJson);
    }

    public void scheduleNotificationListByJson(Context context, String notificationContent) {
        MobileNotificationWork.run(() -> {
            List<LocalNotification> notificationList = LocalNotification.fromJsonArray(notificationContent);
            // Cancelling before saveNotificationData is required; saving first would compare the
            // new list with itself and cancel nothing.
            cancelDifferentNotification(context, notificationList);
            scheduleNotificationList(context, notificationList);
            saveNotificationData(context, notificationContent);
        });
    }

    public void updateNotificationData(Context context, LocalNotification showNotification) {
        List<LocalNotification> notificationList = GetLocalNotificationList(context);
        if (notificationList == null || notificationList.isEmpty()) {
            return;
        }

        long now = System.currentTimeMillis();
        for (LocalNotification localNotification : notificationList) {
            long fireDate = localNotification.getFireDate();
            // Clamped to 0, so a fire date still in the future gives ceil 0 and stays unchanged.
            long elapsed = Math.max(now - fireDate, 0);
            // Counts elapsed whole weeks rounded up (one week is 604,800,000 ms). For a fire date
            // 10 days ago, 10/7 is about 1.43, which rounds up to 2. The new date is then 14 days
            // after the old one, 4 days from now.
            int ceil = (int) Math.ceil(elapsed / (double) (7 * 24 * 3600 * 1000));
            long nextFireDate = localNotification.getFireDate() + ceil * (7 * 24 * 3600 * 1000L);
            // Adds one more week only if the result is still before now. A fire date exactly a
            // whole number of weeks ago lands on now itself.
            if (now > nextFireDate) {
                nextFireDate += 7 * 24 * 3600 * 1000L;
            }
            localNotification.setFireDate(nextFireDate);
        }

        scheduleNotificationList(context, notificationList);
        sendPushSetTrace(context);
        // Saves the shifted list re-serialized by Gson rather than the original string, so later
        // reads start from the new fire dates.
        saveNotificationData(context, getGson().toJson(notificationList));
    }


}
