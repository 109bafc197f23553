/*
 * Holds one notification and converts it to and from JSON with one shared Gson that has
 * BundleTypeAdapterFactory registered. Gson fills the private fields by reflection, which is why
 * only fireDate has a setter. NotificationService sends the toJson text as an alarm extra, and
 * NotificationReceiver turns it back with fromJson.
 */
package com.dalriren.notifications;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One local notification. Its JSON is its fields as Gson writes them (userData through
 * BundleTypeAdapterFactory), e.g.
 * {"id":10,"fireDate":1700000000000,"title":"..","text":"..","userData":{"ContentId":"c1"}}.
 */
public class LocalNotification {
    /**
     * Without the registered factory, Gson would have no way here to write and read userData as a
     * Bundle.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new BundleTypeAdapterFactory()).create();

    private int id;
    private long fireDate;
    private String title;
    private String text;
    private Bundle userData;

    public int getId() {
        return id;
    }

    public long getFireDate() {
        return fireDate;
    }

    public void setFireDate(long fireDate) {
        this.fireDate = fireDate;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public Bundle getUserData() {
        return userData;
    }

    public String toJson() {
        return gson.toJson(this);
    }

    public static LocalNotification fromJson(String json) {
        return gson.fromJson(json, LocalNotification.class);
    }

    /**
     * A JSON null gives an empty list.
     */
    public static List<LocalNotification> fromJsonArray(String json) {
        // The anonymous TypeToken subclass keeps the List's element type, so each element comes
        // back as a LocalNotification.
        List<LocalNotification> list = gson.fromJson(json, new TypeToken<List<LocalNotification>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
